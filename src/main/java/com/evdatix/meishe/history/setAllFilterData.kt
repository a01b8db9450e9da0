package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipFxInfo

import java.util.ArrayList

class setAllFilterData {
    var oprt: Int = 0
        private set
    var Old: ArrayList<VideoClipFxInfo>
    var New: VideoClipFxInfo

    constructor(oprt: Int, Old: ArrayList<VideoClipFxInfo>, New: VideoClipFxInfo) {
        this.oprt = oprt
        this.Old = Old
        this.New = New
    }

    /**
     * 3 - oprt swaps OPRT_SET and OPRT_RECOVER. Old and New are the same objects in both records.
     */
    fun getReverse(): setAllFilterData {
        return setAllFilterData(3 - oprt, Old, New)
    }

    companion object {
        const val OPRT_SET = 1
        const val OPRT_RECOVER = 2
    }
}
