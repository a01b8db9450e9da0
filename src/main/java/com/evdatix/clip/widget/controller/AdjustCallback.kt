/*
 * Applies a non-null crop result to the controller's selected clip through Timeline.applyCrop,
 * with ApplyCropInfoCallback receiving the applied crop.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CropInfo

internal class AdjustCallback(
    private val controller: ClipViewVideoController,
    private val callback: () -> Unit
) : (CropInfo?) -> Unit {
    override fun invoke(adjustInfo: CropInfo?) {
        if (adjustInfo != null) {
            Timeline.applyCrop(
                adjustInfo,
                controller.select,
                ApplyCropInfoCallback(controller),
                true
            )
        }
        // Runs even when adjustInfo is null, so a dismissed adjustment still triggers it.
        callback()
    }
}
