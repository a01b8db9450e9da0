/*
 * Recording tips screen that shows two example videos and gates the recorder behind camera and
 * then microphone permission. Tapping start runs checkCameraPermission. A granted camera leads to
 * checkMicrophonePermission, and only a granted microphone reaches startRecordActivity, which
 * passes a timestamp name and finishes this screen. Each permission has a stored flag: 0 means
 * explain with PermissionDialog and then request. -1, set when the system reports
 * do-not-ask-again, means show PrivacyPromptDialog, which points to system settings. A granted
 * permission resets its flag to 0.
 */
package com.iflytek.uvoice.res.record

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.iflytek.common.util.DensityUtils
import com.iflytek.commonbiz.utils.SharedPrefsHelper
import com.iflytek.uvoice.R
import com.iflytek.uvoice.res.splash.PermissionDialog
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog
import com.iflytek.uvoice.res.voicepackage.VideoPreviewDialog
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class AssetsRecordTipsActivity: BaseAssetsActivity() {
    private lateinit var backButton: ImageView
    private lateinit var readTipImage: ImageView
    private lateinit var recordTipImage: ImageView
    private lateinit var readPlayButton: ImageView
    private lateinit var recordPlayButton: ImageView
    private lateinit var readTipText: TextView
    private lateinit var recordTipText: TextView

    /**
     * Preference keys for the per-permission flags, read with a default of 0, so a first run takes
     * the request path.
     */
    private val microphonePermissionKey = "refused_microphone_permission.key"
    private val cameraPermissionKey = "refused_camera_permission.key"

    /**
     * Each URL is both the source of a cover frame and the video played when its image or its play
     * button is tapped.
     */
    private val recordVideoUrl = "https://cdn.example/asset/asset/20240328/44834fcc-271f-47f7-ada3-3874490ef9fb.mp4"
    private val readVideoUrl = "https://cdn.example/avatar/5/gateway/20240328/video/9ce7c9f6d2336500.mp4"

    override fun getLogTag(): String {
        return "AssetsRecordTipsActivity"
    }

    override fun createImmersionBar(): ImmersionBar {
        val statusBarHelper = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .navigationBarColor(R.color.common_white)
            .keyboardEnable(false)
        return statusBarHelper;
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets_record_tips)
        initViews()
    }

    private fun initViews() {
        initTipImages()
        initTipTexts()
        backButton = findViewById(R.id.iv_go_back)
        findViewById<TextView>(R.id.startRecordButton).setOnClickListener { checkCameraPermission() }
        backButton.setOnClickListener { finish() }
    }

    private fun initTipImages() {
        readTipImage = findViewById(R.id.iv_read_tip)
        recordTipImage = findViewById(R.id.iv_record_tip)
        readPlayButton = findViewById(R.id.iv_play_read)
        recordPlayButton = findViewById(R.id.iv_play_record)

        // Both tip images use the same recipe as the entrance cover: first frame, centre crop,
        // placeholder, and 6 dp corners converted to pixels.
        val readRequestOptions = RequestOptions()
            .frame(0L)
            .placeholder(R.drawable.bg_assets_placeholder)
            .centerCrop()
        val corner = 6f
        val readRequestManager = Glide.with(this)
        readRequestManager.setDefaultRequestOptions(readRequestOptions)
        val readRequestBuilder = readRequestManager
            .load(readVideoUrl)
            .apply(RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(corner, this)
            )))
        readRequestBuilder.into(readTipImage)

        val recordRequestOptions = RequestOptions()
            .frame(0L)
            .placeholder(R.drawable.bg_assets_placeholder)
            .centerCrop()
        val recordRequestManager = Glide.with(this)
        recordRequestManager.setDefaultRequestOptions(recordRequestOptions)
        val recordRequestBuilder = recordRequestManager
            .load(recordVideoUrl)
            .apply(RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(corner, this)
            )))
        recordRequestBuilder.into(recordTipImage)

        recordTipImage.setOnClickListener { showVideoPreview(recordVideoUrl) }
        recordPlayButton.setOnClickListener { showVideoPreview(recordVideoUrl) }
        readTipImage.setOnClickListener { showVideoPreview(readVideoUrl) }
        readPlayButton.setOnClickListener { showVideoPreview(readVideoUrl) }
    }

    private fun showVideoPreview(url: String) {
        val dialog = VideoPreviewDialog(this, url)
        dialog.show()
    }

    private fun initTipTexts() {
        readTipText = findViewById(R.id.tv_tip_1)
        recordTipText = findViewById(R.id.tv_tip_2)

        var color = resources.getColor(R.color.common_color_326DF8)
        var readColorSpan = ForegroundColorSpan(color)
        // Suffixes show durations from AssetsRecordActivity's companion values. Example: a
        // 10-character tip text and durationShortValue 5 give the 5-character suffix "(约5s)", so
        // the colour span covers indices 10 to 15, only the appended part.
        val strSuffixRead = "(约${AssetsRecordActivity.durationShortValue}s)"
        val strSuffixRecord = "(约${AssetsRecordActivity.durationLongValue}s)"

        // The as-cast requires the layout text to be a plain String here; the spans are computed
        // after appending, so their offsets match the final text.
        var strRead = readTipText.text as String
        var strRecord = recordTipText.text as String

        strRead += strSuffixRead
        strRecord += strSuffixRecord

        val spannableStringRead = SpannableString(strRead)
        val spannableStringRecord = SpannableString(strRecord)

        // SPAN_EXCLUSIVE_INCLUSIVE gives the colour to text later inserted at the end, but not to
        // text inserted before the suffix.
        spannableStringRead.setSpan(
            readColorSpan,
            strRead.length - strSuffixRead.length,
            strRead.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableStringRecord.setSpan(
            readColorSpan,
            strRecord.length - strSuffixRecord.length,
            strRecord.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        readTipText.text = spannableStringRead
        recordTipText.text = spannableStringRecord
    }

    /**
     * directlyGo is true only from the camera grant callback, where the user has already agreed in
     * one dialog. With flag 0 the microphone request then starts at once, without a second
     * PermissionDialog. From checkCameraPermission it is false, so the dialog shows.
     */
    private fun checkMicrophonePermission(directlyGo: Boolean) {
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            // Resetting to 0 means a later revocation starts again from the explanation dialog
            // rather than the settings prompt.
            SharedPrefsHelper.put(this, microphonePermissionKey, 0)
            startRecordActivity()
        } else {
            when (SharedPrefsHelper.get(this, microphonePermissionKey, 0) as Int) {
                0 -> if (directlyGo) {
                    microphonePermissionListener.onAgree2()
                } else {
                    val dialog = PermissionDialog(this, 5)
                    dialog.setListener(microphonePermissionListener)
                    dialog.show()
                }
                else -> {
                    val dialog = PrivacyPromptDialog(this, "麦克风权限，无法开启录制")
                    dialog.setListener(object : PrivacyPromptDialog.Listener {
                        override fun onConfirm() {
                            XXPermissions.startPermissionActivity(this@AssetsRecordTipsActivity)
                        }
                    })
                    dialog.show()
                    return
                }
            }
        }
    }

    /**
     * Handler for the start button; the camera is checked first. Granted leads to
     * checkMicrophonePermission(false). Flag 0 shows PermissionDialog wired to
     * cameraPermissionListener, and any other flag shows the settings prompt. Nothing proceeds
     * until the user responds to the dialog.
     */
    private fun checkCameraPermission() {
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            SharedPrefsHelper.put(this, cameraPermissionKey, 0)
            checkMicrophonePermission(false)
        } else {
            when (SharedPrefsHelper.get(this, cameraPermissionKey, 0) as Int) {
                0 -> {
                    val dialog = PermissionDialog(this, 5)
                    dialog.setListener(cameraPermissionListener)
                    dialog.show()
                    return
                }
                else -> {
                    val dialog = PrivacyPromptDialog(this, "摄像头权限，无法开启录制")
                    dialog.setListener(object : PrivacyPromptDialog.Listener {
                        override fun onConfirm() {
                            XXPermissions.startPermissionActivity(this@AssetsRecordTipsActivity)
                        }
                    })
                    dialog.show()
                    return
                }
            }
        }
    }

    /**
     * onReject does nothing, so declining leaves the user on this screen with the flag unchanged,
     * and the dialog reappears on the next tap.
     */
    private val cameraPermissionListener: PermissionDialog.PermissionDialogListener =
        object :PermissionDialog.PermissionDialogListener {
        override fun onReject() {
        }

        override fun onAgree2() {
            val permission = Manifest.permission.CAMERA
            // If onDenied reports doNotAskAgain, the flag becomes -1 so later taps show only the
            // prompt. onGranted moves on to the microphone check without its dialog.
            val recorder = XXPermissions.with(this@AssetsRecordTipsActivity).permission(permission)
            recorder.request(object : OnPermissionCallback {
                // A plain denial leaves the flag at 0, so the next tap shows the explanation
                // dialog again.
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        SharedPrefsHelper.put(this@AssetsRecordTipsActivity, cameraPermissionKey, -1)
                    }
                }

                override fun onGranted(permissions: List<String>, doNotAskAgain: Boolean) {
                    checkMicrophonePermission(true)
                }
            })
        }
    }

    /**
     * Same flow as cameraPermissionListener, but for RECORD_AUDIO; it is invoked both from the
     * dialog and directly when directlyGo is true.
     */
    private val microphonePermissionListener: PermissionDialog.PermissionDialogListener =
        object : PermissionDialog.PermissionDialogListener {
        override fun onReject() {
        }

        override fun onAgree2() {
            val permission = Manifest.permission.RECORD_AUDIO
            // If onDenied reports doNotAskAgain, the flag becomes -1. onGranted opens the recorder
            // directly.
            val recorder = XXPermissions.with(this@AssetsRecordTipsActivity).permission(permission)
            recorder.request(object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        SharedPrefsHelper.put(this@AssetsRecordTipsActivity, microphonePermissionKey, -1)
                    }
                }

                override fun onGranted(permissions: List<String>, doNotAskAgain: Boolean) {
                    startRecordActivity()
                }
            })

        }

    }

    /**
     * The video name is the current epoch time in milliseconds as a decimal string, passed under
     * extraVideoName; finishing here means going back from the recorder does not return to the
     * tips.
     */
    private fun startRecordActivity() {
        val intent = Intent(this, AssetsRecordActivity::class.java)
        val videoName = System.currentTimeMillis().toString()
        intent.putExtra(AssetsRecordActivity.extraVideoName, videoName)
        startActivityWithAnim(intent, R.anim.anim_come_in_from_right_fast, R.anim.anim_out_to_right_fast)
        finish()
    }
}
