/*
 * Holds one video trim record: a clip index plus old and new start and end times, all fixed at
 * construction.
 */
package com.evdatix.meishe.history

class TrimVideoData {
    var index: Int = 0
        private set
    var oldStart: Long = 0
        private set
    var oldEnd: Long = 0
        private set
    /**
     * Nothing here checks that newStart is below newEnd or that the old pair is ordered.
     */
    var newStart: Long = 0
        private set
    var newEnd: Long = 0
        private set

    constructor(index: Int, oldStart: Long, oldEnd: Long, newStart: Long, newEnd: Long) {
        this.index = index
        this.oldStart = oldStart
        this.oldEnd = oldEnd
        this.newStart = newStart
        this.newEnd = newEnd
    }
}
