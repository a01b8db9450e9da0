/*
 * Each call creates a new FrameLayout and adds it to clipFrame at zero width and height. Its left
 * margin is half of clipFrame's width at call time and its top margin is dubLineOffsetTop. The new
 * container is then returned.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.widget.FrameLayout
import com.evdatix.clip.widget.ClipBaseView

/**
 * 配音轨根容器：以 clipFrame 水平中点为左边距添加的 FrameLayout。
 */
internal class ClipDubLineContainer(
    private val context: Context,
    private val clipFrame: FrameLayout,
) : () -> FrameLayout {

    override fun invoke(): FrameLayout {
        val dubLineContainer = FrameLayout(context)
        clipFrame.addView(dubLineContainer, FrameLayout.LayoutParams(0, 0).apply {
            setMargins(clipFrame.width / 2, ClipBaseView.dubLineOffsetTop, 0, 0)
        })
        return dubLineContainer
    }
}
