/*
 * Maps a colour slider's integer progress to an effect parameter value and back, choosing the
 * scale by parameter name, and picks a timeline canvas ratio and size from a list of clips. The
 * two mapping methods use inverse formulas for each name, so a value converted one way and back
 * returns the same progress apart from truncation in toInt.
 */
package app.media

import android.text.TextUtils
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.VideoClipData

class ColorParamConverter {
    /**
     * 进度值转换成特效所需要的值
     */
    fun toEffectValue(progress: Int, mCurrentColorType: String): Float {
        var value: Float
        // An empty name and any unlisted name both use the default mapping, where progress 0 gives
        // 1.0, 50 gives 2.0 and -50 gives 0.0.
        if (!TextUtils.isEmpty(mCurrentColorType)) {
            value = if (mCurrentColorType == "Degree" || mCurrentColorType == "Intensity" || mCurrentColorType == "Density") {
                progress / 100f
            } else if (mCurrentColorType == "Amount") {
                progress / 100f * 5
            } else if (mCurrentColorType == "Blackpoint") {
                (-progress) / 100f * 10
            } else {
                progress / 50f + 1
            }
        } else {
            value = progress / 50f + 1
        }
        return value
    }

    /**
     * 特效所需要的值转换为进度值
     */
    fun toSliderValue(value: Float, mCurrentColorType: String): Int {
        var progress = 0f
        if (!TextUtils.isEmpty(mCurrentColorType)) {
            progress = if (mCurrentColorType == "Degree" || mCurrentColorType == "Intensity" || mCurrentColorType == "Density") {
                value * 100
            } else if (mCurrentColorType == "Amount") {
                value * 100 / 5
            } else if (mCurrentColorType == "Blackpoint") {
                (value * 100) / 10f * -1
            } else {
                50 * value - 50
            }
        } else {
            progress = 50 * value - 50
        }
        // toInt truncates toward zero, so any fractional part of the computed progress is dropped.
        return progress.toInt()
    }

    /**
     * 根据素材属性设置比例
     *
     * @param videoClipDatas
     */
    fun applyCanvasRatio(videoClipDatas: ArrayList<VideoClipData>) {
        val videoNum = videoClipDatas.size
        var minRatio = 0f
        var minVideoWidth = 0f
        var minVideoHeight = 0f
        // Keeps the clip with the greatest width-to-height ratio: for 1920x1080 then 1080x1920,
        // the second ratio 0.5625 is below 1.777..., so 1920x1080 is kept. Ties keep the earlier
        // clip.
        for (i in 0 until videoNum) {
            var videoRatio: Float
            var videoWidth: Float
            var videoHeight: Float
            if (videoClipDatas[i].type == 1) {
                videoWidth = MusicUtils.getVideoWidth(videoClipDatas[i].path).toFloat()
                // Width is rounded down to a multiple of 4 and height to a multiple of 2, e.g.
                // 1918x1081 becomes 1916x1080.
                videoWidth -= videoWidth % 4
                videoHeight = MusicUtils.getVideoHeight(videoClipDatas[i].path).toFloat()
                videoHeight -= videoHeight % 2
                videoRatio = videoWidth / videoHeight
                if (minRatio == 0f) {
                    minRatio = videoRatio
                    minVideoWidth = videoWidth
                    minVideoHeight = videoHeight
                    continue
                }
                if (minRatio.compareTo(videoRatio) >= 0) {
                    continue
                }
                minVideoWidth = videoWidth
                minVideoHeight = videoHeight
            } else {
                val imgSize = MusicUtils.getImageSize(videoClipDatas[i].path)
                videoWidth = (imgSize[0] - imgSize[0] % 4).toFloat()
                videoHeight = (imgSize[1] - imgSize[1] % 2).toFloat()
                videoRatio = videoWidth / videoHeight
                if (minRatio != 0f && minRatio.compareTo(videoRatio) >= 0) {
                    continue
                }
                minVideoWidth = videoWidth
                minVideoHeight = videoHeight
            }
            minRatio = videoRatio
        }
        // Uses exact float equality: the current ratio is kept only when it differs from the
        // chosen clip ratio and exactly equals one of the six listed preset values. Otherwise the
        // chosen clip's ratio and size are applied.
        val currentRatio = ClipEvent.getRatio()
        // 当前比例与素材比例不同且为预设比例时沿用当前比例
        if (currentRatio != minRatio && (currentRatio == 1.7777778f ||
                        currentRatio == 0.5625f ||
                        currentRatio == 1.3333334f ||
                        currentRatio == 0.75f ||
                        currentRatio == 2.0f ||
                        currentRatio == 1.0f)
        ) {
            Timeline.applyRatio(currentRatio, true)
        } else {
            minVideoWidth = (minVideoWidth - minVideoWidth % 4).toInt().toFloat()
            minVideoHeight = (minVideoHeight - minVideoHeight % 2).toInt().toFloat()
            val width = minVideoWidth.toInt()
            val height = minVideoHeight.toInt()
            // With an empty list the ratio, width and height stay 0 and are passed here as zeros.
            Timeline.applyRatioSize(minRatio, width, height, true)
        }
    }
}
