/*
 * Copies one chosen transition into every slot between consecutive thumbnails, updating the label
 * and recording history only where the transition id differs, then always shows a toast.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.meishe.History
import com.evdatix.meishe.data.TransitionInfo
import com.iflytek.ys.core.toast.ToastUtils

internal class TransitionApplyAllCallback(
    private val controller: ClipViewVideoController
) : (TransitionInfo) -> Unit {
    override fun invoke(transitionInfo: TransitionInfo) {
        val thumbCount = controller.thumbs.size
        // N thumbs give n-1 slots: with 3 thumbs, indices 0 and 1; with 0 or 1 thumb the loop is
        // skipped.
        for (index in 0 until thumbCount - 1) {
            val t = controller.getTransitionInfo(index)
            // Each slot gets its own copy, so setting its source index leaves the others
            // unchanged.
            val newTransition = transitionInfo.copySelf()
            newTransition.setSrcClipIndex(index)
            if (t.transitionId != newTransition.transitionId) {
                controller.updateTransitionLabelIcon(newTransition)
                History.recordTransition(newTransition, t)
            }
        }
        ToastUtils.showShort("已应用到全部")
    }
}
