/*
 * Creates a visible FrameLayout, appends it to clipFrame and returns it. Its left margin is half
 * of clipFrame's width and its top margin is ClipBaseView.captionLineOffsetTop. Because it is
 * appended last, it draws above earlier children.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.widget.FrameLayout
import com.evdatix.clip.widget.ClipBaseView

internal class LineContainerFactory(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> FrameLayout {
    override fun invoke(): FrameLayout {
        val frameLayout = FrameLayout(context)
        clipFrame.addView(
            frameLayout,
            FrameLayout.LayoutParams(0, 0).also {
                it.setMargins(
                    clipFrame.width / 2,
                    ClipBaseView.captionLineOffsetTop,
                    0,
                    0
                )
            }
        )
        return frameLayout
    }
}
