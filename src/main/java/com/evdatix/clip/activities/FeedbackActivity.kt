/*
 * Shows a feedback screen with a content field and a contact number field. Submit stays disabled
 * until both fields hold text. Submitting registers common request parameters, builds a feedback
 * request from the two fields and uploads it. The upload result is handed to a main-thread handler
 * that updates the screen. A copy button puts the QQ number on the clipboard, but only while data
 * collection is enabled.
 */
package com.evdatix.clip.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.blankj.utilcode.util.KeyboardUtils
import com.iflytek.assistsdk.network.EFeedbackMode
import com.iflytek.assistsdk.network.EFeedbackType
import com.iflytek.assistsdk.request.CommonParams
import com.iflytek.assistsdk.request.FeedbackRequests
import com.iflytek.uvoice.R
import com.iflytek.ys.core.util.system.IflyEnvironment
import com.evdatix.dependency.base.BaseActivity

import app.arrange.VideoArrangeViewModel
import app.paths.AppPaths
import com.iflytek.ys.core.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<VideoArrangeViewModel>() {

    override fun initView() {
        // A fill-and-stroke paint with a 0.8 stroke width draws the title and button text thicker
        // than a plain fill would.
        activity_title.paint.style = Paint.Style.FILL_AND_STROKE
        activity_title.paint.strokeWidth = 0.8f
        submit.paint.style = Paint.Style.FILL_AND_STROKE
        submit.paint.strokeWidth = 0.8f
        back.setOnClickListener { finish() }
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // This checks both fields, not just this one, so the button state always reflects the
            // pair; for example, text in content but an empty number still leaves submit disabled.
            override fun afterTextChanged(s: Editable?) {
                if(number.text.toString().isNotEmpty()&&content.text.toString().isNotEmpty()){
                    submit.isEnabled = true
                    submit.background = resources.getDrawable(R.drawable.rect_1a8cff)
                    submit.setTextColor(resources.getColor(R.color.white))
                }else{
                    submit.isEnabled = false
                    submit.background = resources.getDrawable(R.drawable.rect_1a8cff_4)
                    submit.setTextColor(resources.getColor(R.color.color_e6e6e6))
                }
            }
        })
        number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This repeats the content watcher's rule so that editing either field re-evaluates
            // the button.
            override fun afterTextChanged(s: Editable?) {
                if(number.text.toString().isNotEmpty()&&content.text.toString().isNotEmpty()){
                    submit.isEnabled = true
                    submit.background = resources.getDrawable(R.drawable.rect_1a8cff)
                    submit.setTextColor(resources.getColor(R.color.white))
                }else{
                    submit.isEnabled = false
                    submit.background = resources.getDrawable(R.drawable.rect_1a8cff_4)
                    submit.setTextColor(resources.getColor(R.color.color_e6e6e6))
                }
            }

        })
        // The watchers only run when text changes, so the starting disabled look for the empty
        // fields is set here by hand.
        submit.isEnabled = false
        submit.background = resources.getDrawable(R.drawable.rect_1a8cff_4)
        submit.setTextColor(resources.getColor(R.color.color_e6e6e6))
        submit.setOnClickListener {
            submitFeedback()
        }
        // The QQ number string resource is inserted into the qq_number format string.
        qq.text = getString(R.string.qq_number, getResources().getString(R.string.qq_number_content))
        copy.setOnClickListener {
            // When data collection is disabled, the click does nothing.
            if(IflyEnvironment.isDataCollectionEnabled()){
                val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Label", getResources().getString(R.string.qq_number_content))
                clipboard.setPrimaryClip(clip)
                ToastUtils.showShort("已复制到粘贴板")
            }
        }
    }

    override fun getViewModelClass(): Class<VideoArrangeViewModel> {
        return VideoArrangeViewModel::class.java
    }

    override fun loadData() {
    }

    // The handler is created while the activity is constructed, so it is tied to that thread's
    // looper; the upload callback posts all view changes through it.
    private val mainHandler = android.os.Handler()


    // This builds and sends one upload request per click. It does not block the submit button
    // while a request is in flight.
    private fun submitFeedback() {
        // 发送反馈
        val builder = CommonParams.Builder(AppPaths.keyCode) // 唯一标识应用的applicationId
        builder.setChannel("10.0") // 设置渠道
        builder.setImei("") // 手机的imei
        builder.setUid("") // 用户id
        builder.setAppVersion("") // 应用版本号
        builder.setUserToken("") // 用户授权token
        builder.setSdkVersion("") // sdk版本号
        val commonParams = builder.build()

        // The parameters are registered on FeedbackRequests before the request is created.
        FeedbackRequests.setCommonParams(commonParams)

        // Every submission is tagged NETWORK_PROBLEM in TEXT mode, whatever the user typed.
        val request = FeedbackRequests.createFeedbackRequest(
            application,
            content.text.toString(),
            EFeedbackType.NETWORK_PROBLEM,
            number.text.toString(),
            EFeedbackMode.TEXT,
            byteArrayOf(0x00.toByte(), 0x01.toByte()),
            byteArrayOf(0x00.toByte(), 0x01.toByte())
        )

        // A null result is treated the same as an unsuccessful one and shows the failure toast.
        request.setUploadCallback { request, result ->
            if (result != null && result.success) {
                // 反馈提交成功
                mainHandler.post {
                    KeyboardUtils.hideSoftInput(content!!)
                    // Clearing the fields fires their watchers, which disables submit again until
                    // new text is entered.
                    content.text.clear()
                    number.text.clear()
                    Toast.makeText(this@FeedbackActivity ,  "已反馈", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 反馈提交失败
                mainHandler.post{
                    Toast.makeText(this@FeedbackActivity ,  "反馈失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 提交反馈请求
        request.send()
    }

    override fun initListener() {

    }

    // The layout is set here; the synthetic references such as content, number and submit resolve
    // against it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
    }
}
