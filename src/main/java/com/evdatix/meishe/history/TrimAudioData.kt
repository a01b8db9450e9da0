/*
 * Holds one audio trim record: an AudioClipData, two trios of times (inPoint/trimIn/trimOut and
 * startInPoint/startTrimIn/startTrimOut), a totalDuration, an Int top and an id. Every field has a
 * private setter and is filled once by the constructor.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.AudioClipData

class TrimAudioData {
    var data: AudioClipData
        private set
    var inPoint: Long = 0
        private set
    var trimIn: Long = 0
        private set
    var trimOut: Long = 0
        private set
    var startInPoint: Long = 0
        private set
    var startTrimIn: Long = 0
        private set
    var startTrimOut: Long = 0
        private set
    var totalDuration: Long = 0
        private set
    var top = 0
        private set
    var idNm = 0
        private set

    /**
     * The six Long times are taken in order, with the unprefixed trio before the start-prefixed
     * trio, so passing them swapped still compiles without any error.
     */
    constructor(data: AudioClipData, inPoint: Long, trimIn: Long, trimOut: Long, startInPoint: Long, startTrimIn: Long, startTrimOut: Long, totalDuration: Long, top: Int, idNm: Int) {
        this.data = data
        this.inPoint = inPoint
        this.trimIn = trimIn
        this.trimOut = trimOut
        this.startInPoint = startInPoint
        this.startTrimIn = startTrimIn
        this.startTrimOut = startTrimOut
        this.totalDuration = totalDuration
        this.top = top
        this.idNm = idNm
    }

}
