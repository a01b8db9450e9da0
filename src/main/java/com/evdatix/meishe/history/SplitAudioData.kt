/*
 * Holds one audio split record: an operation code, three AudioClipData values in data, firstData
 * and secondData, and three integer ids, firstidNm, secondidNm and originidNm. The constructor
 * assigns every field and all setters are private, so the record cannot change after creation.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.AudioClipData

class SplitAudioData {
    var oprt: Int = 0
        private set
    var data: AudioClipData
        private set

    var firstData: AudioClipData
        private set
    var secondData: AudioClipData
        private set
    var firstidNm = 0
        private set
    var secondidNm = 0
        private set
    var originidNm: Int = 0
        private set

    constructor(oprt: Int, data: AudioClipData, firstData: AudioClipData, secondData: AudioClipData, firstidNm: Int, secondidNm: Int, originidNm: Int) {
        this.oprt = oprt
        this.data = data
        this.firstData = firstData
        this.secondData = secondData
        this.firstidNm = firstidNm
        this.secondidNm = secondidNm
        this.originidNm = originidNm
    }

    /**
     * The codes are 1 for split and 2 for recover, and nothing in this class checks that oprt is
     * one of them.
     */
    companion object {
        const val OPRT_SPLIT = 1
        const val OPRT_RECOVER = 2
    }
}
