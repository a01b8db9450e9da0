package com.evdatix.meishe.history

import com.evdatix.meishe.data.CaptionClipData

/**
 * 移动字幕的操作数据
 * Directory:com.evdatix.meishe.history
 */
class MoveCaptionData(
    val data: CaptionClipData,
    val inPoint: Long,
    val outPoint: Long,
    val oldInPoint: Long,
    val oldOutPoint: Long,
    val leftMargin: Int,
    val topMargin: Int,
    val oldLeftMargin: Int,
    val oldTopMargin: Int,
    var idNm: Int
)
