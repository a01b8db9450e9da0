package com.iflytek.widget

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size
import android.view.Display

/** Standard High Definition size for pictures and video */
val SIZE_1080P: SmartSize = SmartSize(1920, 1080)

/** Returns a [SmartSize] object for the given [Display] */
fun getRealScreenSize(display: Display): SmartSize {
    val point = Point()
    display.getRealSize(point)
    return SmartSize(point.x, point.y)
}

fun <T> getBestPreviewSize(
    display: Display,
    characteristics: CameraCharacteristics,
    targetClass: Class<T>,
    format: Int? = null
): Size {
    val screenSize = getRealScreenSize(display)
    // If either side reaches 1080p, the cap becomes 1920x1080. For example, a 2400x1080 screen is
    // capped at 1920x1080.
    val hdScreen = screenSize.longSide >= SIZE_1080P.longSide || screenSize.shortSide >= SIZE_1080P.shortSide
    val maxSize = if (hdScreen) SIZE_1080P else screenSize
    // Throws NullPointerException if the camera has no stream configuration map.
    val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    // Query whether the desired output is supported; the result is not used
    if (format == null) StreamConfigurationMap.isOutputSupportedFor(targetClass)
    else config.isOutputSupportedFor(format)
    // Retrieve a list of all available sizes for the desired class
    val allSizes = if (format == null) config.getOutputSizes(targetClass)
    else config.getOutputSizes(format)

    // Picks the largest-area size whose sides both fit within maxSize. If none fits, first throws
    // NoSuchElementException.
    return allSizes.sortedBy { it.height * it.width }.map { SmartSize(it.width, it.height) }
        .reversed().first { it.longSide <= maxSize.longSide && it.shortSide <= maxSize.shortSide }.size
}
