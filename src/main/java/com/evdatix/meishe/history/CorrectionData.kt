package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipData

/**
 * 校正历史修改数据类
 * Directory:com.evdatix.meishe.history
 */
class CorrectionData(val old: VideoClipData, val new: VideoClipData, val index: Int)
