/*
 * Holds a fixed integer key with a replaceable timeline caption and its caption data.
 */
package com.evdatix.clip.entity

import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.meishe.data.CaptionClipData

class CaptionTag(val key: Int, var caption: NvsTimelineCaption, var data: CaptionClipData)
