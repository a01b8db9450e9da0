/*
 * Collects a name, gender and pose for a pair of recorded videos, uploads both videos in the
 * background and then sends a creation request. onCreate finds the short and long video files from
 * the base name in the intent and at once starts an async upload that does the short video first
 * and then the long one. The upload callbacks and the submit path share the uploaded URLs and the
 * uploading, uploadFinished and submitPending flags. Submitting checks the input and shows the
 * loading overlay, then either audits the name and sends the creation request, or marks the submit
 * as pending so the long upload's success handler replays it. The back key, remake and the back
 * icon cancel work, delete the local videos and return to the record tips screen.
 */
package com.iflytek.uvoice.res.record

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.iflytek.common.util.ToastUtils
import com.iflytek.common.util.log.LogUtil
import com.iflytek.domain.http.BaseVideoResult
import com.iflytek.framework.http.BaseHttpResult
import com.iflytek.framework.http.ResultCallback
import com.iflytek.uvoice.R
import com.iflytek.uvoice.create.SpecialCharValidator
import com.iflytek.uvoice.helper.CacheForEverHelper
import com.iflytek.uvoice.helper.ProtocolHelper
import com.iflytek.uvoice.helper.UploadFileHelper
import com.iflytek.uvoice.http.request.AnchorTrainSubmitRequest
import com.iflytek.uvoice.http.request.AuditTextSubmitRequest
import com.iflytek.uvoice.http.result.VideoAuditTextResult
import com.iflytek.uvoice.res.adapter.AssetMessageAdapter
import com.iflytek.uvoice.res.view.SmallLoadingView
import com.iflytek.uvoice.res.voicepackage.VideoPreviewDialog
import com.iflytek.uvoice.utils.TaskRunner
import com.iflytek.uvoice.utils.MediaUtils
import com.iflytek.ys.core.thread.ThreadHandlers
import com.iflytek.ys.core.toast.ToastUtils as ToastHelper
import com.iflytek.ys.core.util.file.FileUtils

import java.io.File

/**
 * 资产提交页面。
 * 上传录制的短视频和长视频，并提交数字人定制创建请求。
 */
class AssetsSubmitActivity : BaseAssetsActivity() {
    /**
     * These ids reach the server as genderType and videoGestureType through the id of the
     * AssetMessage chosen in each list.
     */
    companion object {
        /** 选择性别：男 */
        private const val SEX_MALE = 1

        /** 选择性别：女 */
        private const val SEX_FEMALE = 2

        /** 提交形象：全身 */
        private const val GESTURE_FULL_BODY = 0

        /** 提交形象：半身 */
        private const val GESTURE_HALF = 1

        /** 提交形象：大半身 */
        private const val GESTURE_BIG_HALF_BODY = 2

        /** 提交形象：坐姿 */
        private const val GESTURE_SIT = 3
    }

    /** 录制页面传入的视频名称 */
    private var recordBaseName: String? = null

    /** 用户输入的名称 */
    private lateinit var mEtName: EditText

    /** 男女切换列表 */
    private lateinit var mRvSex: RecyclerView

    /** 视频动作列表 */
    private lateinit var mRvGesture: RecyclerView

    /** 短视频预览按钮 */
    private lateinit var mLlReadBtn: LinearLayout

    /** 长视频预览按钮 */
    private lateinit var mLlRecordBtn: LinearLayout

    /** 隐私协议勾选框 */
    private lateinit var mCheckBox: CheckBox

    /** 提交按钮 */
    private lateinit var mTvSubmit: TextView

    /** 重录按钮 */
    private lateinit var mTvRemake: TextView

    /** 返回按钮 */
    private lateinit var mIvBackBtn: ImageView

    /** 协议文本 */
    private lateinit var mProtocol: TextView

    /** 蒙层容器 */
    private lateinit var mFlLoading: FrameLayout

    /** 蒙层 loading 动画 */
    private lateinit var mLoadingView: SmallLoadingView

    /** 性别列表适配器 */
    private lateinit var mSexMessageAdapter: AssetMessageAdapter

    /** 视频动作列表适配器 */
    private lateinit var mGestureMessageAdapter: AssetMessageAdapter

    /** 性别候选项 */
    private val mSexList = arrayListOf(
        AssetMessage("男性", SEX_MALE),
        AssetMessage("女性", SEX_FEMALE),
    )

    /** 视频动作候选项 */
    private val mGestureList = arrayListOf(
        AssetMessage("全身", GESTURE_FULL_BODY),
        AssetMessage("半身", GESTURE_HALF),
        AssetMessage("大半身", GESTURE_BIG_HALF_BODY),
        AssetMessage("坐姿", GESTURE_SIT),
    )

    /** 短视频本地路径 */
    private var readVideoPath: String? = null

    /** 长视频本地路径 */
    private var recordVideoPath: String? = null

    /** 短视频上传成功后的对象地址 */
    private var uploadedReadUrl: String? = null

    /** 长视频上传成功后的对象地址 */
    private var uploadedRecordUrl: String? = null

    /** 文件上传辅助类 */
    private lateinit var mFileUploader: UploadFileHelper

    /** 当前是否正在执行资产视频上传任务 */
    private var uploading = false

    /** 资产视频是否已上传完成 */
    private var uploadFinished = false

    /** 点击提交时视频是否尚未上传完成 */
    private var submitPending = false

    /** 性别列表当前选中下标 */
    private var sexIndex = 0

    /** 视频动作列表当前选中下标 */
    private var gestureIndex = 0

    /** 数字人定制创建请求 */
    private var submitRequest: AnchorTrainSubmitRequest? = null

    /** 提交前检测名称的请求 */
    private var uploadRequest: AuditTextSubmitRequest? = null

    /** 视频上传任务 */
    private lateinit var mUploadTask: TaskRunner.CallableTask<Unit>

    override fun getLogTag(): String {
        return "AssetsSubmitActivity"
    }

    /**
     * The order matters: views must exist before any upload callback calls hideLoading, and
     * startUploadTask needs the paths that readIntentExtras resolves.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets_fill)
        initViews()
        readIntentExtras()
        startUploadTask()
    }

    override fun createImmersionBar(): ImmersionBar {
        return ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            transparentStatusBar()
            navigationBarColor(R.color.white)
            keyboardEnable(false)
        }
    }

    /**
     * 拦截返回键，阻止activity直接销毁。
     *
     * 1. 上传中按返回键时，取消视频上传。
     * 2. 取消提交请求和名称检测请求。
     * 3. 加载中则隐藏加载，否则返回录制提示页面。
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is handled here and never reaches super.onKeyDown, so the activity leaves
        // only through goToRecordTips.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This is read before cancelUploadTask runs, because that call hides the overlay.
            // Example: while a pending submit shows loading, back cancels everything and stays on
            // the page; with no overlay it goes to the tips screen.
            val loadingShown = isLoadingShowing()
            if (uploading) {
                cancelUploadTask()
            }
            cancelSubmitRequest()
            cancelUploadRequest()

            if (loadingShown) {
                hideLoading()
            } else {
                goToRecordTips()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun cancelUploadRequest() {
        uploadRequest?.cancel()
        uploadRequest = null
    }

    /**
     * Loading state comes only from the container's visibility, so showLoading and hideLoading are
     * the only places that change it.
     */
    private fun isLoadingShowing(): Boolean {
        return mFlLoading.visibility == View.VISIBLE
    }

    private fun hideLoading() {
        mFlLoading.visibility = View.GONE
        mLoadingView.hide()
    }

    private fun showLoading() {
        mFlLoading.visibility = View.VISIBLE
        mLoadingView.show()
    }

    private fun cancelSubmitRequest() {
        submitRequest?.cancel()
        submitRequest = null
    }

    private fun cancelUploadTask() {
        // uploading is set only where mUploadTask is started, so this guard keeps an uninitialized
        // mUploadTask from being touched.
        if (uploading) {
            // cancel(true) may interrupt the background task. The flags are reset so that a later
            // submit restarts the upload from the short video.
            mUploadTask.cancel(true)
            uploading = false
            uploadFinished = false
            hideLoading()
        }
    }

    /**
     * Returns the expected path only when the file is on disk. A null or empty base name, or a
     * missing file, gives null, and startUploadTask and previewVideo treat null as "no video".
     */
    private fun findExistingFile(typeValue: String): String? {
        if (recordBaseName.isNullOrEmpty()) return null
        val path = MediaUtils.getVideoPath(recordBaseName!!, typeValue)
        return if (File(path).exists()) path else null
    }

    /**
     * Deletes both local recordings. It runs when leaving for the tips screen and after a
     * successful submission.
     */
    private fun deleteTempFiles() {
        if (readVideoPath!=null && readVideoPath!!.isNotEmpty()) {
            FileUtils.deletePath(readVideoPath!!)
        }
        if (recordVideoPath!=null && recordVideoPath!!.isNotEmpty()) {
            FileUtils.deletePath(recordVideoPath!!)
        }
    }

    /**
     * 组装提交接口需要的音频文本。
     *
     * 由配置中的前两条提示文本以句号连接而成，缺少配置时使用本地文案。
     */
    private fun buildAudioText(): String {
        // Example: tips ["A","B","C"] give "A。B", tips ["A"] give "A。" plus the short hint string,
        // and null or empty tips give the record hint, "。" and the short hint.
        val builder = StringBuilder()
        val config = CacheForEverHelper.getAppBaseConfig()
        val texts = config?.diyH5Config?.assets_tips
        if (texts.isNullOrEmpty()) {
            builder.append(getString(R.string.voice_diy_record_hint_message))
        } else {
            builder.append(texts[0])
        }
        builder.append("。")
        if (texts != null && texts.size >= 2) {
            builder.append(texts[1])
        } else {
            builder.append(getString(R.string.voice_diy_record_shot_hint_message))
        }
        return builder.toString()
    }

    private fun readIntentExtras() {
        recordBaseName = intent.getStringExtra(AssetsRecordActivity.extraVideoName)
        readVideoPath = findExistingFile(AssetsRecordActivity.typeShortValue)
        recordVideoPath = findExistingFile(AssetsRecordActivity.typeLongValue)
    }

    private fun initViews() {
        mIvBackBtn = findViewById(R.id.iv_go_back)
        mTvRemake = findViewById(R.id.btn_remake)
        mTvSubmit = findViewById(R.id.btn_submit)
        mEtName = findViewById(R.id.et_avatar_name)
        mProtocol = findViewById(R.id.tv_agreement)
        mLlReadBtn = findViewById(R.id.ll_read_preview)
        mLlRecordBtn = findViewById(R.id.ll_record_preview)
        mLoadingView = findViewById(R.id.loading_view)
        mCheckBox = findViewById(R.id.private_checkbox)
        mFlLoading = findViewById(R.id.fl_loading)

        // 用户协议：点击跳转到用户协议页
        val desc = mProtocol.text as String
        // The link covers characters 7 to 14 of the layout text (the end offset 15 is exclusive).
        // setSpan throws if the text is shorter than 15 characters, so the offsets must follow any
        // change to that string.
        val spannable = SpannableString(desc)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ProtocolHelper.openUserAgreement(this@AssetsSubmitActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.voice_main_yellow_color)
                }
            },
            7, 15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        mProtocol.movementMethod = LinkMovementMethod.getInstance()
        mProtocol.text = spannable

        mLoadingView.setLoadingText("正在提交中...")
        mTvSubmit.setOnClickListener { submitRecord() }

        // 点击时如果上传还在进行中，则取消上传；并返回到录制 Tips 页面，重新录制视频
        mTvRemake.setOnClickListener {
            if (uploading) {
                cancelUploadTask()
            }
            goToRecordTips()
        }

        mIvBackBtn.setOnClickListener {
            if (uploading) {
                cancelUploadTask()
            }
            goToRecordTips()
        }

        // 短视频预览
        mLlReadBtn.setOnClickListener {
            previewVideo(AssetsRecordActivity.typeShortValue)
        }

        // 长视频预览
        mLlRecordBtn.setOnClickListener {
            previewVideo(AssetsRecordActivity.typeLongValue)
        }

        // 避免点击下方的视频预览列表，触发点击事件
        mFlLoading.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {}
        })

        initRecyclerViews()
    }

    private fun initRecyclerViews() {
        mRvSex = findViewById(R.id.rv_sex)
        mRvGesture = findViewById(R.id.rv_gesture)

        mRvSex.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRvGesture.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The listener stores only the index. submitWork later uses it to index mSexList, so the
        // adapter must list items in the same order as mSexList.
        mSexMessageAdapter = AssetMessageAdapter(this, object : AssetMessageAdapter.OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                sexIndex = index
            }
        })

        mGestureMessageAdapter =
            AssetMessageAdapter(this, object : AssetMessageAdapter.OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    gestureIndex = index
                }
            })

        mRvSex.adapter = mSexMessageAdapter
        mRvGesture.adapter = mGestureMessageAdapter

        // Both lists start on their first entry, which matches the initial sexIndex and
        // gestureIndex of 0.
        mSexMessageAdapter.updateMessages(mSexList)
        mSexMessageAdapter.selectMessage(mSexList[0])
        mGestureMessageAdapter.updateMessages(mGestureList)
        mGestureMessageAdapter.selectMessage(mGestureList[0])
    }

    /**
     * 使用本地路径预览录制的视频。
     */
    private fun previewVideo(type: String) {
        // Any type other than the short value falls through to the long video path.
        var path: String? = null
        if (type == AssetsRecordActivity.typeShortValue) {
            path = readVideoPath
        } else {
            path = recordVideoPath
        }
        if (path.isNullOrEmpty()) {
            ToastHelper.show(this, "读取视频失败")
            return
        }
        VideoPreviewDialog(this, path).show()
    }

    /**
     * The local videos are deleted before leaving, so a new recording starts from empty files.
     */
    private fun goToRecordTips() {
        deleteTempFiles()

        val intent = Intent(this, AssetsRecordTipsActivity::class.java)
        startActivityWithAnim(intent, R.anim.finish_back_push_enter, R.anim.finish_back_push_exit)
        finish()
    }

    private fun showExitTipDialog() {
        val title = getString(R.string.submit_tip_title)
        val message = getString(R.string.submit_tip_subtitle)
        val ok = getString(R.string.submit_tip_close)
        // The dialog's confirm action closes this activity once the submission has been accepted.
        TipDialog(this, title, message, ok) {
            finish()
        }.show()
    }

    /**
     * 提交前，检测用户输入的名称。
     *
     * @param name 用户输入的名称。
     */
    private fun sendUploadRequest(name: String, callback: ResultCallback) {
        // The request is kept so that the back key and the result callback can cancel it and clear
        // it.
        val request = AuditTextSubmitRequest(callback, name, name, 1)
        uploadRequest = request
        request.start(this)
    }

    private fun startUploadTask() {
        // If either file is missing, uploading stays false. submitRecord checks exactly this to
        // tell that the restart failed.
        if (readVideoPath.isNullOrEmpty() || recordVideoPath.isNullOrEmpty()) {
            ToastHelper.show(this, "未检查到视频，请重新录制")
            return
        }

        // uploading is set before the task is started, so it is true as soon as the task exists.
        uploading = true
        // runAsync starts only the short-video upload off the main thread. The long video is
        // chained from that upload's onSuccess.
        mUploadTask = TaskRunner.runAsync {
            uploadFile(readVideoPath!!, AssetsRecordActivity.typeShortValue)
        }
    }

    /**
     * 提交流程：
     * 1. 检测是否勾选隐私协议
     * 2. 检测资产名称是否为空
     * 3. 检测资产名称是否包含特殊字符
     * 4. 显示 loading
     * 5. 视频是否已上传完成
     *     - a. 上传完成后，调用 {@link #sendUploadRequest} 检测名称是否符合规范
     *         * 检测通过后，开始调用 {@link #submitWork} 发起提交接口。
     *     - b. 否则将等待上传状态字段设为 true。待上传完成后，此段逻辑再走一次。
     */
    fun submitRecord() {
        // Checks run in order (agreement, empty name, special characters), and the first failure
        // shows a toast and stops before the overlay appears.
        if (!mCheckBox.isChecked) {
            ToastHelper.show(this, "请先阅读并同意相关协议")
            return
        }
        if (mEtName.text.isNullOrEmpty()) {
            ToastHelper.show(this, "名称不可为空")
            return
        }
        if (SpecialCharValidator.containsSpecialChar(mEtName.text.toString())) {
            ToastHelper.show(this, "名称不可包含特殊字符")
            return
        }
        // The overlay stays up until a final outcome. Every branch that stops early calls
        // hideLoading.
        showLoading()

        // uploadFinished becomes true only after the long video succeeds, so both URLs are set
        // whenever this branch runs.
        if (uploadFinished) {
            // 先进行自监测，待返回后，进行实际的提交接口调用
            sendUploadRequest(mEtName.text.toString(), object : ResultCallback {
                override fun onResult(result: BaseHttpResult?, bizCode: Int) {
                    // The reference is cleared first, so a later back press does not cancel a
                    // request that has already finished.
                    cancelUploadRequest()

                    // bizCode 1 shows the no-network message and 2 the server-error message. Both
                    // end the attempt and hide the overlay.
                    if (bizCode == 1) {
                        ToastUtils.showShortToast(
                            this@AssetsSubmitActivity,
                            resources.getString(R.string.no_network_message)
                        )
                        hideLoading()
                        return
                    }
                    if (bizCode == 2) {
                        ToastUtils.showShortToast(
                            this@AssetsSubmitActivity,
                            resources.getString(R.string.sever_error_message)
                        )
                        hideLoading()
                        return
                    }

                    // Only auditRet 1 goes on to submitWork. Results 2 and 0 show the two
                    // sensitive-content messages and hide the overlay.
                    val audioTextResult = result as VideoAuditTextResult
                    if (audioTextResult.requestSuccess()) {
                        if (audioTextResult.auditRet == 2) {
                            ToastUtils.showShortToast(
                                this@AssetsSubmitActivity,
                                "您的名称内容疑似包含敏感信息，请修改内容"
                            )
                            hideLoading()
                        } else if (audioTextResult.auditRet == 0) {
                            ToastUtils.showShortToast(
                                this@AssetsSubmitActivity,
                                "您的名称内容包含敏感信息，请修改内容"
                            )
                            hideLoading()
                        } else if (audioTextResult.auditRet == 1) {
                            submitWork()
                        }
                    } else {
                        ToastUtils.showShortToast(
                            this@AssetsSubmitActivity, audioTextResult.message
                        )
                        hideLoading()
                    }
                }
            })
        } else {
            // The submit is deferred: the long upload's success handler sees submitPending and
            // calls submitRecord again.
            submitPending = true
            // This covers an earlier upload failure that cleared uploading. Example: after
            // onFailure, tapping submit restarts from the short video. If the files are gone the
            // restart fails, so the pending flag and the overlay are undone.
            if (!uploading) {
                startUploadTask()
                if (!uploading) {
                    submitPending = false
                    hideLoading()
                }
            }
        }

    }

    private fun submitWork() {
        // All request fields are read at send time, so the name and selections reflect the state
        // after the audit passed.
        val audioText = buildAudioText()
        LogUtil.debug(getLogTag(), "submitUrl audioText = " + audioText)
        val readUrl = uploadedReadUrl
        val recordUrl = uploadedRecordUrl
        val name = mEtName.text.toString()
        val genderType = mSexList[sexIndex].id
        val videoGestureType = mGestureList[gestureIndex].id
        val callback = object : ResultCallback {
            override fun onResult(result: BaseHttpResult?, bizCode: Int) {
                // The result is posted to the main handler because every branch touches views or
                // shows dialogs.
                ThreadHandlers.getMainHandler().post {
                    when (bizCode) {
                        1 -> {
                            ToastUtils.showShortToast(
                                this@AssetsSubmitActivity,
                                resources.getString(R.string.no_network_message)
                            )
                        }
                        2 -> {
                            ToastUtils.showShortToast(
                                this@AssetsSubmitActivity,
                                resources.getString(R.string.sever_error_message)
                            )
                        }
                        else -> {
                            // Any bizCode other than 1 or 2 is treated as a server response and
                            // cast to BaseVideoResult.
                            val submitResult = result as BaseVideoResult
                            if (submitResult.requestSuccess()) {
                                // On success the dialog appears and the local videos are deleted.
                                // The overlay is still hidden below.
                                showExitTipDialog()
                                deleteTempFiles()
                            } else {
                                ToastUtils.showShortToast(
                                    this@AssetsSubmitActivity,
                                    submitResult.message
                                )
                            }
                        }
                    }
                    // This runs after every branch, so the overlay never stays up once the submit
                    // request has answered.
                    hideLoading()
                }
            }
        }
        val request = AnchorTrainSubmitRequest(
            readUrl, recordUrl, name, genderType, videoGestureType, audioText, callback
        )
        submitRequest = request
        request.start(this)
    }

    private fun uploadFile(localPath: String, typeValue: String) {
        // 短视频上传成功后接着上传长视频，两段都完成后才算上传完成
        mFileUploader = UploadFileHelper(object : UploadFileHelper.UploadListener {
            override fun onProgress(progressRate: Int) {}

            override fun onFailure() {
                // A failure of either segment resets both flags on the main thread, which lets the
                // next submit restart the whole upload.
                ThreadHandlers.getMainHandler().post {
                    hideLoading()
                    uploading = false
                    uploadFinished = false
                    ToastHelper.show(this@AssetsSubmitActivity, "文件上传失败")
                }
            }

            override fun onSuccess(url: String?) {
                // After the short video succeeds, its URL is stored and the long upload starts
                // directly from this callback.
                if (typeValue == AssetsRecordActivity.typeShortValue) {
                    uploadedReadUrl = url
                    uploadFile(recordVideoPath!!, AssetsRecordActivity.typeLongValue)
                } else {
                    uploadedRecordUrl = url
                    // The final flags are set on the main thread, where submitRecord reads them.
                    ThreadHandlers.getMainHandler().post {
                        uploading = false
                        uploadFinished = true
                        // A submit tapped during upload only set submitPending, so submitRecord runs
                        // again here, on the main thread, and repeats the checkbox and name checks.
                        if (submitPending) {
                            submitPending = false
                            submitRecord()
                        }
                    }
                }
            }
        })
        // The remote file name is recordBaseName, "_", the type value and ".mp4", so both segments
        // share one base name and differ only by type.
        mFileUploader.startUpload(localPath, recordBaseName!! + "_" + typeValue + ".mp4", false, false)
    }
}
