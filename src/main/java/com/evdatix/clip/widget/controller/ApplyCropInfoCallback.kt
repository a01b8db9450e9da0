/*
 * Forwards the crop reported by Timeline.applyCrop, as wired in AdjustCallback, to the
 * controller's applyCropInfo.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.meishe.data.CropInfo

internal class ApplyCropInfoCallback(
    private val controller: ClipViewVideoController
) : (CropInfo) -> Unit {
    override fun invoke(cropInfo: CropInfo) {
        controller.applyCropInfo(cropInfo)
    }
}
