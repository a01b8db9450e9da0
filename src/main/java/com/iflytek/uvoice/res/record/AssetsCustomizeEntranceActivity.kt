/*
 * Entry screen for asset customisation: it shows a rounded cover frame taken from a remote video,
 * plays a preview video in a dialog, and leads to the recording tips. initViews binds the buttons
 * and calls loadVideoCover. loadVideoCover binds the cover image itself, so it must run before
 * anything touches tipVideoImage. Moving forward finishes this screen, so going back from the tips
 * screen does not return here.
 */
package com.iflytek.uvoice.res.record

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.iflytek.common.util.DensityUtils
import com.iflytek.uvoice.R
import com.iflytek.uvoice.res.voicepackage.VideoPreviewDialog
import com.gyf.immersionbar.ImmersionBar

class AssetsCustomizeEntranceActivity: BaseAssetsActivity(){
    private lateinit var backButton: ImageView
    private lateinit var startRecordButton: TextView
    private lateinit var tipVideoImage: ImageView
    private lateinit var playButton: ImageView

    /**
     * Both point at remote videos: the first supplies only the cover frame, and the second is what
     * the preview dialog plays.
     */
    private val coverUrl: String = "https://cdn.example/asset/asset/20240328/54fad146-d33e-487c-a4ca-95156860b275.mp4"
    private val previewUrl: String = "https://cdn.example/asset/asset/20240328/6c9cfbac-774b-4185-9fd8-b83e680c6e91.mp4"

    override fun getLogTag(): String {
        return "AssetsCustomizeEntranceActivity"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets_customize_entrance)
        initViews()
    }

    /**
     * Dark status-bar icons over a transparent status bar, with a white navigation bar;
     * BaseAssetsActivity calls init on this after super.onCreate.
     */
    override fun createImmersionBar(): ImmersionBar {
        val statusBarHelper = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .navigationBarColor(R.color.common_white)
            .keyboardEnable(false)
        return statusBarHelper;
    }

    private fun initViews() {
        startRecordButton = findViewById(R.id.btn_start_record)
        playButton = findViewById(R.id.iv_play_btn)
        backButton = findViewById(R.id.iv_go_back)

        loadVideoCover()

        startRecordButton.setOnClickListener{ goToRecordTips() }
        playButton.setOnClickListener{ showVideoPreview() }
        backButton.setOnClickListener{ finish() }
    }

    private fun loadVideoCover() {
        tipVideoImage = findViewById(R.id.iv_tip_video)
        // frame(0L) asks Glide for the video frame at time zero, centre-cropped, with the
        // placeholder shown until it loads; these become the defaults of the activity-scoped
        // request manager.
        val requestOptions = RequestOptions()
            .frame(0L)
            .placeholder(R.drawable.bg_asset_item_cover)
            .centerCrop()
        // Corner radius in dp, converted to pixels for RoundedCorners according to screen density.
        val corner = 6f
        val requestManager = Glide.with(this)
        requestManager.setDefaultRequestOptions(requestOptions)
        val requestBuilder = requestManager
            .load(coverUrl)
            .apply(RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(corner, this))))
        requestBuilder.into(tipVideoImage)

        tipVideoImage.setOnClickListener { showVideoPreview() }
    }

    private fun showVideoPreview() {
        val dialog = VideoPreviewDialog(this, previewUrl)
        dialog.show()
    }

    private fun goToRecordTips() {
        val intent = Intent(this, AssetsRecordTipsActivity::class.java)
        startActivityWithAnim(intent, R.anim.anim_come_in_from_right_fast, R.anim.anim_out_to_right_fast)
        finish()
    }

}
