/*
 * Creates a hidden FrameLayout and inserts it at index 0 of clipFrame, behind the frame's other
 * children. Its left margin is half of clipFrame's width, read when invoke runs, and its top
 * margin is ClipBaseView.trackContainerTop.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.evdatix.clip.widget.ClipBaseView

internal class CaptionContainerFactory(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> FrameLayout {
    override fun invoke(): FrameLayout {
        val frameLayout = FrameLayout(context).also {
            it.visibility = View.GONE
        }
        clipFrame.addView(
            frameLayout, 0,
            FrameLayout.LayoutParams(0, 0).also {
                it.setMargins(
                    clipFrame.width / 2,
                    ClipBaseView.trackContainerTop,
                    0,
                    0
                )
            }
        )
        return frameLayout
    }
}
