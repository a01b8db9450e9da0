package com.evdatix.clip.entity

import com.meicam.sdk.NvsAudioClip
import com.evdatix.meishe.data.DubClipData

/**
 * @property data DubClipData
 * @property inPoint Long
 * @property trimIn Long
 * @property trimOut Long
 * @property duration Long
 * @property totalDuration Long
 * @property clip NvsAudioClip
 * @property top Int
 * @property idNm Int
 */
class DubTag(
    val data: DubClipData,
    var inPoint: Long,
    var trimIn: Long,
    var trimOut: Long,
    var duration: Long,
    val totalDuration: Long,
    var clip: NvsAudioClip,
    var top: Int,
    val idNm: Int
)
