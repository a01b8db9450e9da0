package com.evdatix.clip.entity

import com.meicam.sdk.NvsAudioClip
import com.evdatix.meishe.data.AudioClipData

/**
 * @property data AudioClipData
 * @property inPoint Long
 * @property trimIn Long
 * @property trimOut Long
 * @property duration Long
 * @property clip NvsAudioClip
 * @property top Int
 * @property idNm Int
 * @property totalDuration Long
 */
class AudioTag(
    val data: AudioClipData,
    var inPoint: Long,
    var trimIn: Long,
    var trimOut: Long,
    var duration: Long,
    val totalDuration: Long,
    var clip: NvsAudioClip,
    var top: Int,
    val idNm: Int
)
