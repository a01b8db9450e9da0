/*
 * Builds a horizontal strip of square video thumbnails for one media clip and draws it as the
 * view's whole content. The first layout with a nonzero width calls updateScale, which turns the
 * view height and a scale into a frame interval and starts a background coroutine. That coroutine
 * pulls frames through a lazily created retriever, square-crops each one, joins them into one
 * bitmap and asks for a redraw. A mutex makes extraction runs take turns, and detaching cancels
 * the pending run, which reattaching restarts.
 */
package com.evdatix.clip.widget.draft

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.WorkerThread
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsVideoFrameRetriever
import com.evdatix.meishe.data.MediaClipData
import com.iflytek.common.util.log.LogUtil as Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.ceil

@SuppressLint("ViewConstructor")
class VideoThumbViewDraft(context: Context, val media: MediaClipData) : View(context) {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }
    private var initialized = false

    private val frames = ArrayList<Bitmap>()

    /**
     * Written by updateScale on the caller's thread and read by extractFrames on a worker, so it
     * is volatile; each frame's time argument is interval * i * 1000.
     */
    @Volatile
    var interval = 0

    private var updateJob: Job? = null

    private val mutex = Mutex()

    /**
     * Scales by the smaller of the two ratios so both sides still cover the target, then crops the
     * centre; e.g. 1600x800 to 100x100 gives ratios 16 and 8, scales by 8 to 200x100 and crops
     * from x = 50. The input is recycled once the scaled copy exists.
     */
    private fun scaleAndCrop(bmp: Bitmap, finalWidth: Int, finalHeight: Int): Bitmap? {
        val originW = bmp.width
        val originH = bmp.height
        // A source not larger than the target on either side is returned uncropped.
        if (originW <= finalWidth || originH <= finalHeight) return bmp
        val scaleX = originW.toFloat() / finalWidth
        val scaleY = originH.toFloat() / finalHeight
        val scaledW: Int
        val scaledH: Int
        if (scaleX > scaleY) {
            scaledW = (originW / scaleY).toInt()
            scaledH = (originH / scaleY).toInt()
        } else {
            scaledW = (originW / scaleX).toInt()
            scaledH = (originH / scaleX).toInt()
        }
        val scaledBmp = try {
            Bitmap.createScaledBitmap(bmp, scaledW, scaledH, true)
        } catch (e: Exception) {
            return null
        }
        bmp.recycle()
        try {
            val croppedBmp =
                Bitmap.createBitmap(
                    scaledBmp,
                    (scaledW - finalWidth) / 2,
                    (scaledH - finalHeight) / 2,
                    finalWidth,
                    finalHeight,
                )
            scaledBmp.recycle()
            return croppedBmp
        } catch (e: Exception) {
        }
        return null
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Nothing is drawn until the first extraction has produced a strip.
        stripBitmap ?: return
        synchronized(frames) {
            canvas?.drawBitmap(stripBitmap!!, 0F, 0F, paint)
            Logger.log("VideoThumbViews", "drawMultiH")
        }
    }

    private var stripBitmap: Bitmap? = null

    /**
     * Total width is the sum of widths and the height is the tallest bitmap; the first bitmap sits
     * at x = 0.
     */
    fun mergeHorizontal(bitmaps: ArrayList<Bitmap>): Bitmap {
        var width = bitmaps[0].width
        var height = bitmaps[0].height
        for (i in 1..<bitmaps.size) {
            if (height < bitmaps[i].height) {
                height = bitmaps[i].height
            }
            width = width + bitmaps[i].width
        }

        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val bmp1 = bitmaps[0]
        canvas.drawBitmap(bmp1, 0f, 0f, null)
        var left = 0f
        for (i in 1..<bitmaps.size) {
            val bmp2 = bitmaps[i]
            left = left + bmp2.width
            canvas.drawBitmap(bmp2, left, 0f, null)
        }

        return result
    }

    @WorkerThread
    private fun extractFrames(retriever: NvsVideoFrameRetriever, totalPics: Int, step: Int = 1) {
        val bmpList = ArrayList<Bitmap>()
        val start = System.currentTimeMillis()
        // With step above 1 only every step-th frame is fetched, giving a quick coarse strip.
        for (i in 0..<totalPics step step) {
            retriever.getFrameAtTime(interval * i * 1000L, 0).also {
                // Thumbnails are squares with the view's height as their side.
                val scaled = scaleAndCrop(it, height, height)
                if (scaled != null) {
                    bmpList.add(scaled)
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.log("VideoThumbViews", "${System.currentTimeMillis() - start}ms for ${totalPics / step} pic")
        }
        stripBitmap = mergeHorizontal(bmpList)
        // The old frame list is recycled and replaced under the same lock draw takes.
        // postInvalidate is used because this runs off the main thread.
        synchronized(frames) {
            frames.forEach {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            frames.clear()
            frames.addAll(bmpList)
            if (Logger.isEnabled()) {
                Logger.log("VideoThumbViews", "size:${frames.size}")
            }
            if (stripBitmap != null) {
                postInvalidate()
            }
        }
    }

    /**
     * Built on the first extraction, inside the coroutine, from the clip's path.
     */
    private val retriever by lazy {
        val streamingContext = NvsStreamingContext.getInstance()
        val videoFrameRetriever =
            streamingContext.createVideoFrameRetriever(media.mediaData.path)
        videoFrameRetriever.setFrameTimeTolerance(200000L)
        videoFrameRetriever
    }

    @Volatile
    private var scale = 0.0

    fun updateScale(scale: Double, render: Boolean = false) {
        if (this.scale != scale) {
            this.scale = scale
        }
        if (render) {
            invalidate()
            return
        }
        // E.g. height 100 and scale 8 give interval 800; a maxDuration of 10000 then gives
        // totalPics = ceil(12.5) = 13.
        val targetInterval = (height * scale).toInt()
        if (interval != targetInterval) {
            interval = targetInterval
            updateJob?.also {
                if (it.isActive) {
                    it.cancel()
                }
            }
            // A new run cancels any earlier one, and the mutex keeps the two from extracting at
            // the same time.
            updateJob = GlobalScope.launch {
                mutex.withLock {
                    val totalPics: Int = ceil(media.maxDuration / targetInterval.toDouble()).toInt()
                    // Only before any frames exist and above 10 pictures is there a coarse pass
                    // first; with 13 pictures the step is 2, fetching indices 0, 2, … 12.
                    if (frames.isEmpty() && totalPics > 10) {
                        extractFrames(retriever, totalPics, totalPics / 5)
                    }
                    // Cancellation is only checked between the coarse pass and the full pass.
                    if (!isActive) return@withLock
                    extractFrames(retriever, totalPics)
                }
            }
        } else {
            // An unchanged interval only needs a redraw of the existing strip.
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again extracts the frames its detach cancelled.
        if (updateJob?.isCancelled == true) {
            // Zeroing interval makes updateScale see a change, so it launches a new extraction.
            interval = 0
            updateScale(scale)
        }
    }

    override fun onDetachedFromWindow() {
        updateJob?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs once, at the first layout where the width is known, so height is set before the
        // interval is computed.
        if (!initialized && width > 0) {
            initialized = true
            updateScale(8.0)
        }
    }
}
