/*
 * Pairs a timeline caption from the SDK with its editable clip data.
 */
package com.evdatix.meishe.data

import com.meicam.sdk.NvsTimelineCaption

class CaptionData(val caption: NvsTimelineCaption, var data: CaptionClipData) {


}
