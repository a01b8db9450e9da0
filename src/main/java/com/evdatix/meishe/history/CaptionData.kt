/*
 * Records one caption add or remove for undo, with the caption's in and out points, its duration
 * and idNm; getReverse gives the opposite record.
 */
package com.evdatix.meishe.history

import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.meishe.data.CaptionClipData

/**
 * 字幕历史操作数据
 * Directory:com.evdatix.meishe.history
 */
class CaptionData(
    val oprt: Int,
    val data: CaptionClipData,
    val inPoint: Long,
    val outPoint: Long,
    val captionDuration: Long,
    var idNm: Int
) {
    companion object {
        const val OPRT_ADD = 1
        const val OPRT_REMOVE = 2
    }

    /**
     * 返回相反操作（添加/删除互换）的数据
     * @param caption 未使用
     * @return
     */
    fun getReverse(caption: NvsTimelineCaption? = null): CaptionData {
        // 3 - oprt turns 1 into 2 and 2 into 1, and passes every other field through unchanged.
        return CaptionData(3 - oprt, data, inPoint, outPoint, captionDuration, idNm)
    }
}
