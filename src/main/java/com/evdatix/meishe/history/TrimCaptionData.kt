/*
 * Holds one caption trim record: an id, new and old in and out points, and a new and an old left
 * margin, all passed to the constructor.
 */
package com.evdatix.meishe.history

class TrimCaptionData {
    /**
     * idNm is the only field here with a public setter, so it alone can change after construction.
     */
    var idNm = 0
    var inPoint: Long = 0
        private set
    var outPoint: Long = 0
        private set
    var oldInPoint: Long = 0
        private set
    var oldOutPoint: Long = 0
        private set
    var leftMargin: Int = 0
        private set
    var oldLeftMargin: Int = 0
        private set

    constructor(idNm: Int, inPoint: Long, outPoint: Long, oldInPoint: Long, oldOutPoint: Long, leftMargin: Int, oldLeftMargin: Int) {
        this.idNm = idNm
        this.inPoint = inPoint
        this.outPoint = outPoint
        this.oldInPoint = oldInPoint
        this.oldOutPoint = oldOutPoint
        this.leftMargin = leftMargin
        this.oldLeftMargin = oldLeftMargin
    }
}
