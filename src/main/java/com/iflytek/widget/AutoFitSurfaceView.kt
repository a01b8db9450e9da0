/*
 * Defines a SurfaceView that, once given an aspect ratio, measures itself to that ratio, turned to
 * match the orientation of the space it is offered. It grows one side past the offered size rather
 * than shrinking either side. Until setAspectRatio is called, it takes the offered size unchanged.
 */
package com.iflytek.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.iflytek.common.util.log.LogUtil
import kotlin.math.roundToInt

class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    att: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, att, defStyle) {
    private var aspectRatio = 0f

    companion object {
        @JvmField
        val TAG = AutoFitSurfaceView::class.java.simpleName
    }

    fun setAspectRatio(width: Int, height: Int) {
        // Zero is rejected as well as negatives, which keeps this division and the later 1f /
        // aspectRatio finite.
        require(!(width <= 0 || height <= 0)) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    /**
     * 测量自己的尺寸，使其所在的区域宽高比为设置的值
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)

        if (aspectRatio != 0f) {
            //将设置的宽高比转换为设备朝向对应的宽高比
            var ratio = if (width > height)
                aspectRatio
            else
                1f / aspectRatio

            var newWidth = width
            var newHeight = height
            val w = width.toFloat()
            // Example: a 16:9 ratio offered 1080x2400 is portrait, so ratio becomes 0.5625 and h
            // is 1350. Since 1080 < 1350, the view measures 1350x2400.
            val h = height * ratio
            if (w < h) {
                //宽度不足时，以高度为基准按宽高比计算宽度
                newWidth = h.roundToInt()
            } else {
                //否则以宽度为基准按宽高比计算高度
                newHeight = (w / ratio).roundToInt()
            }
            LogUtil.debug(TAG, "Measured dimensions set: $newWidth x $newHeight")
            setMeasuredDimension(newWidth, newHeight)
        } else {
            setMeasuredDimension(width, height)
        }
    }
}
