package com.iflytek.uvoice.videoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.PlaybackException
import com.iflytek.common.util.log.LogUtil
import com.iflytek.idata.util.Logging
import com.iflytek.ys.core.util.system.IflyEnvironment as SystemEnvironment

import k.g.a.a.e2
import k.g.a.a.o2
import k.g.a.a.r1
import k.g.a.a.s3.c0
import k.g.a.a.s3.h0
import k.g.a.a.u1
import k.g.a.a.w3.r_2
import k.g.a.a.y3.y

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.max

class CustomVideoPlayer {

    private lateinit var context: Context
    private var player: u1? = null
    private var urls: List<String> = ArrayList()
    private var looping: Boolean = false
    private lateinit var surfaceView: SurfaceView
    private val listeners: ArrayList<PlayerListener> = arrayListOf()
    private val progressHandler = Handler(Looper.getMainLooper())

    private val videoListener = object : o2.e {
        // Playback state changes: 1 idle, 2 buffering, 3 ready, 4 ended
        override fun t(playbackState: Int) {
            Logging.i("CustomVideoPlayer", "onPlaybackStateChanged playbackState=$playbackState ")
            when (playbackState) {
                1 -> forEachListener { it.onStateChanged(PlayerState.STATE_IDLE) }
                2 -> forEachListener { it.onStateChanged(PlayerState.STATE_BUFFERING) }
                3 -> {
                    forEachListener { it.onStateChanged(PlayerState.STATE_READY) }
                    // After READY, PLAYING is reported as well, but only when x() returns true.
                    if (player?.x() == true) {
                        forEachListener { it.onStateChanged(PlayerState.STATE_PLAYING) }
                    }
                    // Each time the state reaches READY, this restarts the progress loop.
                    startProgressTimer()
                }
                4 -> forEachListener { it.onStateChanged(PlayerState.STATE_ENDED) }
            }
        }

        // Video size changed
        override fun f(videoSize: y) {
            resetSurfaceLayoutParams(surfaceView, videoSize.a, videoSize.b)
        }

        // Playback error
        override fun Q(error: PlaybackException) {
            // The error is reported as "errorCode&" followed by the exception's string form.
            forEachListener { it.onError("${error.errorCode}&${error}") }
        }

        // First frame rendered
        override fun c() {
            forEachListener { it.onRenderedFirstFrame() }
        }
    }

    fun addListener(listener: PlayerListener) {
        // Duplicate listeners are ignored, and notification follows the order they were added.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    private fun createMediaSource(url: String): c0 {
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = r_2.a(context)
        val mediaItem = e2.c(url)
        // This is the MediaSource representing the media to be played.
        return h0.b(dataSourceFactory).a(mediaItem)
    }

    fun release() {
        progressHandler.removeCallbacksAndMessages(null)
        player?.stop()
        player?.release()
    }


    fun init(context: Any?, containerView: Any) {
        // A null context throws here, and a non-Context argument fails the cast, so init must
        // receive a real Context.
        this.context = (context as Context?)!!
        // The container must itself be the SurfaceView, not a layout holding one.
        this.surfaceView = containerView as SurfaceView

        val renderersFactory = r1(this.context)
        renderersFactory.i(true)
        player = u1.b(this.context, renderersFactory).a()
        player?.g(videoListener)
        player?.G(videoListener)
        player?.h(surfaceView)
        player?.a(1)
    }

    private fun forEachListener(f: (listener: PlayerListener) -> Unit) {
        listeners.forEach {
            f(it)
        }
    }

    fun play() {
        playAt(0)
    }

    fun playAt(index: Int) {
        // The index must lie within urls, so play() on an empty list throws
        // IndexOutOfBoundsException.
        player?.c(createMediaSource(urls[index]))
        // Looping is read at each playAt, so setLooping must come before it.
        player?.k(looping)
        player?.prepare()
    }

    private fun centerLayout(lp: ViewGroup.LayoutParams) {
        when (lp) {
            is LinearLayout.LayoutParams -> {
                lp.gravity = Gravity.CENTER
            }
            is RelativeLayout.LayoutParams -> {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }
            is FrameLayout.LayoutParams -> {
                lp.gravity = Gravity.CENTER
            }
            is ConstraintLayout.LayoutParams -> {
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    fun resetSurfaceLayoutParams(surface: SurfaceView, videoWidth: Int, videHeight: Int) {
        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged videoWidth=$videoWidth videHeight=$videHeight")
        // The surface must sit directly inside a ViewGroup.
        val parentView = surface.parent as ViewGroup
        var maxWidth = parentView.width
        var maxHeight = parentView.height
        // Screen-based limits are used only when both sides are zero, i.e. the parent has no size
        // yet.
        if (maxWidth == 0 && maxHeight == 0) {
            maxWidth = (SystemEnvironment.getScreenWidth() * 0.9).toInt()
            maxHeight = (SystemEnvironment.getScreenHeight() * 0.7).toInt()
        }

        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged maxWidth=$maxWidth maxHeight=$maxHeight")

        // 计算大于当前视频宽高的最小放大倍数
        val max = max(videoWidth.toFloat() / maxWidth, videHeight.toFloat() / maxHeight)

        // For example, a 1920x1080 video in a 960x960 parent gives max 2, so the surface is
        // 960x540.
        val videoWidth2 = Math.round(videoWidth / max)
        val videoHeight2 = Math.round(videHeight / max)
        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged max=$max videoWidth=$videoWidth2 videoHeight=$videoHeight2")


        //展示画面
        val lp = surface.layoutParams.apply {
            width = videoWidth2
            height = videoHeight2
        }

        centerLayout(lp)

        // The assignment is posted to the main dispatcher, so the view update runs on the UI
        // thread.
        runOnMainThread {
            surface.layoutParams = lp
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) { block() }
    }

    fun setUrls(urls: List<String>) {
        this.urls = urls
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    private fun startProgressTimer() {
        val handle = progressHandler
        handle.removeCallbacksAndMessages(null)
        handle.post(object : Runnable {
            override fun run() {
                // Position and duration fall back to 0 when there is no player.
                forEachListener { it: PlayerListener -> it.onProgress(player?.P() ?: 0, player?.duration ?: 0) }
                // The same runnable re-posts itself, reporting progress every 500 ms.
                handle.postDelayed(this, 500)
            }
        })
    }

    fun stop() {
        player?.stop()
    }
}
