/*
 * Runs a feedback form with a content field and a number field, plus a button that copies the
 * qq_group string. Text watchers on both fields keep the submit button enabled only while both
 * hold text. Submitting installs common parameters on FeedbackRequests, builds a request from the
 * two fields and sends it. The upload callback posts its result to a handler, which either clears
 * the fields or shows a failure toast on the activity's thread. initView looks views up by id, so
 * it needs the layout set in onCreate to be in place first.
 */
package com.evdatix.aiclips.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.iflytek.ys.core.toast.ToastUtils
import app.paths.AppPaths
import app.viewmodel.ClipViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.iflytek.assistsdk.network.EFeedbackMode
import com.iflytek.assistsdk.network.EFeedbackType
import com.iflytek.assistsdk.request.AbsRequest
import com.iflytek.assistsdk.request.CommonParams
import com.iflytek.assistsdk.request.FeedbackRequests
import com.iflytek.assistsdk.upload.UploadCallback
import com.iflytek.assistsdk.upload.UploadResult
import com.iflytek.uvoice.R
import com.iflytek.ys.core.util.system.IflyEnvironment
import com.evdatix.dependency.base.BaseActivity

class FeedbackActivity : BaseActivity<ClipViewModel>() {
    override fun getViewModelClass(): Class<ClipViewModel> {
        return ClipViewModel::class.java
    }


    override fun initView() {
        val title = findViewById<TextView>(R.id.activity_title)
        // FILL_AND_STROKE with a 0.8 pixel stroke thickens the title glyphs slightly, and the
        // submit label below gets the same treatment.
        title.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        title.getPaint().setStrokeWidth(0.8f)

        val submit = findViewById<TextView>(R.id.submit)
        submit.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        submit.getPaint().setStrokeWidth(0.8f)

        findViewById<ImageView>(R.id.back).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Each watcher re-reads both fields instead of using the edited text, so typing in either
        // one re-checks the same condition; the number field's watcher below repeats this logic
        // and must be changed alongside it.
        findViewById<EditText>(R.id.content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged( s: CharSequence?,  start: Int,  count: Int,  after: Int) {
            }

            override fun onTextChanged( s: CharSequence?,  start: Int,  before: Int,  count: Int) {
            }

            override fun afterTextChanged( editable: Editable?) {
                val number = findViewById<EditText>(R.id.number)
                val content = findViewById<EditText>(R.id.content)
                val submit = findViewById<TextView>(R.id.submit)
                // Both fields must be non-empty. Content "hi" with an empty number leaves the
                // button disabled with the hint colour, and typing one digit enables it with the
                // selected background. Whitespace counts as text.
                if (number.getText().toString().length > 0 && content.getText().toString().length > 0) {
                    submit.setEnabled(true)
                    submit.setBackground(getResources().getDrawable(R.drawable.txt_cloud_select_bg))
                    submit.setTextColor(getResources().getColor(R.color.white))
                } else {
                    submit.setEnabled(false)
                    submit.setBackground(getResources().getDrawable(R.drawable.txt_cloud_bg))
                    submit.setTextColor(getResources().getColor(R.color.hint_color))
                }
            }
        })

        findViewById<EditText>(R.id.number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged( s: CharSequence?,  start: Int,  count: Int,  after: Int) {
            }

            override fun onTextChanged( s: CharSequence?,  start: Int,  before: Int,  count: Int) {
            }

            override fun afterTextChanged( editable: Editable?) {
                val number = findViewById<EditText>(R.id.number)
                val content = findViewById<EditText>(R.id.content)
                val submit = findViewById<TextView>(R.id.submit)
                if (number.getText().toString().length > 0 && content.getText().toString().length > 0) {
                    submit.setEnabled(true)
                    submit.setBackground(getResources().getDrawable(R.drawable.txt_cloud_select_bg))
                    submit.setTextColor(getResources().getColor(R.color.white))
                } else {
                    submit.setEnabled(false)
                    submit.setBackground(getResources().getDrawable(R.drawable.txt_cloud_bg))
                    submit.setTextColor(getResources().getColor(R.color.hint_color))
                }
            }
        })


        // Watchers fire only when text changes, so the disabled look is applied here explicitly
        // for the initial empty form.
        submit.setEnabled(false)
        submit.setBackground(getResources().getDrawable(R.drawable.txt_cloud_bg))
        submit.setTextColor(getResources().getColor(R.color.hint_color))
        submit.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                submitFeedback()
            }
        })

        // The qq_group string is substituted into the qq_str format for display, and the copy
        // button places the same string on the clipboard.
        val string = this@FeedbackActivity.getResources().getString(R.string.qq_group)
        findViewById<TextView>(R.id.qq).setText(this@FeedbackActivity.getString(R.string.qq_str, string))
        findViewById<TextView>(R.id.copy).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // When data collection is disabled the click does nothing and shows no toast.
                if (IflyEnvironment.isDataCollectionEnabled()) {
                    // 获取剪切板管理器
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", getResources().getString(R.string.qq_group))
                    // 设置剪切板内容
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.showShort("已复制到粘贴板")
                }
            }
        })
    }

    override fun loadData() {
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
    }

    override fun initListener() {
    }

    /**
     * It is created while the activity is constructed, with no explicit looper, so it posts to
     * that thread's looper. The upload callback uses it to touch views, whatever thread delivers
     * the result.
     */
    private val handler: Handler = Handler()

    /**
     * Each call rebuilds and installs the common parameters before creating the request. It then
     * sends a request that holds the fields' current text.
     */
    fun submitFeedback() {
        val builder: CommonParams.Builder = CommonParams.Builder(AppPaths.keyCode)
        builder.setChannel("10.0")
        builder.setImei("")
        builder.setUid("")
        builder.setAppVersion("")
        builder.setUserToken("")
        builder.setSdkVersion("")
        //初始化通用参数
        FeedbackRequests.setCommonParams(builder.build())

        // The feedback type is always NETWORK_PROBLEM and the mode is always TEXT, whatever the
        // user entered. The content text and the number text are passed in that order.
        val feedbackRequest = FeedbackRequests.createFeedbackRequest(
            getApplication(),
            findViewById<EditText>(R.id.content).getText().toString(),
            EFeedbackType.NETWORK_PROBLEM, //问题类型
            findViewById<EditText>(R.id.number).getText().toString(),
            EFeedbackMode.TEXT, byteArrayOf(0, 1), byteArrayOf(0, 1)
        )

        feedbackRequest.setUploadCallback(object : UploadCallback {
            override fun onUploadResult( request: AbsRequest?,  result: UploadResult?) {
                // A null result counts as failure, the same as a result whose isSuccess is false.
                if (result != null && result.isSuccess()) {
                    handler.post(Runnable {
                        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.content)!!)
                        // Clearing both fields fires their watchers, which turn the submit button
                        // back to its disabled look.
                        findViewById<EditText>(R.id.content).getText().clear()
                        findViewById<EditText>(R.id.number).getText().clear()
                        Toast.makeText(this@FeedbackActivity, "已反馈", Toast.LENGTH_SHORT).show()
                    })
                } else {
                    handler.post(Runnable {
                        Toast.makeText(this@FeedbackActivity, "反馈失败", Toast.LENGTH_SHORT).show()
                    })
                }
            }
        })

        //发送请求
        feedbackRequest.send()
    }
}
