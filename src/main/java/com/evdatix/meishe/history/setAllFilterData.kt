package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipFxInfo

import java.util.ArrayList

class setAllFilterData {
    var oprt: Int = 0
        private set
    var old: ArrayList<VideoClipFxInfo>
    var new: VideoClipFxInfo

    constructor(oprt: Int, old: ArrayList<VideoClipFxInfo>, new: VideoClipFxInfo) {
        this.oprt = oprt
        this.old = old
        this.new = new
    }

    /**
     * 3 - oprt swaps OPRT_SET and OPRT_RECOVER. old and new are the same objects in both records.
     */
    val reverse: setAllFilterData get() {
        return setAllFilterData(3 - oprt, old, new)
    }

    companion object {
        const val OPRT_SET = 1
        const val OPRT_RECOVER = 2
    }
}
