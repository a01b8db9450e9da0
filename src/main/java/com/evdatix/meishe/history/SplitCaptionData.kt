/*
 * Holds one caption split record: an operation code, two caption ids, one added CaptionClipData,
 * and an old and a new start/end pair. It also keeps a current and an old left margin. The
 * constructor assigns every field and all setters are private, so the values stay as created.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.CaptionClipData

class SplitCaptionData {
    var oprt: Int = 0
        private set

    // 原字幕 id
    var originIdNm = 0
        private set
    var secondIdNm = 0
        private set
    var addedData: CaptionClipData
        private set
    /**
     * These four times are Long and the two margins are Int, and nothing checks that a start lies
     * before its end.
     */
    var oldStart: Long = 0
        private set
    var oldEnd: Long = 0
        private set
    var newStart: Long = 0
        private set
    var newEnd: Long = 0
        private set
    var leftMargin = 0
        private set
    var oldLeftMargin = 0
        private set

    constructor(oprt: Int, originIdNm: Int, secondIdNm: Int, addedData: CaptionClipData, oldStart: Long, oldEnd: Long, newStart: Long, newEnd: Long, leftMargin: Int, oldLeftMargin: Int) {
        this.oprt = oprt
        this.originIdNm = originIdNm
        this.secondIdNm = secondIdNm
        this.addedData = addedData
        this.oldStart = oldStart
        this.oldEnd = oldEnd
        this.newStart = newStart
        this.newEnd = newEnd
        this.leftMargin = leftMargin
        this.oldLeftMargin = oldLeftMargin
    }

    /**
     * These use the same values as the other split records, 1 and 2, but nothing in this class
     * ties oprt to either.
     */
    companion object {
        const val OPRT_SPLIT = 1
        const val OPRT_RECOVER = 2
    }
}
