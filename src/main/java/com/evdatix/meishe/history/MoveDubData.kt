package com.evdatix.meishe.history

import com.evdatix.meishe.data.DubClipData

/**
 * 移动画外音历史数据
 * Directory:com.evdatix.meishe.history
 */
class MoveDubData(
    val data: DubClipData,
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
