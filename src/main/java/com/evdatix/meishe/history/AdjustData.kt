package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipData

/**
 * 画面属性调节数据类
 * Directory:com.evdatix.meishe.history
 */
class AdjustData(val old: VideoClipData, val new: VideoClipData, val index: Int)
