/*
 * Each call creates a hidden, zero-sized RelativeLayout with the audio box background and appends
 * it to clipFrame. The caller must keep the returned view to size or show it later.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evdatix.clip.R

/**
 * 选择框初始化控制器
 */
class SelBorderInitializer(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> RelativeLayout {

    override fun invoke(): RelativeLayout {
        val selBorder: RelativeLayout = RelativeLayout(context)
        selBorder.setBackgroundResource(R.drawable.bg_audio_box)
        selBorder.visibility = View.GONE
        clipFrame.addView(selBorder, FrameLayout.LayoutParams(0, 0))
        return selBorder
    }

}
