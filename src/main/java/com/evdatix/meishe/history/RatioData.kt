/*
 * Pairs an old and a new aspect ratio for undo, and turns a ratio into a frame size whose longer
 * side is fixed at MAX.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.ClipEvent

/**
 * 画面比例旧的值与新的值数据集合类
 * Directory:com.evdatix.meishe.history
 */
class RatioData(val old: Float, val new: Float) {
    companion object {
        /**
         * 基础的画面比例
         */
        const val R16v9 = 16f / 9f
        const val R9v16 = 9f / 16f
        const val R4v3 = 4f / 3f
        const val R3v4 = 3f / 4f
        const val R1v1 = 1f / 1f
        const val R9v18 = 9f / 18f
        const val R18v9 = 18f / 9f
        const val R2v1 = 2f / 1f

        //固定一侧的值,画面比例值
        const val MAX = 1280

        /**
         * For 16/9 the height is 1280 / 1.78 = 720; any ratio of 1 or less keeps the height at
         * 1280. The default reads ClipEvent.ratio at each call.
         */
        fun getHeight(ratio: Float = ClipEvent.ratio) = if (ratio > 1) (MAX / ratio).toInt() else MAX

        fun getWidth(ratio: Float = ClipEvent.ratio) = if (ratio > 1) MAX else (MAX * ratio).toInt()

    }
}
