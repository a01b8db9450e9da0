package com.evdatix.clip.widget.controller

import app.core.App
import app.base.core.util.DensityUtils

internal object TraceChangeDistanceFactory : () -> Int {
    override fun invoke(): Int {
        // Converts 10 dp to pixels for the screen density, e.g. 30 px at density 3.0.
        val dp2px = DensityUtils.dp2px(App.getInstance().application, 10F)
        return dp2px
    }
}
