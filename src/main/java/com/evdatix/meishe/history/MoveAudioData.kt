package com.evdatix.meishe.history

import com.evdatix.meishe.data.AudioClipData

/**
 * 移动音乐历史数据
 * Directory:com.evdatix.meishe.history
 */
class MoveAudioData(
    val data: AudioClipData,
    val inPoint: Long,
    val trimIn: Long,
    val trimOut: Long,
    val totalDuration: Long,
    val newLeftMargin: Int,
    val newTopMargin: Int,
    val oldInPoint: Long,
    val oldLeftMargin: Int,
    val oldTopMargin: Int,
    val idNm: Int
)
