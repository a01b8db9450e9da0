package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipData

/**
 * cutview历史裁剪数据类
 * Directory:com.evdatix.meishe.history
 */
class CutViewData(val old: VideoClipData, val new: VideoClipData, val index: Int)
