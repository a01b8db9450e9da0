/*
 * Builds a SimpleTrackView, attaches it to the clip frame and returns it.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.widget.FrameLayout
import ui.timeline.track.SimpleTrackView

internal class OriginalRlCreator(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> SimpleTrackView {
    override fun invoke(): SimpleTrackView {
        val view = SimpleTrackView(context)
        // -2 is WRAP_CONTENT for both width and height.
        clipFrame.addView(view, FrameLayout.LayoutParams(-2, -2))
        return view
    }
}
