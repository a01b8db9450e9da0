/*
 * Holds a caption drag's two points, pre and now; @JvmField exposes each one to Java as a plain
 * field.
 */
package com.evdatix.meishe.history

import android.graphics.PointF

/**
 * 拖动字幕历史数据类
 * Directory:com.evdatix.meishe.history
 */
class DragCaptionData(val idNm: Int) {
    @JvmField
    var id = 0L

    @JvmField
    var isBlueText = false

    @JvmField
    var pre = PointF()

    @JvmField
    var now = PointF()
}
