/*
 * Draws a horizontal strip of square thumbnails for one media clip, each one view-height wide and
 * covering height * scale units of the clip's timeline. The first updateScale call comes from
 * onLayout once the view has a size. When the per-thumbnail interval changes, updateScale starts a
 * background job that runs loadThumbnails, which grabs frames or decodes one image and
 * center-crops them with cropBitmap. The result replaces the shared thumbnails list under its lock
 * and posts a redraw; draw then maps each slot between media.start and media.end to one of those
 * bitmaps. Detaching cancels the job, and reattaching restarts it.
 */
package com.evdatix.clip.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.WorkerThread
import com.iflytek.common.util.log.LogUtil as Logger
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsVideoFrameRetriever
import com.evdatix.meishe.data.MediaClipData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.round as rint

@SuppressLint("ViewConstructor")
class VideoThumbView(context: Context, val media: MediaClipData) : View(context) {

    companion object {
        private const val LOG_TAG = "VideoThumbViews"
    }

    /**
     * Timeline span one thumbnail covers (height * scale, truncated); volatile because the loading
     * coroutine reads it while the UI thread sets it.
     */
    @Volatile
    var interval: Int = 0

    /**
     * Timeline units per pixel, written by updateScale and read by draw to place bitmaps.
     */
    @Volatile
    private var scale: Double = -0.0
    private var hasLaidOut = false

    /**
     * Shared between draw on the UI thread and loadThumbnails on a worker; both use it only while
     * holding its monitor, and old bitmaps are recycled when it is replaced.
     */
    private val thumbnails = ArrayList<Bitmap>()
    private var updateJob:Job? = null
    /**
     * Built on first use, which happens inside the loading coroutine, not on the UI thread.
     */
    private val retriever: NvsVideoFrameRetriever by lazy {
        NvsStreamingContext.getInstance().createVideoFrameRetriever(media.mediaData.path).also {
            it.setFrameTimeTolerance(200000)
        }
    }

    private val paint = Paint()


    /**
     * Center-crops by scaling down until the shorter fit matches, e.g. 1920x1080 to 100x100:
     * ratios 19.2 and 10.8, scale 10.8, scaled to 177x100, cropped from x=38. Returns null if
     * either bitmap call throws.
     */
    fun cropBitmap(src: Bitmap, width: Int, height: Int): Bitmap? {
        var scaleWidth = src.width
        var scaleHeight = src.height

        // If either side is already no larger than the target, the source comes back unscaled,
        // uncropped and not recycled.
        if (scaleWidth <= width || scaleHeight <= height) {
            return src
        }

        val bmWidth = src.width
        val bmHeight = src.height
        val scale: Float

        // 按较小的缩小比例缩放, 保证缩放后仍能覆盖目标区域
        val widthRatio: Float = bmWidth.toFloat() / width
        val heightRatio: Float = bmHeight.toFloat() / height
        if (widthRatio > heightRatio) {
            scale = heightRatio
        } else {
            scale = widthRatio
        }
        scaleWidth = (bmWidth / scale).toInt()
        scaleHeight = (bmHeight / scale).toInt()

        var scaledBitmap: Bitmap
        val croppedBitmap: Bitmap

        try {
            scaledBitmap = Bitmap.createScaledBitmap(src, scaleWidth, scaleHeight, true)
        } catch (e: Exception) {
            return null
        }
        // The source is recycled once scaled, so callers must not use it after a non-null result.
        src.recycle()

        try {
            croppedBitmap = Bitmap.createBitmap(
                scaledBitmap,
                (scaleWidth - width) / 2,
                (scaleHeight - height) / 2,
                width,
                height
            )
        } catch (e: Exception) {
            return null
        }
        scaledBitmap.recycle()
        return croppedBitmap
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (thumbnails.isEmpty()) return
        synchronized(thumbnails) {
            val duration = media.maxDuration
            // count is how many thumbnails the full duration needs; the list may hold fewer after
            // the quick first pass.
            val count = ceil(duration / (height * scale)).toInt()
            val length = (height * scale).toInt()

            var start = media.start
            var end = media.end
            // Only slots overlapping the trimmed range media.start..media.end are drawn, shifted
            // left by start.
            var ci = (start / length).toInt()
            val max = ceil(end * 1.0 / length).toInt()
            while (ci < max) {
                val left = ((ci * length - start) / scale).toFloat()
                // Slots map proportionally onto a shorter list, e.g. count 20, size 4, ci 7 gives
                // rint(1.4) = 1; min guards the last index.
                val tmpCi = rint(ci * 1.0 * thumbnails.size / count).toInt()
                val index = min(tmpCi, thumbnails.size - 1)
                if (Logger.isLoggable()) {
                    if (thumbnails.size != count) {
                        Logger.log(
                            LOG_TAG,
                            "draw $index for $ci with(${thumbnails.size}/$count)"
                        )
                    }
                }
                canvas?.drawBitmap(thumbnails[index], left, 0f, paint)
                ci ++
            }
        }
    }

    /**
     *
     * @param step 计算一张图量取时间的步子, 1:所有图都查询
     */
    @WorkerThread
    fun loadThumbnails(retriever: NvsVideoFrameRetriever, count: Int, step: Int = 1) {
        // Frames go into a local list first, so draw keeps showing the old set until the swap
        // below.
        val thumbnails = ArrayList<Bitmap>()
        val start = System.currentTimeMillis()
        if (media.mediaData.type == 1) {
            // step 4 with count 23 takes indices 0, 4, …, 20, six frames, each at time index *
            // 1000 * interval.
            for (index in 0 until count step step) {
                val bitmap =
                    retriever.getFrameAtTime(index * 1000L * interval, 0)
                val cropBitmap = cropBitmap(bitmap, height, height)
                if (cropBitmap != null) {
                    thumbnails.add(cropBitmap)
                }
            }
        } else if (media.mediaData.type == 2) {
            // A still image is decoded and cropped once, and that same bitmap fills every slot;
            // the isRecycled check below stops it being recycled twice.
            var cropBitmap:Bitmap? = null
            for (index in 0 until count step step) {
                if (cropBitmap == null) {
                    cropBitmap =
                        BitmapFactory.decodeFile(media.mediaData.path).let {
                            cropBitmap(it, height, height)
                        }
                }
                if (cropBitmap != null) {
                    thumbnails.add(cropBitmap)
                }
            }
        }

        if (Logger.isLoggable()) {
            val end = System.currentTimeMillis()
            Logger.log(LOG_TAG, "${end - start}ms for ${count / step} pic")
        }

        // Old bitmaps are recycled under the lock so draw never paints a recycled one.
        synchronized(this.thumbnails) {
            //和方法并行,在重新加载之前回收原先的图片
            this.thumbnails.forEach {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            this.thumbnails.clear()
            this.thumbnails.addAll(thumbnails)
            if (Logger.isLoggable()) {
                Logger.log(LOG_TAG, "size:${this.thumbnails.size}")
            }
            // postInvalidate, not invalidate, because this runs on a worker thread.
            postInvalidate()
        }
    }

    fun updateScale(newScale: Double, justRefresh: Boolean = false) {
        if (scale != newScale) {
            scale = newScale
        }
        if (justRefresh) {
            invalidate()
            return
        }
        // The interval is compared, not the scale, so a scale change that keeps the interval only
        // redraws.
        val interval = (height * newScale).toInt()
        if (this.interval != interval) {
            this.interval = interval
            val previous = updateJob
            previous?.cancel()
            updateJob = GlobalScope.launch {
                // Waiting for the previous job keeps two loads from swapping the list at once.
                previous?.cancelAndJoin()
                val count = ceil(media.maxDuration / interval.toDouble()).toInt()
                // With nothing shown yet and more than 10 slots, about five frames (step count /
                // 5) load first for a quick preview.
                if (isActive && this@VideoThumbView.thumbnails.size == 0 && count > 10) {
                    //快速加载缩略图
                    loadThumbnails(retriever, count, count / 5)
                }
                if (isActive) {
                    loadThumbnails(retriever, count)
                }
            }
        } else {
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A job cancelled by detaching is restarted; resetting interval makes updateScale see a
        // change.
        if (updateJob?.isCancelled == true) {
            interval = 0
            updateScale(scale)
        }
    }

    override fun onDetachedFromWindow() {
        updateJob?.cancel()
        super.onDetachedFromWindow()
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(!hasLaidOut && width > 0) {
            hasLaidOut = true
            // 1000 / 125 is integer division, so the first scale is 8.0; it runs only once, after
            // width is known.
            updateScale(1.0 * (1000 / 125))
        }
    }
}
