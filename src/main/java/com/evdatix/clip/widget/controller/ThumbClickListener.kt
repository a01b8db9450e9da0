/*
 * Stops playback, finds the clicked thumbnail's current index from its track view's tag, and opens
 * the transition dialog for that index with its maximum transition duration.
 */
package com.evdatix.clip.widget.controller

import android.view.View
import com.evdatix.clip.widget.VideoThumbView
import com.evdatix.meishe.Timeline
import ui.timeline.track.PlainTrackView

internal class ThumbClickListener(
    private val trackView: PlainTrackView,
    private val controller: ClipViewVideoController,
    index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        Timeline.stopPlayback()
        // The tag must hold a VideoThumbView, or this cast throws.
        val thumbView = trackView.tag as VideoThumbView
        val index = controller.indexOfThumb(thumbView)
        // -1 means the thumb was not found, so no dialog opens.
        if (index == -1) {
            return
        }
        val duration = controller.getTransitionMaxDuration(index)
        controller.transitionDialog.showDialog(index, view, duration)
    }
}
