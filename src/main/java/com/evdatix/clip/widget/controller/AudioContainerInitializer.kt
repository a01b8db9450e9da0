/*
 * Builds the hidden container for audio clip views. Each call makes a new zero-sized FrameLayout,
 * inserts it at index 0 of clipFrame so that later children draw over it, and returns it.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.evdatix.clip.widget.ClipBaseView

class AudioContainerInitializer(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> FrameLayout {

    override operator fun invoke(): FrameLayout {
        val ct = FrameLayout(context)
        ct.visibility = View.GONE
        clipFrame.addView(
            ct,
            0,
            FrameLayout.LayoutParams(0, 0).apply {
                // The left margin is half of clipFrame's width as read at call time, so it is 0 if
                // clipFrame has not been laid out yet.
                setMargins(
                    clipFrame.width / 2,
                    ClipBaseView.trackContainerTop,
                    0,
                    0
                )
            }
        )
        return ct
    }
}
