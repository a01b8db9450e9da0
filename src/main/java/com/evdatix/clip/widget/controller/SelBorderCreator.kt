/*
 * Builds a RelativeLayout that draws the selection border, attaches it to the clip frame and
 * returns it.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.iflytek.uvoice.R

internal class SelBorderCreator(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> RelativeLayout {
    override fun invoke(): RelativeLayout {
        return RelativeLayout(context).apply {
            // Border drawable resource
            setBackgroundResource(R.drawable.clip_selection_border)
            visibility = View.GONE
            // Gone and sized 0 by 0, so nothing shows until the caller resizes it and makes it
            // visible.
            clipFrame.addView(this, FrameLayout.LayoutParams(0, 0))
        }
    }
}
