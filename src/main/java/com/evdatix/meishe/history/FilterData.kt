package com.evdatix.meishe.history

import com.evdatix.meishe.data.VideoClipFxInfo

/**
 * 滤镜数据的操作集合，原始数据Old，新数据New
 * Directory:com.evdatix.meishe.history
 */
class FilterData(var old: VideoClipFxInfo, var new: VideoClipFxInfo)
