package com.evdatix.meishe.history

import com.evdatix.meishe.data.CaptionClipData

/**
 * 字幕编辑集合，原数据，新数据
 * Directory:com.evdatix.meishe.history
 */
class EditCaptionData(var data: CaptionClipData, var origiData: CaptionClipData, var idNm: Int)
