/*
 * Gives a view an outline shaped as a rounded rectangle with the given corner radius, sized to the
 * view's own width and height.
 */
package com.iflytek.uvoice.res.view

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundCornerOutline(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val rect = Rect()
        view.getDrawingRect(rect)
        val selfRect = Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top)
        outline.setRoundRect(selfRect, radius)
    }
}
