/*
 * Holds one video split record: an operation code, a clip index, and old and new start and end
 * times. It also keeps postion as a Long. All values are set once by the constructor through
 * private setters.
 */
package com.evdatix.meishe.history

class SplitVideoData {
    var oprt: Int = 0
        private set
    /**
     * index is an Int, while the four times and postion are Long values.
     */
    var index: Int = 0
        private set

    var oldStart: Long = 0
        private set
    var oldEnd: Long = 0
        private set
    var newStart: Long = 0
        private set
    var newEnd: Long = 0
        private set
    var postion: Long = 0
        private set

    constructor(oprt: Int, index: Int, oldStart: Long, oldEnd: Long, newStart: Long, newEnd: Long, postion: Long) {
        this.oprt = oprt
        this.index = index
        this.oldStart = oldStart
        this.oldEnd = oldEnd
        this.newStart = newStart
        this.newEnd = newEnd
        this.postion = postion
    }

    companion object {
        const val OPRT_SPLIT = 1
        const val OPRT_RECOVER = 2
    }
}
