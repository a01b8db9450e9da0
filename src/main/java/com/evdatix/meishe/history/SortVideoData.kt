/*
 * Records two indices, sortIndex and destIndex, which only the constructor can set because both
 * setters are private.
 */
package com.evdatix.meishe.history

class SortVideoData {
    var sortIndex = 0
        private set
    var destIndex = 0
        private set

    constructor(sortIndex: Int, destIndex: Int) {
        this.sortIndex = sortIndex
        this.destIndex = destIndex
    }
}
