/*
 * Opens the transition dialog for a thumbnail without stopping playback, taking the index from the
 * tagged VideoThumbView and the duration from getTransitionMaxDuration.
 */
package com.evdatix.clip.widget.controller

import android.view.View
import com.evdatix.clip.widget.VideoThumbView
import ui.timeline.track.PlainTrackView

internal class ThumbPressListener(
    private val trackView: PlainTrackView,
    index: Int,
    private val controller: ClipViewVideoController
) : View.OnClickListener {
    override fun onClick(view: View) {
        val thumbView = trackView.tag as VideoThumbView
        val index = controller.indexOfThumb(thumbView)
        // Thumb not found, so nothing is shown.
        if (index == -1) {
            return
        }
        val duration = controller.getTransitionMaxDuration(index)
        controller.transitionDialog.showDialog(index, view, duration)
    }
}
