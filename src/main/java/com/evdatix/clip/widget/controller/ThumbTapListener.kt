/*
 * Works like ThumbClickListener: halts playback, maps the tagged VideoThumbView to its current
 * index, and shows the transition dialog at that index with its maximum duration.
 */
package com.evdatix.clip.widget.controller

import android.view.View
import com.evdatix.clip.widget.VideoThumbView
import com.evdatix.meishe.Timeline
import ui.timeline.track.PlainTrackView

internal class ThumbTapListener(
    private val trackView: PlainTrackView,
    private val controller: ClipViewVideoController,
    index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Playback stops even when the thumb is not found below.
        Timeline.stopPlayback()
        val thumbView = trackView.tag as VideoThumbView
        val index = controller.indexOfThumb(thumbView)
        if (index == -1) {
            return
        }
        val duration = controller.getTransitionMaxDuration(index)
        controller.transitionDialog.showDialog(index, view, duration)
    }
}
