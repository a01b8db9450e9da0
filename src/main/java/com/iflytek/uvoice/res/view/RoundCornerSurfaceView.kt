/*
 * A SurfaceView whose corners can be rounded: it installs a RoundCornerOutline and clips its
 * drawing to that outline.
 */
package com.iflytek.uvoice.res.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class RoundCornerSurfaceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
) : SurfaceView(context, attrs) {

    /**
     * 设置SurfaceView的四角为圆角
     * @param radius 圆角弧度大小
     */
    fun setSurfaceViewCorner(radius: Float) {
        outlineProvider = RoundCornerOutline(radius)
        clipToOutline = true
    }

}
