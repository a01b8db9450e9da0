/*
 * Returns 10 dp converted to pixels using the app context's screen density.
 */
package com.evdatix.clip.widget.controller

import app.core.App
import com.iflytek.common.util.DensityUtils

internal object TraceChangeDistanceFactory : () -> Int {
    override fun invoke(): Int {
        val dp2px = DensityUtils.dpToPx(10F, App.getInstance().context)
        return dp2px
    }
}
