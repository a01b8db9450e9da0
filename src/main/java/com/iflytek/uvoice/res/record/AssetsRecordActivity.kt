/*
 * Runs a guided camera recording: after a tip dialog and a start tap, it records two timed passes
 * with MediaRecorder over Camera2, then opens AssetsSubmitActivity with the video name. initData
 * reads the name and tips, initView wires the controls, and initCamera finds camera ids and opens
 * the camera once the preview surface exists. Each pass, startRecordingCountdown prepares the
 * recorder, swaps in a capture session feeding both preview and recorder surfaces, and runs a
 * CountDownTimer whose onFinish chains the next step through delayed main-thread posts. Camera
 * callbacks run on a dedicated HandlerThread, and isCancelled stops queued posts once the screen
 * is leaving.
 */
package com.iflytek.uvoice.res.record

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.iflytek.common.util.log.LogUtil
import com.iflytek.uvoice.R
import com.iflytek.uvoice.helper.CacheForEverHelper
import com.iflytek.uvoice.utils.MediaUtils
import com.iflytek.widget.AutoFitSurfaceView
import com.iflytek.widget.getBestPreviewSize
import com.iflytek.ys.core.thread.ThreadHandlers
import com.iflytek.ys.core.toast.ToastUtils
import com.evdatix.dependency.widget.NumTickSeekBar

import com.gyf.immersionbar.ImmersionBar

import kotlin.math.roundToInt

class AssetsRecordActivity : BaseAssetsActivity() {

    /**
     * Read-only getters expose the private keys and values to other classes; extraVideoName is the
     * same key that initData reads and goToSubmit writes.
     */
    companion object {
        val extraVideoName: String
            get() = EXTRA_VIDEO_NAME
        private const val EXTRA_VIDEO_NAME = "key_video_name"

        val durationShortValue: Int
            get() = DURATION_SHORT
        val durationLongValue: Int
            get() = DURATION_LONG
        val typeLongValue: String
            get() = TYPE_LONG_KEY
        val typeShortValue: String
            get() = TYPE_SHORT_KEY

        /**
         * Both durations are 10; the countdown lengths this class actually runs come from the
         * literals in startRecordingCountdown.
         */
        private const val DURATION_SHORT: Int = 10
        private const val DURATION_LONG: Int = 10

        /**
         * Pass keys: "1" is the 11-second first pass split into clips 1 and 2, "2" is the
         * 10-second clip 3; the key is also handed to MediaUtils.getVideoPath when building the
         * output path.
         */
        private const val TYPE_SHORT_KEY = "1"
        private const val TYPE_LONG_KEY = "2"
    }

    /**
     * Timer of the current pass, replaced by each startRecordingCountdown and cancelled by
     * finishRecording or onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var videoName: String
    private lateinit var cameraManager: CameraManager
    private lateinit var previewView: AutoFitSurfaceView
    /**
     * Replaced whenever preview or recording restarts; being lateinit, closeCaptureSession checks
     * isInitialized before the first session exists.
     */
    private lateinit var captureSession: CameraCaptureSession
    /**
     * Recording size from MediaUtils.getMaxOutputSize for the selected lens; null makes
     * setUpMediaRecorder abort the pass.
     */
    private var previewSize: Size? = null
    private lateinit var ivReverseCamera: ImageView
    private lateinit var rvTimeCount: RelativeLayout//这是倒计时布局
    private lateinit var tvTipWords: TextView
    private lateinit var tvTimeCount: TextView
    private lateinit var tvClipName: TextView//当前录制唇形片段的名字
    private lateinit var rvStartRecord: RelativeLayout//开始录制布局
    private lateinit var ivGoBack: ImageView
    private lateinit var ivStartRecord: ImageView
    private lateinit var seekBar: NumTickSeekBar
    /**
     * Created once in initCamera and reused across both passes through reset(); null after
     * releaseMediaRecorder.
     */
    private var mediaRecorder: MediaRecorder? = null

    private var cameraDevice: CameraDevice? = null
    /**
     * Set when the screen is leaving; every delayed post checks it so a queued step cannot start
     * recording or open another screen afterwards.
     */
    private var isCancelled: Boolean = false
    private var useFrontCamera: Boolean = true
    /**
     * Filled only as a side effect of logCameraIds, so both stay null until initCamera runs, and a
     * device without a lens of that facing leaves its id null.
     */
    private var backCameraId: String? = null
    private var frontCameraId: String? = null

    //提示语列表
    private val tipList: MutableList<String> = mutableListOf()

    //创建一个HandlerThread用于相机操作
    private val cameraThread =
        HandlerThread("CameraThread").apply { start() }

    //创建一个Handler用于相机线程
    private val cameraHandler = Handler(cameraThread.looper)

    /**
     * Follows useFrontCamera; null if the wanted facing was not found, which openCamera reports
     * with a toast.
     */
    private val cameraId: String?
        get() = if (useFrontCamera) frontCameraId else backCameraId

    override fun getLogTag(): String {
        return "AssetsRecordActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets_record)

        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before anything is released so pending main-thread posts stop acting.
        isCancelled = true
        countDownTimer?.cancel()
        releaseMediaRecorder()
        //关闭相机操作线程
        cameraThread.quitSafely()
    }

    /**
     * The back key goes through finishRecording(true), which releases camera and recorder and
     * opens the tips screen before finishing; super is not called for that key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishRecording(true)
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Closes the device whenever the screen stops; a failure is only logged so teardown goes on.
     * Session and recorder are left to finishRecording and onDestroy.
     */
    override fun onStop() {
        super.onStop()
        try {
            cameraDevice?.close()
        } catch (exc: Throwable) {
            LogUtil.error(getLogTag(), "Error closing camera exc = $exc")
        }
        cameraDevice = null
    }

    override fun createImmersionBar(): ImmersionBar {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .navigationBarColor(R.color.black)
                .keyboardEnable(false)
    }

    /**
     * Fits the view's aspect ratio to the size getBestPreviewSize picks for a SurfaceHolder on
     * this display. The local shadows the field, so the recording size in previewSize is
     * untouched. Does nothing while cameraId is null.
     */
    private fun updatePreviewSize() {
        val cameraId = cameraId ?: return
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val previewSize = getBestPreviewSize(
                previewView.display,
                characteristics,
                SurfaceHolder::class.java
        )
        LogUtil.debug(getLogTag(), "Selected preview size: $previewSize")
        previewView.setAspectRatio(previewSize.width, previewSize.height)
    }

    /**
     * A missing or empty video name stops here with a toast, so views, camera and dialog are never
     * set up. Otherwise tips from the cached app config refill tipList; an absent list leaves it
     * empty and the views fall back to string resources.
     */
    private fun initData() {
        val videoName = intent.getStringExtra(EXTRA_VIDEO_NAME)
        if (videoName.isNullOrEmpty()) {
            ToastUtils.show(this, "数据初始化失败")
        } else {
            this.videoName = videoName
            tipList.clear()
            val configList =
                    CacheForEverHelper.getAppBaseConfig()?.diyH5Config?.assets_tips
            if (configList.isNullOrEmpty()) {
                LogUtil.debug(getLogTag(), "tip configList.isNullOrEmpty()")
            } else tipList.addAll(configList)

            initView()
        }
    }

    private fun initView() {
        ivStartRecord = findViewById(R.id.iv_start_record)
        ivReverseCamera = findViewById(R.id.iv_reverse_camera)
        rvTimeCount = findViewById(R.id.rv_time_count)
        tvTipWords = findViewById(R.id.tv_tip_words)
        tvTimeCount = findViewById(R.id.tv_time_count)
        tvClipName = findViewById(R.id.tv_video_clip_name)
        rvStartRecord = findViewById(R.id.rv_start_record)
        ivGoBack = findViewById(R.id.iv_go_back)
        seekBar = findViewById(R.id.seek_bar_time_value)
        // The seek bar only displays countdown progress, so touch input is turned off.
        seekBar.isEnabled = false

        ivReverseCamera.visibility = View.VISIBLE
        if (tipList.size >= 1) {
            tvTipWords.text = tipList[0]
        } else {
            tvTipWords.text = getString(R.string.sample_tips)
        }
        initCamera()

        // Tapping start shows a steadiness toast, hides the start layout and, 4000 ms later unless
        // the screen was left, begins the first pass.
        ivStartRecord.setOnClickListener {
            MediaUtils.showToast(
                this,
                "请保持画面稳定，环境安静。", Toast.LENGTH_LONG, true
            )
            hideRecordStart()
            ThreadHandlers.getMainHandler().postDelayed({
                if (!isCancelled)
                    hideReverseCameraAndStart()
            }, (4 * 1000).toLong())
        }
        ivReverseCamera.setOnClickListener {
            switchCamera()
        }

        ivGoBack.setOnClickListener { finishRecording(true) }

        val title = getString(R.string.record_tip_title)
        val subtitle = getString(R.string.record_tip_subtitle)
        val btnContent = getString(R.string.record_tip_close)
        // The start layout stays hidden until this dialog's button callback runs.
        val tipDialog = TipDialog(this, title, subtitle, btnContent) {
            rvStartRecord.visibility = View.VISIBLE
        }
        tipDialog.show()
    }

    /**
     * logCameraIds must run before getMaxOutputSize, because it is what fills the front and back
     * ids that cameraId reads. The camera opens only in surfaceCreated, once the preview surface
     * exists to target.
     */
    private fun initCamera() {
        previewView = findViewById(R.id.preview_surface_view)

        //获取CameraManager实例
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        logCameraIds()

        mediaRecorder = MediaRecorder()
        //获取可用相机输出尺寸
        previewSize = MediaUtils.getMaxOutputSize(cameraId, cameraManager)

        previewView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                updatePreviewSize()
                // openCamera is posted to the UI thread; its device callbacks then arrive on
                // cameraHandler.
                runOnUiThread { openCamera(cameraId) }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
        })
    }

    /**
     * 为了确定当前手机的前置以及后置摄像头 的id
     */
    private fun logCameraIds() {
        getCameraIdList().forEach {
            LogUtil.debug(getLogTag(), "摄像头 id = $it 属性为 ${getCameraFacingName(it)}")
        }
    }

    private fun getCameraIdList() = cameraManager.cameraIdList
    /**
     * Besides naming the facing, stores the id of each front or back lens it meets; with several
     * lenses of one facing, the last listed wins. The !! throws if a camera reports no
     * LENS_FACING.
     */
    private fun getCameraFacingName(cameraId: String): String {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        return when (characteristics.get(CameraCharacteristics.LENS_FACING)!!) {
            CameraCharacteristics.LENS_FACING_FRONT -> {
                frontCameraId = cameraId
                "前摄(Front)"
            }

            CameraCharacteristics.LENS_FACING_BACK -> {
                backCameraId = cameraId
                "后摄(Back)"
            }

            CameraCharacteristics.LENS_FACING_EXTERNAL -> "外置(External)"
            else -> "Unknown"
        }
    }

    /**
     * A null id aborts with a toast. On success the device is stored and startPreview(true) runs
     * on the camera thread; a disconnect ends the screen via finishRecording(true), and an error
     * closes the device and leaves cameraDevice null.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(cameraId: String?) {
        if (cameraId == null) {
            LogUtil.error(getLogTag(), "openCamera fail cameraId == null")
            ToastUtils.show(this, "获取摄像头失败")
            return
        }
        cameraManager.openCamera(
            cameraId,
            object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    startPreview(true)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    finishRecording(true)
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    cameraDevice = null
                    ToastUtils.show(this@AssetsRecordActivity, "openCamera Failed:$error")
                }
            },
            cameraHandler
        )
    }

    /**
     * The size is recomputed for the newly chosen lens before the old device closes and the new
     * one opens; the preview restarts from that device's onOpened.
     */
    private fun switchCamera() {
        useFrontCamera = !useFrontCamera
        previewSize = MediaUtils.getMaxOutputSize(cameraId, cameraManager)
        releaseCamera()
        openCamera(cameraId)
    }

    private fun releaseCamera() {
        cameraDevice?.close()
        cameraDevice = null
    }

    /**
     * With isTakePhoto true, the first configured session is closed at once and
     * startPreview(false) builds the session that carries a repeating TEMPLATE_PREVIEW request on
     * the preview surface only; nothing is recorded through it. A missing device only toasts and
     * logs.
     */
    private fun startPreview(isTakePhoto: Boolean) {
        val surfaceList = listOf(previewView.holder.surface)
        val device = cameraDevice
        if (device == null) {
            ToastUtils.show(application, "获取预览摄像头设备失败")
            LogUtil.error(getLogTag(), "startPreview fail device == null")
            return
        }
        device.createCaptureSession(
            surfaceList,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    captureSession = session
                    if (isTakePhoto) {
                        closeCaptureSession()
                        startPreview(false)
                    } else {
                        val builder: CaptureRequest.Builder =
                            cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                        builder.addTarget(previewView.holder.surface)

                        // 基于构建器创建并保存请求，然后将其提交到相机设备
                        captureSession.setRepeatingRequest(
                            builder.build(),
                            null,
                            cameraHandler
                        )
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    ToastUtils.show(
                        application,
                        "未识别到可用设备"
                    )
                }
            },
            cameraHandler
        )
    }

    /**
     * 隐藏切换摄像头按钮并开始录制倒计时
     */
    private fun hideReverseCameraAndStart() {
        ivReverseCamera.visibility = View.GONE
        startRecordingCountdown(TYPE_SHORT_KEY)
    }

    /**
     * @param type TYPE_SHORT_KEY 录制片段1和片段2，TYPE_LONG_KEY 录制片段3
     */
    private fun startRecordingCountdown(type: String) {
        // Short pass: 11000 ms for two 5-second clips; long pass: 10000 ms for clip 3, both
        // ticking every 1000 ms.
        val countdown = if (type == TYPE_SHORT_KEY) 11000L else 10000L
        countDownTimer = object : CountDownTimer(countdown, 1000L) {
            // Shows 00:00, then after 500 ms stops the recorder and hides the countdown. After the
            // short pass a 4000 ms pause precedes the long pass; after the long pass submission
            // follows 500 ms later. Each post re-checks isCancelled.
            override fun onFinish() {
                runOnUiThread {
                    updateCountdownText(0)
                    ThreadHandlers.getMainHandler().postDelayed({
                        if (!isCancelled) {
                            hideTimeCount()
                            if (type == typeShortValue) {
                                MediaUtils.showToast(
                                    this@AssetsRecordActivity,
                                    "请保持嘴部闭合", Toast.LENGTH_LONG,
                                    false
                                )
                                ThreadHandlers.getMainHandler().postDelayed({
                                    if (!isCancelled) {
                                        startRecordingCountdown(typeLongValue)
                                    }
                                }, 4000L)
                            } else {
                                ThreadHandlers.getMainHandler().postDelayed({
                                    if (!isCancelled) {
                                        goToSubmit()
                                    }
                                }, 500L)
                            }
                        }
                    }, 500L)
                }

            }

            override fun onTick(millisUntilFinished: Long) {
                // Rounding turns remaining milliseconds into whole seconds. In the short pass,
                // ticks near 11 down to 6 show 5 down to 0 for clip 1, the tick near 5 switches
                // label and tip to clip 2 and shows 5, and 4 to 1 show as they are; onFinish then
                // shows 0.
                val count = (millisUntilFinished / 1000.0).roundToInt()
                if (type == typeShortValue) {
                    if (count >= 6) {
                        updateCountdownText(count - 6)
                    } else if (count == 5) {
                        tvClipName.text = "片段2"
                        if (tipList.size >= 2) {
                            tvTipWords.text = tipList[1]
                        } else {
                            tvTipWords.text = resources.getString(R.string.sample_tips_2)
                        }
                        updateCountdownText(5)
                    } else {
                        updateCountdownText(count)
                    }
                } else {
                    updateCountdownText(count)
                }
            }

        }
        // Label, seek bar range and starting text (00:05 or 00:10) are set before recording
        // starts, so the first tick matches what is already shown.
        if (type == TYPE_SHORT_KEY) {
            tvClipName.text = "片段1"
            seekBar.maxProgress = 5
            updateCountdownText(5)
        } else {
            tvTipWords.text = resources.getString(R.string.sample_tips_3)
            tvClipName.text = "片段3"
            seekBar.maxProgress = 10
            updateCountdownText(10)
        }
        tvTipWords.visibility = View.VISIBLE
        rvTimeCount.visibility = View.VISIBLE
        // The recorder session is requested before the timer starts; recording itself begins only
        // when that session is configured on the camera thread.
        startRecordingSession(type)
        countDownTimer?.start()
    }

    private fun closeCaptureSession() {
        // 相机会话尚未配置时无需关闭
        if (::captureSession.isInitialized) captureSession.close()
    }

    /**
     * Shared teardown: marks cancelled first, stops the timer, closes session, device and recorder
     * in that order, then optionally opens the tips screen and finishes.
     */
    private fun finishRecording(startTips: Boolean) {
        isCancelled = true
        countDownTimer?.cancel()
        closeCaptureSession()
        releaseCamera()
        releaseMediaRecorder()
        if (startTips) startTipsActivity()
        finish()
    }

    private fun hideRecordStart() {
        rvStartRecord.visibility = View.GONE
    }

    /**
     * Ends a pass: stop finalizes the current file, reset returns the recorder to its idle state
     * so setUpMediaRecorder can configure it again, and the preview-only session is restored.
     */
    private fun resetRecorder() {
        mediaRecorder?.apply {
            // A pass whose recorder could not be set up (no output size) never started it, and
            // stop() throws then.
            try {
                stop()
            } catch (exc: IllegalStateException) {
                LogUtil.error(getLogTag(), "stop recorder exc = $exc")
            }
            reset()
        }
        startPreview(false)
    }

    /**
     * The preview session is closed before the recorder is prepared; if setup fails,
     * setUpMediaRecorder has already restarted the preview, and this returns. With no camera
     * device no session is created and nothing is recorded.
     */
    private fun startRecordingSession(type: String) {
        closeCaptureSession()
        if (!setUpMediaRecorder(type)) return

        // Set up Surface for the MediaRecorder
        val recorderSurface = mediaRecorder!!.surface
        val surfaces = ArrayList<Surface>().apply {
            // Set up Surface for camera preview
            add(previewView.holder.surface)
            // Set up Surface for the MediaRecorder
            add(recorderSurface)
        }

        cameraDevice?.createCaptureSession(
            surfaces,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    val captureRequest =
                        cameraDevice!!.createCaptureRequest(
                            CameraDevice.TEMPLATE_RECORD
                        ).apply {
                            addTarget(previewView.holder.surface)
                            addTarget(recorderSurface)
                        }

                    // Start a capture session, then start recording
                    captureSession.setRepeatingRequest(
                        captureRequest.build(),
                        null,
                        cameraHandler
                    )
                    // Recording starts only after the repeating TEMPLATE_RECORD request targeting
                    // the recorder surface has been submitted.
                    mediaRecorder?.start()
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    ToastUtils.show(
                        this@AssetsRecordActivity,
                        "未识别到设备，录制失败"
                    )
                }
            },
            cameraHandler
        )
    }

    /**
     * Formats seconds as 00:SS (5 gives 00:05, 10 gives 00:10) and sets progress to maxProgress
     * minus count, so with a maximum of 5 a count of 5 gives progress 0 and a count of 0 gives 5.
     */
    private fun updateCountdownText(count: Int) {
        val timeText: String
        if (count >= 10) timeText = String.format("00:%d", count)
        else timeText = String.format("00:0%d", count)
        LogUtil.debug(getLogTag(), "count = $count timeText = $timeText")
        seekBar.selectProgress = seekBar.maxProgress - count
        tvTimeCount.text = timeText
    }

    /**
     * Returns false, after a toast and a preview restart, when no recording size is known. The
     * orientation hint is set only when the sensor orientation equals MediaUtils.defaultRotation
     * or reverseRotation, using the first entry of the matching table. cameraId!! throws if the
     * chosen facing was not found.
     */
    private fun setUpMediaRecorder(type: String): Boolean {
        val path: String = MediaUtils.getVideoPath(videoName, type)
        // Get the characteristics of the camera
        val characteristics: CameraCharacteristics =
            cameraManager.getCameraCharacteristics(cameraId!!)
        // Check the orientation of the camera sensor
        val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
        if (sensorOrientation == MediaUtils.defaultRotation) {
            mediaRecorder?.setOrientationHint(MediaUtils.orientations[0])
        } else if (sensorOrientation == MediaUtils.reverseRotation) {
            mediaRecorder?.setOrientationHint(MediaUtils.inverseOrientations[0])
        }

        val size = previewSize
        if (size == null) {
            ToastUtils.show(this, "开启录制失败，请检查您的设备是否支持9：16")
            resetRecordingAndPreview()
            return false
        }
        LogUtil.debug(getLogTag(), "setUpMediaRecorder getVideoSize size.width = ${size.width} height = ${size.height}")
        // MediaRecorder needs this order: sources, then output format, then file, video parameters
        // and encoders, then prepare; a setter out of order throws IllegalStateException. 10000000
        // is the bit rate in bits per second and 30 the frame rate.
        mediaRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(path)
            setVideoEncodingBitRate(10000000)
            setVideoFrameRate(30)
            setVideoSize(size.width, size.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            prepare()
        }

        return true
    }

    /**
     * Used when setup aborts before the recorder was started, so only reset is needed here, not
     * stop.
     */
    private fun resetRecordingAndPreview() {
        mediaRecorder?.reset()
        startPreview(false)
    }

    /**
     * Runs at the end of each pass, finalizing its file before the countdown views disappear.
     */
    private fun hideTimeCount() {
        resetRecorder()
        rvTimeCount.visibility = View.GONE
        tvTipWords.visibility = View.GONE
    }

    /**
     * 录制结束后，开始提交
     */
    private fun goToSubmit() {
        // Passes the video name on under the same extra key, then tears down with startTips false
        // so the tips screen is not opened.
        val intent = Intent(this, AssetsSubmitActivity::class.java).apply {
            putExtra(AssetsRecordActivity.extraVideoName, videoName)
        }
        startActivityWithAnim(
            intent,
            R.anim.anim_bottom_in,
            R.anim.anim_top_out
        )
        finishRecording(false)
    }

    /**
     * 释放相关资源
     */
    private fun releaseMediaRecorder() {
        // Nulling the field makes later mediaRecorder?. calls do nothing, so finishRecording
        // followed by onDestroy releases only once.
        mediaRecorder?.release()
        mediaRecorder = null
    }

    /**
     * 打开录制提示页面
     */
    private fun startTipsActivity() {
        // Opened when recording is abandoned by back key, back button or camera disconnect.
        val nextIntent = Intent(this, AssetsRecordTipsActivity::class.java)
        startActivityWithAnim(
            nextIntent,
            R.anim.anim_bottom_in,
            R.anim.anim_top_out
        )
    }
}
