/*
 * Creates a hidden RelativeLayout with the clip_caption_border background and appends it to
 * clipFrame with zero size and no margins. It stays invisible and zero-sized until its visibility
 * and layout params are changed.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evdatix.clip.R

internal class SelectionBorderFactory(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> RelativeLayout {
    override fun invoke(): RelativeLayout {
        val relativeLayout = RelativeLayout(context).also {
            it.visibility = View.GONE
            it.setBackgroundResource(R.drawable.clip_caption_border)
        }
        clipFrame.addView(
            relativeLayout,
            FrameLayout.LayoutParams(0, 0)
        )
        return relativeLayout
    }
}
