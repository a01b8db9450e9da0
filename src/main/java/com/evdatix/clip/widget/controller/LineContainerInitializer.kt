/*
 * Builds a visible container for clipFrame. Each call appends a new zero-sized FrameLayout after
 * clipFrame's existing children, with a left margin of half clipFrame's width and a top margin of
 * ClipBaseView.dubLineOffsetTop, and returns it.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.widget.FrameLayout
import com.evdatix.clip.widget.ClipBaseView

/**
 * 空间：[com.evdatix.clip.widget.controller]
 *
 * 意义：行容器
 *
 */
class LineContainerInitializer(
    private val context: Context,
    private val clipFrame: FrameLayout
) : () -> FrameLayout {

    override fun invoke(): FrameLayout {
        val ft = FrameLayout(context)
        clipFrame.addView(
            ft,
            FrameLayout.LayoutParams(0, 0).apply {
                setMargins(
                    clipFrame.width / 2,
                    ClipBaseView.dubLineOffsetTop,
                    0,
                    0
                )
            }
        )

        return ft
    }
}
