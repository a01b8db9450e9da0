/*
 * Keeps one caption transform: a scale factor, a nullable anchor point, an angle and an id, all
 * fixed by the constructor. The PointF is stored by reference, so any change made to that object
 * elsewhere also shows here.
 */
package com.evdatix.meishe.history

import android.graphics.PointF

class TransforCaptionData {
    var scaleFactor = 0f
        private set
    var anchor: PointF? = null
        private set
    var angle = 0f
        private set
    var idNm = 0
        private set

    constructor(scaleFactor: Float, anchor: PointF?, angle: Float, idNm: Int) {
        this.scaleFactor = scaleFactor
        this.anchor = anchor
        this.angle = angle
        this.idNm = idNm
    }
}
