/*
 * Holds one dub split record: an operation code, three DubClipData values in data, firstData and
 * secondData, and three integer ids. The constructor assigns all fields and every setter is
 * private, so the record cannot change after construction.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.DubClipData

class SplitDubData {
    var oprt: Int = 0
        private set
    var data: DubClipData
        private set

    var firstData: DubClipData
        private set
    var secondData: DubClipData
        private set
    var firstidNm = 0
        private set
    var secondidNm = 0
        private set
    var originidNm: Int = 0
        private set

    constructor(oprt: Int, data: DubClipData, firstData: DubClipData, secondData: DubClipData, firstidNm: Int, secondidNm: Int, originidNm: Int) {
        this.oprt = oprt
        this.data = data
        this.firstData = firstData
        this.secondData = secondData
        this.firstidNm = firstidNm
        this.secondidNm = secondidNm
        this.originidNm = originidNm
    }

    /**
     * Split is 1 and recover is 2, and oprt is stored without checking it against these.
     */
    companion object {
        const val OPRT_SPLIT = 1
        const val OPRT_RECOVER = 2
    }
}
