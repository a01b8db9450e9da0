/*
 * Records one music add or remove for undo, along with the clip's timing and placement; reverse
 * yields the opposite operation.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.AudioClipData

/**
 * 音乐历史操作数据
 * Directory:com.evdatix.meishe.history
 */
class AudioData(val oprt: Int, val data: AudioClipData, val inPoint: Long, val trimIn: Long, val trimOut: Long, val totalDuration: Long, val top: Int, val idNm: Int) {
    companion object {
        const val OPRT_ADD = 1
        const val OPRT_REMOVE = 2
    }

    /**
     * 返回相反操作（添加/删除互换）的数据
     * @return
     */
    val reverse: AudioData get() {
        // 3 - oprt maps OPRT_ADD (1) to OPRT_REMOVE (2) and back, and copies every other field
        // unchanged.
        return AudioData(3 - oprt, data, inPoint, trimIn, trimOut, totalDuration, top, idNm)
    }
}
