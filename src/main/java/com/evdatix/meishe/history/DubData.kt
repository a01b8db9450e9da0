/*
 * Records one voice-over add or remove for undo, with the clip's timing and placement; reverse
 * builds the opposite record.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.DubClipData

/**
 * 画外音历史数据类
 * Directory:com.evdatix.meishe.history
 */
class DubData(
    val oprt: Int,
    val data: DubClipData,
    val inPoint: Long,
    val trimIn: Long,
    val trimOut: Long,
    val totalDuration: Long,
    val top: Int,
    val idNm: Int
) {
    companion object {
        const val OPRT_ADD = 1
        const val OPRT_REMOVE = 2
    }

    /**
     * 撤销操作时状态与当前操作顺序
     * @return
     */
    val reverse: DubData get() {
        // 3 - oprt swaps OPRT_ADD and OPRT_REMOVE, so reversing twice gives back the original
        // operation.
        return DubData(3 - oprt, data, inPoint, trimIn, trimOut, totalDuration, top, idNm)
    }
}
