/*
 * Holds a caption's text with its timeline range, layout flags and the recognition-specific scale,
 * rotation, trim and position values, all exposed to Java as plain public fields.
 */
package com.evdatix.meishe.data

import android.graphics.PointF

class CaptionClipData(var text: Caption) {
    @JvmField var inPoint: Long = 0
    @JvmField var outPoint: Long = 0
    @JvmField var type = 0
    @JvmField var isOut = false

    @JvmField var isOut_y=false
    @JvmField var isOut_x=false

    /**
     * Key starts at -1, while every other numeric field starts at zero.
     */
    @JvmField var key = -1
    @JvmField var topMargin = 0
    @JvmField var isBlueText = false


    //识别加字幕字段
    @JvmField var scaleX = 0.0f
    @JvmField var scaleY = 0.0f
    @JvmField var rotationZ = 0f
    @JvmField var recognizeInPoint: Long = 0

    @JvmField var recognizeOutPoint: Long = 0

    @JvmField var recognizeTrimIn: Long = 0

    @JvmField var recognizeTrimOut: Long = 0
    @JvmField var positionFlag: Boolean = false
    /**
     * Each instance creates its own PointF, so two clips share a point only if one is assigned to
     * the other.
     */
    @JvmField var  transPoint=PointF()

    // Only the caption text is copied; all other fields start from their defaults
    fun copy(): CaptionClipData {
        return CaptionClipData(text.copy())
    }

    companion object {
        private const val TAG = "CaptionClipData"
    }

}
