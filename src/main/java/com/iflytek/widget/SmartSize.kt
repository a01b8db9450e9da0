package com.iflytek.widget

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/** Helper class used to pre-compute shortest and longest sides of a [Size] */
class SmartSize(width: Int, height: Int) {
    val size = Size(width, height)
    val longSide = max(size.width, size.height)
    val shortSide = min(size.width, size.height)
    /**
     * The long side always prints first, so Size(1080, 1920) prints SmartSize(1920x1080).
     */
    override fun toString() = "SmartSize(${longSide}x$shortSide)"
}
