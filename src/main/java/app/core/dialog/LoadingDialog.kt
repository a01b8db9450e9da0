/*
 * Modal loading dialog with a rotating icon and a message, where one flag picks both layout and
 * theme. When backgroundBlur is false it inflates loading_dialog_blur, wires a cancel button and
 * runs a ten-second percent counter. When true it inflates loading_dialog and creates the blur
 * image and progress text as detached views only so those non-null fields are set.
 */
package app.core.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.evdatix.dependency.R
import com.evdatix.dependency.widget.BlurBGImageView

/**
 * 自定义 加载状态 dialog
 */
class LoadingDialog(context: Context, theme: Int, string: String, backgroundBlur: Boolean) : Dialog(context, theme) {

    val blurImage: BlurBGImageView
    val progressText: TextView
    private val messageText: TextView
    private val iconView: ImageView

    init {
        this.setCanceledOnTouchOutside(false)
        this.setOnCancelListener {
            dismiss()
        }
        if (backgroundBlur) {
            setContentView(R.layout.loading_dialog)
            window!!.attributes.gravity = Gravity.CENTER
            blurImage = BlurBGImageView(context)
            progressText = TextView(context)
        } else {
            setContentView(R.layout.loading_dialog_blur)
            blurImage = findViewById(R.id.img_vague)
            val cancel = findViewById<TextView>(R.id.cancle)
            cancel.setOnClickListener{
                dismiss()

            }
            progressText = findViewById(R.id.progress)
            ProgressCountDownTimer().start()
        }

        // Both layouts must contain tv_loading_tx and iv_loading, because these lookups run after
        // either branch.
        messageText = findViewById(R.id.tv_loading_tx)
        messageText.text = string
        iconView = findViewById(R.id.iv_loading)
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)
        iconView.startAnimation(hyperspaceJumpAnimation)
    }

    inner class ProgressCountDownTimer : CountDownTimer(10000, 100) {
        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows 99 minus the remaining tenths of a second: at 5000 ms left that is 99 - 50 =
            // 49%; onFinish leaves the last value on screen.
            progressText.text = "${99 - millisUntilFinished / 100}" + "%"
        }

    }

        override fun dismiss() {
        super.dismiss()
    }

    constructor(context: Context, string: String, backgroundBlur: Boolean = true) : this(context, if (backgroundBlur) R.style.loading_dialog else R.style.loading_dialog_2, string, backgroundBlur)

}
