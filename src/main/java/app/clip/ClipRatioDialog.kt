/*
 * Shows a bottom sheet for choosing the aspect ratio of the clip timeline. Before showing it, the
 * code measures every clip, rounds width down to a multiple of 4 and height down to an even
 * number, and keeps the widest ratio as the original option. Each radio selection applies a ratio
 * to Timeline and calls callBack(-1), and any dismissal calls callBack(0). The ratio in effect
 * when the dialog opens is captured, so the back key can restore it.
 */
package app.clip

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import app.media.MusicUtils
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.VideoClipData
import java.util.ArrayList

class ClipRatioDialog {
    fun showClipRatioDialog(
        context: Context,
        videoClipDatas: ArrayList<VideoClipData>,
        callBack: (Int) -> Unit
    ) {
        val dialog = Dialog(context, R.style.clip_ratio_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener { callBack(0) }
        var topRatio = 0f
        var width = 0f
        var height = 0f
        // Example: a 1922x1081 video becomes 1920x1080, with a ratio of about 1.78. A later
        // 1080x1920 clip (0.5625) does not replace it, because only a strictly larger ratio does.
        val clipSize = videoClipDatas.size
        for (i in 0 until clipSize) {
            val clipPath = videoClipDatas[i].path
            // type 1 is a video clip, every other clip is measured as an image
            if (videoClipDatas[i].type == 1) {
                var videoWidth = MusicUtils.getVideoWidth(clipPath).toFloat()
                videoWidth -= videoWidth % 4
                var videoHeight = MusicUtils.getVideoHeight(clipPath).toFloat()
                videoHeight -= videoHeight % 2
                val videoRatio = videoWidth / videoHeight
                // A topRatio of 0 means no clip has been measured yet, so the first clip always
                // sets the starting ratio and size.
                if (topRatio == 0f) {
                    topRatio = videoRatio
                    width = videoWidth
                    height = videoHeight
                } else if (topRatio.compareTo(videoRatio) < 0) {
                    topRatio = videoRatio
                    width = videoWidth
                    height = videoHeight
                }
            } else {
                var widths = MusicUtils.getImageSize(clipPath)
                var imageWidth = widths[0].toFloat()
                imageWidth -= imageWidth % 4
                var imageHeight = widths[1].toFloat()
                imageHeight -= imageHeight % 2
                val imageRatio = imageWidth / imageHeight
                if (topRatio == 0f) {
                    topRatio = imageRatio
                    width = imageWidth
                    height = imageHeight
                } else if (topRatio.compareTo(imageRatio) < 0) {
                    topRatio = imageRatio
                    width = imageWidth
                    height = imageHeight
                }
            }
        }
        val window = dialog.window
        if (window != null) {
            // Sets the dim amount to zero, so the content behind the sheet is not darkened.
            window.setDimAmount(0f)
        }
        // Read before any selection can change it, so it holds the ratio from before the dialog
        // opened.
        val currentRatio = ClipEvent.instance.currentRatio
        val topRatiosTmp = topRatio
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                Timeline.instance.restoreRatio(currentRatio)
            }
            // Returning false leaves the back event unconsumed, so the dialog still closes and its
            // dismiss listener calls callBack(0).
            false
        }
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_clip_ratio, null)
        dialogView.findViewById<RadioGroup>(R.id.clip_ratio_group).setOnCheckedChangeListener { _, checkedId ->
            var mRatio = topRatiosTmp
            val radioGroup = dialogView.findViewById<RadioGroup>(R.id.clip_ratio_group)
            when (radioGroup.checkedRadioButtonId) {
                R.id.rb_ratio_scale_16_9 -> mRatio = 16.0f / 9.0f
                R.id.rb_ratio_scale_1_1 -> mRatio = 1.0f
                R.id.rb_ratio_scale_2_1 -> mRatio = 2.0f
                R.id.rb_ratio_scale_3_4 -> mRatio = 3.0f / 4.0f
                R.id.rb_ratio_scale_4_3 -> mRatio = 4.0f / 3.0f
                R.id.rb_ratio_scale_9_16 -> mRatio = 9.0f / 16.0f
                R.id.rb_ratio_scale_original -> mRatio = topRatiosTmp
                else -> mRatio = topRatiosTmp
            }
            val checkId =
                dialogView.findViewById<RadioGroup>(R.id.clip_ratio_group).checkedRadioButtonId
            val mWidth: Int
            val mHeight: Int
            // Exact float match. The original option, or a preset equal to the measured ratio,
            // applies the measured width and height; every other ratio is applied by value alone.
            if (mRatio.compareTo(topRatiosTmp) == 0) {
                width -= width % 4
                height -= height % 2
                mWidth = width.toInt()
                mHeight = height.toInt()
                Timeline.instance.applyRatioSize(topRatiosTmp, mWidth, mHeight, true)
            } else {
                Timeline.instance.applyRatio(mRatio, true)
            }
            callBack(-1)
        }
        val defaultRatio = ClipEvent.instance.currentRatio
        // Exact float comparisons. topRatio is checked first, so when the measured ratio equals a
        // preset the original button is chosen, and any unmatched ratio also falls back to
        // original.
        val defaultRatioId = if (defaultRatio == topRatio) {
            R.id.rb_ratio_scale_original
        } else if (defaultRatio == 16.0f / 9.0f) {
            R.id.rb_ratio_scale_16_9
        } else if (defaultRatio == 9.0f / 16.0f) {
            R.id.rb_ratio_scale_9_16
        } else if (defaultRatio == 4.0f / 3.0f) {
            R.id.rb_ratio_scale_4_3
        } else if (defaultRatio == 3.0f / 4.0f) {
            R.id.rb_ratio_scale_3_4
        } else if (defaultRatio == 2.0f) {
            R.id.rb_ratio_scale_2_1
        } else if (defaultRatio == 1.0f) {
            R.id.rb_ratio_scale_1_1
        } else {
            R.id.rb_ratio_scale_original
        }
        val rb = dialogView.findViewById<RadioButton>(defaultRatioId)
        // If this button was not already checked in the layout, checking it fires the group
        // listener attached above. Opening the dialog then applies the preselected ratio and calls
        // callBack(-1) once.
        rb.isChecked = true
        // Close and complete both just dismiss, which calls callBack(0); neither restores the
        // opening ratio, unlike the back key.
        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<ImageView>(R.id.iv_complete)
            .setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogView)
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A null background removes the window's default background, so only the inflated
            // layout is drawn at the bottom edge.
            dialogWindow.setBackgroundDrawable(null)
        }
        dialog.show()
    }
}
