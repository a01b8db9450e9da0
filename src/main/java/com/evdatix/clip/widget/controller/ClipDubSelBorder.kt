/*
 * Each call creates a RelativeLayout with the clip_selection_border background and sets it GONE,
 * so it neither draws nor takes space. It is added to clipFrame at zero size and returned. Its
 * size and visibility are left to the caller.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.iflytek.uvoice.R

/**
 * 选中框：添加到 clipFrame，默认隐藏。
 */
internal class ClipDubSelBorder(
    private val context: Context,
    private val clipFrame: FrameLayout,
) : () -> RelativeLayout {

    override fun invoke(): RelativeLayout {
        val selBorder = RelativeLayout(context)
        selBorder.setBackgroundResource(R.drawable.clip_selection_border)
        selBorder.visibility = View.GONE
        clipFrame.addView(selBorder, FrameLayout.LayoutParams(0, 0))
        return selBorder
    }
}
