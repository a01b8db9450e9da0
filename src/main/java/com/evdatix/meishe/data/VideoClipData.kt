/*
 * Holds one clip's path, type and picture adjustments. copy builds a new clip from the same
 * values, then swaps in a CropInfo made by copy() with its positioning fields set again from the
 * original.
 */
package com.evdatix.meishe.data

class VideoClipData(
    val path: String,
    val type: Int,
    var brightness: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var degree: Int = 0,
    var amount: Int = 0,
    var ratio: Float = 1F,
    var cropInfo: CropInfo? = null
) {
    // Copies the clip and gives it its own copy of the crop info
    fun copy(): VideoClipData {
        // The constructor first receives the original cropInfo; it is replaced below only when it
        // is not null, so a null crop stays null.
        val clipInfo = VideoClipData(path, type, brightness, contrast, saturation, degree, amount, ratio, cropInfo)
        if (clipInfo.cropInfo != null) {
            // The scale, translation, rotation, region and view-size fields are set again after
            // copy(), so the new crop carries them whatever copy() itself passes on.
            val tempC = clipInfo.cropInfo!!.copy()
            tempC.scaleX = clipInfo.cropInfo!!.scaleX
            tempC.scaleY = clipInfo.cropInfo!!.scaleY
            tempC.cutScaleX = clipInfo.cropInfo!!.cutScaleX
            tempC.cutScaleY = clipInfo.cropInfo!!.cutScaleY
            tempC.transX = clipInfo.cropInfo!!.transX
            tempC.transY = clipInfo.cropInfo!!.transY
            tempC.cutTransX = clipInfo.cropInfo!!.cutTransX
            tempC.cutTransY = clipInfo.cropInfo!!.cutTransY

            tempC.rotationZ = clipInfo.cropInfo!!.rotationZ

            tempC.regionData = clipInfo.cropInfo!!.regionData
            tempC.cutViewWidth = clipInfo.cropInfo!!.cutViewWidth
            tempC.cutViewHeight = clipInfo.cropInfo!!.cutViewHeight
            tempC.liveWindowWidth = clipInfo.cropInfo!!.liveWindowWidth
            tempC.liveWindowHeight = clipInfo.cropInfo!!.liveWindowHeight
            clipInfo.cropInfo = tempC
        }
        return clipInfo
    }
}
