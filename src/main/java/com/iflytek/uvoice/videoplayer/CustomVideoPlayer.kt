/*
 * Plays a list of URLs through an ExoPlayer onto a SurfaceView and passes its events on to
 * registered PlayerListener objects. init must run first, since it sets the context and surface
 * and builds the player, and setUrls must run before play or playAt. The inner Player.Listener
 * turns state numbers into PlayerState values and sends them out through forEachListener. On READY
 * it restarts a main-thread loop that reports position and duration every 500 ms. Video size
 * changes resize and center the surface inside its parent while keeping the aspect ratio, and
 * release stops the loop and frees the player.
 */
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

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.video.VideoSize
import com.iflytek.common.util.log.LogUtil
import com.iflytek.idata.util.Logging
import com.iflytek.ys.core.util.system.IflyEnvironment as SystemEnvironment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.max

class CustomVideoPlayer {

    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Null until init, and every use goes through a safe call, so control calls made before init
     * do nothing.
     */
    private var player: ExoPlayer? = null
    /**
     * Indexed by playAt; once init has run, playing with an empty list throws
     * IndexOutOfBoundsException.
     */
    private var urls: List<String> = ArrayList()
    /**
     * Read only by playAt, which passes it to setPlayWhenReady.
     */
    private var looping: Boolean = false
    private lateinit var surfaceView: SurfaceView
    /**
     * addListener keeps this list free of duplicates, and callbacks reach listeners in the order
     * they were added.
     */
    private val listeners: ArrayList<PlayerListener> = arrayListOf()
    /**
     * Bound to the main looper, so progress callbacks always run on the main thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())

    /**
     * Registered on the player in init; surfaceView is already set by then, so onVideoSizeChanged
     * can use it.
     */
    private val videoListener = object : Player.Listener {
        // Playback state changes: 1 idle, 2 buffering, 3 ready, 4 ended
        override fun onPlaybackStateChanged(playbackState: Int) {
            Logging.i("CustomVideoPlayer", "onPlaybackStateChanged playbackState=$playbackState ")
            // State values other than the four below are logged and otherwise ignored.
            when (playbackState) {
                1 -> forEachListener { it.onStateChanged(PlayerState.STATE_IDLE) }
                2 -> forEachListener { it.onStateChanged(PlayerState.STATE_BUFFERING) }
                3 -> {
                    forEachListener { it.onStateChanged(PlayerState.STATE_READY) }
                    // After READY, PLAYING is reported as well, but only when getPlayWhenReady() returns true.
                    if (player?.playWhenReady == true) {
                        forEachListener { it.onStateChanged(PlayerState.STATE_PLAYING) }
                    }
                    // Each time the state reaches READY, this restarts the progress loop.
                    startProgressTimer()
                }
                4 -> forEachListener { it.onStateChanged(PlayerState.STATE_ENDED) }
            }
        }

        // Video size changed
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            resetSurfaceLayoutParams(surfaceView, videoSize.width, videoSize.height)
        }

        // Playback error
        override fun onPlayerError(error: PlaybackException) {
            // The message is the numeric error code, an ampersand, then the exception's toString.
            forEachListener { it.onError("${error.errorCode}&${error}") }
        }

        // First frame rendered
        override fun onRenderedFirstFrame() {
            forEachListener { it.onRenderedFirstFrame() }
        }
    }

    fun addListener(listener: PlayerListener) {
        // Uses equals, so adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Each call builds a new factory and source for one URL.
     */
    private fun createMediaSource(url: String): MediaSource {
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val mediaItem = MediaItem.fromUri(url)
        // This is the MediaSource representing the media to be played.
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
    }

    fun release() {
        // Pending progress posts are removed first so the loop stops reading from the player being
        // released.
        progressHandler.removeCallbacksAndMessages(null)
        player?.stop()
        player?.release()
    }


    fun init(context: Any?, containerView: Any) {
        // A null context throws NullPointerException, and a containerView that is not a
        // SurfaceView throws ClassCastException.
        this.context = (context as Context?)!!
        this.surfaceView = containerView as SurfaceView

        val renderersFactory = DefaultRenderersFactory(this.context)
        // If a decoder fails to initialise, lower-priority decoders are tried instead.
        renderersFactory.setEnableDecoderFallback(true)
        player = ExoPlayer.Builder(this.context, renderersFactory).build()
        player?.addListener(videoListener)
        player?.addListener(videoListener)
        player?.setVideoSurfaceView(surfaceView)
        player?.setVideoScalingMode(1)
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
        // Replaces whatever was loaded before; with play, index 0 is used.
        player?.setMediaSource(createMediaSource(urls[index]))
        player?.setPlayWhenReady(looping)
        player?.prepare()
    }

    private fun centerLayout(lp: ViewGroup.LayoutParams) {
        // Layout params of any other type are left uncentered.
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

    /**
     * Example: parent 1000x500 and video 1920x1080 give ratios 1.92 and 2.16, so max is 2.16 and
     * the surface becomes 889x500. An unmeasured parent (0x0) falls back to 90% of screen width
     * and 70% of screen height.
     */
    fun resetSurfaceLayoutParams(surface: SurfaceView, videoWidth: Int, videHeight: Int) {
        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged videoWidth=$videoWidth videHeight=$videHeight")
        val parentView = surface.parent as ViewGroup
        var maxWidth = parentView.width
        var maxHeight = parentView.height
        if (maxWidth == 0 && maxHeight == 0) {
            maxWidth = (SystemEnvironment.getScreenWidth() * 0.9).toInt()
            maxHeight = (SystemEnvironment.getScreenHeight() * 0.7).toInt()
        }

        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged maxWidth=$maxWidth maxHeight=$maxHeight")

        // 计算大于当前视频宽高的最小放大倍数
        val max = max(videoWidth.toFloat() / maxWidth, videHeight.toFloat() / maxHeight)

        val videoWidth2 = Math.round(videoWidth / max)
        val videoHeight2 = Math.round(videHeight / max)
        LogUtil.info("CustomVideoPlayer", "onVideoSizeChanged max=$max videoWidth=$videoWidth2 videoHeight=$videoHeight2")


        //展示画面
        val lp = surface.layoutParams.apply {
            width = videoWidth2
            height = videoHeight2
        }

        centerLayout(lp)

        runOnMainThread {
            surface.layoutParams = lp
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // Dispatches asynchronously even when already on the main thread, so the new size is
        // applied after this method returns.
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
        // Clearing earlier posts keeps repeated READY states from stacking parallel loops.
        handle.removeCallbacksAndMessages(null)
        // Runs once at once, then every 500 ms until release removes it; stop does not cancel it.
        handle.post(object : Runnable {
            override fun run() {
                forEachListener { it: PlayerListener -> it.onProgress(player?.currentPosition ?: 0, player?.duration ?: 0) }
                handle.postDelayed(this, 500)
            }
        })
    }

    fun stop() {
        // Only the player is stopped, so playAt can prepare it again.
        player?.stop()
    }
}
