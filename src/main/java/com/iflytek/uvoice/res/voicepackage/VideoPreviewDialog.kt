/*
 * A dialog that plays one video in a looping, rounded-corner surface and shows a small loading
 * spinner while the video buffers. The constructor inflates the layout first, then creates the
 * player from PlayerFactory, binds it to the surface and starts playback. initView must run before
 * startPlayer because startPlayer uses the surface view. Player callbacks toggle the spinner
 * through runOnMainThread. Each cancel path (the close button, a touch outside the dialog or back)
 * reaches onCancel, which stops and releases the player.
 */
package com.iflytek.uvoice.res.voicepackage

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import com.iflytek.uvoice.R
import com.iflytek.uvoice.res.view.RoundCornerSurfaceView
import com.iflytek.uvoice.res.view.SmallLoadingView
import com.iflytek.uvoice.videoplayer.CustomVideoPlayer
import com.iflytek.uvoice.videoplayer.PlayerFactory
import com.iflytek.uvoice.videoplayer.PlayerListener
import com.iflytek.uvoice.videoplayer.PlayerState
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.ys.core.util.common.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoPreviewDialog(
        context: Context,
        var videoUrl: String?,
) :
        Dialog(context), DialogInterface.OnCancelListener {

    private lateinit var surfaceView: RoundCornerSurfaceView
    private lateinit var loadingView: SmallLoadingView
    private lateinit var closeButton: ImageView
    private var player: CustomVideoPlayer? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        startPlayer()
    }

    /**
     * An empty text, as in the buffering case, hides the loading label and leaves only the
     * spinning icon.
     */
    fun showLoading(text: String) {
        runOnMainThread {
            loadingView.setLoadingText(text)
            loadingView.show()
        }
    }

    /**
     * Posts the block to the main dispatcher, so view changes run on the UI thread whichever
     * thread the player callback used.
     */
    fun runOnMainThread(block: () -> Unit){
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }

    fun hideLoading() {
        runOnMainThread {
            loadingView.hide()
        }
    }

    fun startPlayer() {
        // Uses a 15 dp corner radius, converted to pixels, for the surface clip.
        surfaceView.setSurfaceViewCorner(DensityUtils.dpToPx(15.0).toFloat())
        player = PlayerFactory.createPlayer()
        player?.init(context, surfaceView)
        // With a null URL, no source list is set, but play is still called.
        videoUrl?.let {
            player?.setUrls(listOf(it))
        }
        player?.setLooping(true)
        player?.addListener(object : PlayerListener {

            override fun onCompleted() {
                hideLoading()
            }

            override fun onStateChanged(status: PlayerState) {
                // Playing and ended hide the spinner and buffering shows it with no text; any
                // other state leaves the spinner as it is.
                when(status){
                    PlayerState.STATE_PLAYING->{
                        hideLoading()
                    }
                    PlayerState.STATE_BUFFERING->{
                        showLoading("")
                    }
                    PlayerState.STATE_ENDED->{
                        hideLoading()
                    }
                    else->{
                    }
                }
            }

            override fun onProgress(position: Long, duration: Long) {
            }

            override fun onError(message: String) {
                // Prefixing an empty string turns the message into a string before it is shown.
                ToastUtils.show(context, "" + message)
            }
        })
        player?.play()

    }

    fun initView() {
        setCanceledOnTouchOutside(true)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_voicepackage_previewv, null)
        surfaceView = rootView.findViewById(R.id.sv_action_preview)
        loadingView = rootView.findViewById(R.id.loading_view)
        closeButton = rootView.findViewById(R.id.iv_close)
        closeButton.setOnClickListener {
            cancel()
        }
        setContentView(rootView)
        setOnCancelListener(this)
    }



    /**
     * Stopping and releasing the player here ends playback and frees the player whenever the
     * dialog is cancelled.
     */
    override fun onCancel(dialog: DialogInterface?) {
        dismiss()
        player?.stop()
        player?.release()
    }
}
