/*
 * Runs a full-screen bottom dialog for cropping one clip: a preview view plays the clip on its own
 * timeline while a crop frame overlay lets the user pick a preset ratio, rotate, pinch, pan and
 * drag corners. The transform lives in cropValues plus center, baseScale and realScale, and each
 * gesture handler updates these and mirrors them onto the preview view. showDialog stores the
 * callback and clip, initViews builds views, timeline and listeners, and after the first layout
 * pass the clip's saved CropInfo is restored. Confirm may send a new CropInfo, cancel sends null,
 * and every dismissal stops streaming and removes the timeline.
 */
package com.evdatix.clip.impl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.meicam.sdk.NvsVideoTrack
import com.evdatix.clip.R
import com.evdatix.clip.bean.ColorTypeItem
import com.evdatix.clip.widget.view.CutRectLayout
import com.evdatix.dependency.widget.NumTipSeekBar as TipSeekBar
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.MediaData
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.manage.VideoTimeline
import app.asset.ui.ColorTypeAdapter
import app.media.MusicUtils
import app.media.TimeFormat

import java.math.BigDecimal
import java.util.Objects
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * One instance serves one crop session at a time and keeps views, timeline and transform state in
 * fields; most methods dereference the view fields with !!, so initViews, reached through
 * showDialog, has to have run first.
 */
class AdjustDialogImpI {
    /**
     * Set by showDialog; receives a built CropInfo when confirm detects a change and null on
     * cancel. Reading it before showDialog throws because it is lateinit.
     */
    private lateinit var callback: Function1<CropInfo?, Unit>
    private var clipData: VideoClipData? = null
    private var mediaClip: MediaClipData? = null
    /**
     * Id of the ratio last applied by applyRatio, 0 for the media's own ratio; resetTransform sets
     * it back to 0 and confirm compares it with ratioFlag.
     */
    private var ratioType = 0
    /**
     * Width divided by height of the crop frame, -1 until applyRatio or a corner drag sets it;
     * copied into CropInfo.ratioValue.
     */
    private var ratioValue = -1.0f
    private var ratioList: RecyclerView? = null
    /**
     * Ratio buttons built from resource arrays in initViews and shared with colorAdapter; cleared
     * on cancel, confirm and dismissal so the next initViews starts from an empty list.
     */
    private val ratioItems = mutableListOf<ColorTypeItem>()
    private var colorAdapter: ColorTypeAdapter? = null
    private var previewContainer: RelativeLayout? = null
    /**
     * Source pixel size read in initViews; onDrag uses it with realScale to bound how far a drag
     * may translate the preview.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var adjusting = false
    private var liveWindow: NvsLiveWindowExt? = null
    private var streamingContext: NvsStreamingContext? = null
    private var timeline: NvsTimeline? = null
    private var videoTrack: NvsVideoTrack? = null
    // Restarts playback from the start time when the end is reached
    private val playbackHandler: Handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == 100) {
            // Message 100 is sent by onPlaybackEOF, so reaching the end replays from startTime for
            // getDuration(), looping the preview.
            playTimeline(startTime, startTime + getDuration())
        }
        // Returning false lets the Handler's own handleMessage run after this callback, as
        // Handler.Callback defines.
        false
    })
    /**
     * Position last picked on the seek bar, in timeline time units; seekToCurrent seeks back to
     * it.
     */
    private var currentTime: Long = 0
    /**
     * Offset added when seeking and subtracted for display; nothing in this class assigns it, so
     * it stays 0.
     */
    private var startTime: Long = 0
    /**
     * Nothing in this class assigns it, so getDuration falls through to the timeline's duration.
     */
    private var cachedDuration: Long = 0
    private var playbackListener: PlaybackListener? = null
    private var seekBar: TipSeekBar? = null
    private var cutRectLayout: CutRectLayout? = null
    private var playButton: ImageView? = null
    private var transformListener: TransformListener? = null
    /**
     * Shared transform state read and written by the gesture handlers, setScale2, setRotation,
     * translateBy and buildCropInfo. Rotation is in degrees and the translations are the values
     * given to the view's translationX and translationY; setScale2 and the gestures write Scale X
     * and Scale Y together with one value.
     */
    private val cropValues: MutableMap<String, Float> = HashMap()
    private var vibrator: Vibrator? = null
    private var transformIndex = 0
    /**
     * Ratio id matched from the saved crop by applyCropInfo; setupListeners applies it as the
     * starting ratio and confirm compares ratioType against it. Cancel and confirm set it back to
     * 0.
     */
    private var ratioFlag = 0
    /**
     * Normalized crop rectangle from computeRectF, recomputed after ratio changes, drags and
     * resets; while it is null, getRegionData returns null.
     */
    private var cropRect: RectF? = null
    /**
     * True once the rotation has landed exactly on 0 and the device vibrated; cleared as soon as
     * the rotation leaves 0, so each arrival at 0 vibrates once.
     */
    private var rotateSnapped = false
    /**
     * Smallest scale at which the preview covers the crop frame, from computeFitScale; the rotate
     * gesture never scales below it and setScale2 falls back to it for NaN or infinite input.
     */
    private var baseScale = 1.0f
    private var currentScale = 0f
    /**
     * Copy of baseScale taken when a ratio is applied or a corner is dragged; written into
     * CropInfo.realScale, which applyCropTranslation later uses to turn a saved translation back
     * into pixels.
     */
    private var realScale = 0f
    /**
     * Cached crop frame size for the original ratio: applyRatio(0) reuses it instead of
     * recomputing, onDrag overwrites it with the current frame and resetTransform clears it.
     */
    private var rectSize: Point? = null

    /**
     * Seeds every key so the !! lookups elsewhere find values: scale 1, no rotation or
     * translation, and a cut size of 0.
     */
    init {
        //本次操作比例修改参数
        cropValues["Scale X"] = 1f
        cropValues["Scale Y"] = 1f
        cropValues["Rotation"] = 0f
        cropValues["Trans X"] = 0f
        cropValues["Trans Y"] = 0f
        cropValues["Cut width"] = 0f
        cropValues["Cut height"] = 0f
    }

    /**
     * Rotates the preview view to the given angle in degrees and records the same angle in
     * cropValues, so buildCropInfo and later gestures start from it.
     */
    fun setRotation(rotation: Float) {
        liveWindow!!.rotation = rotation * 1.0f
        cropValues["Rotation"] = rotation

        computeMaxScale(rotation, 1.0f, true)
    }

    /**
     * Applies one uniform scale to both axes of the preview view and to both scale keys, so X and
     * Y stay equal. NaN or infinite input, such as a ratio taken from a zero-sized frame, falls
     * back to baseScale.
     */
    fun setScale2(scale: Float) {
        var sc = scale
        if (sc.isNaN() || sc.isInfinite()) { sc = baseScale }
        if (sc > Float.MAX_VALUE) { sc = Float.MAX_VALUE }
        liveWindow!!.scaleX = sc
        liveWindow!!.scaleY = sc
        cropValues["Scale X"] = sc
        cropValues["Scale Y"] = sc
    }


    /**
     * Seeks this dialog's timeline; position is in the timeline's time units and flags are passed
     * straight to the streaming context.
     */
    fun seekTimeline(position: Long, flags: Int) {
        streamingContext!!.seekTimeline(timeline, position, 1, flags)
    }

    /**
     * Loads a saved CropInfo into cropValues and matches its cut width/height against the preset
     * ratios after rounding both to two decimals. Example: a 1080x607 cut gives 1.7792, rounded
     * 1.78, which equals 16/9 rounded, so ratioFlag becomes 1. A ratio matching no preset leaves
     * ratioFlag at its earlier value, and null input changes nothing.
     */
    fun applyCropInfo(info: CropInfo?) {
        if (info == null) return
        if (cropValues != null) {
            cropValues["Rotation"] = info.rotationZ
            cropValues["Scale X"] = info.cutScaleX
            cropValues["Scale Y"] = info.cutScaleY
            cropValues["Trans X"] = info.cutTransX
            cropValues["Trans Y"] = info.cutTransY
            cropValues["Cut width"] = info.cutViewWidth.toFloat()
            cropValues["Cut height"] = info.cutViewHeight.toFloat()
        }
        // A cut height of 0 yields 0.0, which matches no preset, instead of dividing by zero.
        val ratioImageValue =
            if (info.cutViewHeight != 0) (info.cutViewWidth.toDouble() / info.cutViewHeight) else 0.0
        // Rounding half-up to two places lets integer pixel sizes match ratios such as 16/9 that
        // they only approximate.
        val ratioValueFloat =
            BigDecimal(ratioImageValue.toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        val ratio16_9 =
            BigDecimal(16.0 / 9.0).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        val ratio9_16 =
            BigDecimal(9.0 / 16.0).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat() // 9/16 ~ 0.56
        val ratio4_3 =
            BigDecimal(4.0 / 3.0).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        val ratio3_4 =
            BigDecimal(3.0 / 4.0).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat() // 3/4 ~ 0.75
        val ratio2_1 =
            BigDecimal(2.0 / 1.0).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        if (ratioValueFloat.compareTo(ratio16_9) == 0) {
            ratioFlag = 1
        } else if (ratioValueFloat.compareTo(ratio9_16) == 0) {
            ratioFlag = 4
        } else if (ratioValueFloat.compareTo(1.0f) == 0) {
            ratioFlag = 2
        } else if (ratioValueFloat.compareTo(ratio4_3) == 0) {
            ratioFlag = 8
        } else if (ratioValueFloat.compareTo(ratio3_4) == 0) {
            ratioFlag = 16
        } else if (ratioValueFloat.compareTo(ratio2_1) == 0) {
            ratioFlag = 32
        }
        // Selection follows ratioFlag: the item whose resource id equals it is selected, every
        // other item is cleared, and the list is redrawn.
        for (i in ratioItems.indices) {
            val item = ratioItems[i]
            item.isSelected = (ratioFlag == item.id.toInt())
        }
        colorAdapter!!.notifyDataSetChanged()
    }

    /**
     * Passes the same width and height as both argument pairs of CutRectLayout.updateRectSize.
     */
    fun setCutRectSize(size: Point) {
        cutRectLayout!!.updateRectSize(size.x, size.y, size.x, size.y)
    }

    fun setRotateSnapped(snapped: Boolean) {
        rotateSnapped = snapped
    }

    /**
     * Sizes the preview and the crop frame identically: ratio 0 uses the media's fitted size, any
     * other id the preset size in the container. The frame gets -1 for ratio 0 and the fixed
     * width/height otherwise. Returns null, touching nothing, when no timeline exists.
     */
    fun applyRatioSize(ratio: Int): Point? {
        if (timeline == null) return null
        val size = if (ratio == 0) {
            getDefaultSize()
        } else {
            getRatioSize(ratio)
        }
        setTextureSize(size)
        setCutRectSize(size)
        if (ratio == 0) {
            cutRectLayout!!.setWidthHeightRatio(-1f)
        } else {
            cutRectLayout!!.setWidthHeightRatio(1.0f * size.x / size.y)
        }
        return size
    }

    /**
     * Resizes the preview view through its layout params; its width and height report the new size
     * only after the next layout pass.
     */
    fun setTextureSize(size: Point) {
        val params = liveWindow!!.layoutParams
        params.width = size.x
        params.height = size.y
        liveWindow!!.layoutParams = params
    }

    fun setTransformListener(listener: TransformListener?) {
        transformListener = listener
    }

    /**
     * Mutable point; the transform helpers write their results back into the instance they
     * receive.
     */
    inner class FloatPoint {
        var x = 0f
        var y = 0f
        override fun toString(): String {
            return "FloatPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    '}'
        }
    }

    /**
     * Screen-space center of the transformed preview, set by updateCenter and shifted by every
     * applied translation; the corner tests rotate and scale around it, so it must move whenever
     * the preview moves.
     */
    private val center = FloatPoint()

    /**
     * Stores the callback and clip data before initViews, which reads clipData's path and type and
     * mediaClip's start, end and duration while building the timeline. The dialog fills the
     * screen, cannot be closed by touching outside, and consumes the back key.
     */
    fun showDialog(
        context: Context,
        clip: VideoClipData?,
        cropClip: VideoClipData?,
        mediaClip: MediaClipData,
        fragmentManager: FragmentManager,
        needFada: Boolean,
        position: Int,
        callback: (CropInfo?) -> Unit
    ) {
        this.callback = callback
        this.clipData = clip
        this.mediaClip = mediaClip
        val dialog = Dialog(context, R.style.bottom_dialog)
        shownDialog = dialog
        dialog.setCanceledOnTouchOutside(false)
        // Runs on every close, whether through confirm, cancel or dismissDialog, so streaming
        // stops and the timeline is removed once per shown dialog.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                stopStreaming()
                Timeline.removeTimeline(timeline)
                ratioItems.clear()
            }
        })

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_clip_adjust, null)
        // Both buttons call onDone, which dismisses the dialog and so triggers the listener above.
        initViews(view = contentView, context = context, onDone = { dialog.dismiss() })
        dialog.setContentView(contentView)
        dialog.setOnKeyListener(BackKeyListener)
        val window = dialog.window
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            //设置对话框大小
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            //设置透明背景
            it.setBackgroundDrawable(null)
        }
        dialog.show()
    }


    /**
     * Last dialog shown; each showDialog overwrites it and dismissDialog clears it.
     */
    private var shownDialog: Dialog? = null

    /** Closes the dialog if it is showing; dismissing stops its preview and releases its timeline. */
    fun dismissDialog() {
        shownDialog?.takeIf { it.isShowing }?.dismiss()
        shownDialog = null
    }

    object BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Returns true for back-key events, both down and up, consuming them so the dialog closes
         * only through its buttons; other keys return false and get default handling.
         */
        override fun onKey(
            dialog: DialogInterface?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }
    }

    /**
     * Does nothing until initViews has obtained the streaming context.
     */
    fun stopStreaming() {
        streamingContext?.stop()
    }

    /**
     * Rotates the point around center by rotateAngle degrees, then scales it around center,
     * rounding to whole pixels and writing back into point. Example: (110,100) around (100,100) at
     * 90 degrees goes to (100,110); scale 2 then gives (100,120).
     */
    fun rotateAndScalePoint(
        point: FloatPoint,
        center: FloatPoint,
        scale: Float,
        rotateAngle: Float
    ): FloatPoint {
        val fArr = floatArrayOf(point.x, point.y)
        val matrix = Matrix()
        matrix.setRotate(rotateAngle, center.x, center.y)
        matrix.mapPoints(fArr)
        // setScale replaces the rotation in the matrix, so the two mappings apply one after the
        // other rather than as one combined matrix.
        matrix.setScale(scale, scale, center.x, center.y)
        matrix.mapPoints(fArr)
        point.x = Math.round(fArr[0]).toFloat()
        point.y = Math.round(fArr[1]).toFloat()
        return point
    }

    /**
     * Same rotate-then-scale mapping as rotateAndScalePoint, followed by a shift of (transX,
     * transY) and without rounding.
     */
    fun rotateScaleTranslatePoint(
        point: FloatPoint,
        center: FloatPoint,
        scale: Float,
        rotateAngle: Float,
        transX: Float,
        transY: Float
    ): FloatPoint {
        val fArr = floatArrayOf(point.x, point.y)
        val matrix = Matrix()
        matrix.setRotate(rotateAngle, center.x, center.y)
        matrix.mapPoints(fArr)
        matrix.setScale(scale, scale, center.x, center.y)
        matrix.mapPoints(fArr)
        matrix.setTranslate(transX, transY)
        matrix.mapPoints(fArr)
        point.x = fArr[0]
        point.y = fArr[1]
        return point
    }

    /**
     * Moves the preview view to a saved translation. Since ratio is cutScaleX/realScale, tx*scaleX
     * reduces to cutTransX*realScale, so x becomes cutTransX*realScale*winWidth/2; with equal
     * scales y becomes -cutTransY*realScale*winHeight/2. Example: cutTransX 0.1, realScale 1 and
     * width 1000 give translationX 50. Only the view moves; cropValues and center keep their
     * values.
     */
    fun applyCropTranslation(cropInfo: CropInfo) {
        val ratio = cropInfo.cutScaleX / cropInfo.realScale
        val tx = cropInfo.cutTransX / ratio
        val ty = cropInfo.cutTransY / ratio
        val scaleX = cropInfo.cutScaleX
        val scaleY = cropInfo.cutScaleY
        val winWidth = cropInfo.liveWindowWidth.toFloat()
        val winHeight = cropInfo.liveWindowHeight.toFloat()
        val newScaleX = tx * scaleX * winWidth
        val newScaleY = ty * scaleY * winHeight / 2
        liveWindow!!.translationX = newScaleX / 2
        liveWindow!!.translationY = -newScaleY
    }

    /**
     * Adds the delta to the stored translation, moves the view there and shifts center by the same
     * amount, keeping all three in step.
     */
    fun translateBy(dx: Float, dy: Float) {
        val newX = cropValues["Trans X"]!! + dx
        val newY = cropValues["Trans Y"]!! + dy
        liveWindow!!.translationX = newX
        liveWindow!!.translationY = newY
        center.x += dx
        center.y += dy
        cropValues["Trans X"] = newX
        cropValues["Trans Y"] = newY
    }

    private var currentTimeText: TextView? = null
    private var durationText: TextView? = null
    private var controlView: View? = null

    /**
     * A positive cachedDuration wins; otherwise the timeline's duration, or 0 when there is no
     * timeline.
     */
    fun getDuration(): Long =
        if (cachedDuration > 0) cachedDuration else timeline?.duration ?: 0L

    fun setTimeText(currentTime: Long) {
        currentTimeText!!.text = TimeFormat.formatMicros(currentTime - startTime)
    }

    /**
     * Sets the seek bar in percent. Example: 2,500,000 into a 10,000,000 duration gives 0.25, so
     * 25. The division is in Float, so a zero duration at position 0 gives NaN, which toInt turns
     * into 0.
     */
    fun updateProgress(currentTime: Long) {
        val progress = (currentTime - startTime).toFloat() / getDuration()
        seekBar!!.setSelectProgress((progress * 100).toInt())
        setTimeText(currentTime)
    }

    /**
     * Receives EOF and stop events forwarded from the playback callback in setupPlayback, when a
     * listener is set.
     */
    interface PlaybackListener {
        fun onPlaybackEOF2(timeline: NvsTimeline)
        fun onPlaybackStopped2(timeline: NvsTimeline)
    }

    /**
     * Notified by the rotate gesture with the scale and rotation it applied.
     */
    interface TransformListener {
        fun onTransformChanged(scale: Float, rotation: Float)
    }

    fun isRotateSnapped() = rotateSnapped

    /**
     * Fits a preset ratio into the preview container. Portrait presets 9:16, 9:18 and 9:21 take
     * the full height and derive the width without checking it against the container; the others
     * start from the full width and fall back to the full height when too tall. Unknown ids fill
     * the container. Example in 1080x1200: 4:3 gives 1080x810, while 3:4 would be 1080x1440, so it
     * becomes 900x1200.
     */
    fun getRatioSize(ratio: Int): Point {
        val containerWidth = previewContainer!!.width
        val containerHeight = previewContainer!!.height
        val size = Point()
        when (ratio) {
            4 -> { // 9:16
                size.x = (containerHeight * 9.0 / 16).toInt()
                size.y = containerHeight
            }
            16 -> { // 3:4
                size.x = containerWidth
                size.y = (containerWidth * 4.0 / 3).toInt()
                if (size.y > containerHeight) {
                    size.y = containerHeight
                    size.x = containerHeight * 3 / 4
                }
            }
            64 -> { // 9:18
                size.x = (containerHeight * 9.0 / 18).toInt()
                size.y = containerHeight
            }
            1024 -> { // 9:21
                size.x = (containerHeight * 9.0 / 21).toInt()
                size.y = containerHeight
            }
            2 -> { // 1:1
                size.x = containerWidth
                size.y = containerWidth
                if (containerHeight < containerWidth) {
                    size.x = containerHeight
                    size.y = containerHeight
                }
            }
            1 -> { // 16:9
                size.x = containerWidth
                size.y = (containerWidth * 9.0 / 16).toInt()
            }
            8 -> { // 4:3
                size.x = containerWidth
                size.y = (containerWidth * 3.0 / 4).toInt()
                if (size.y > containerHeight) {
                    size.x = containerHeight * 4 / 3
                    size.y = containerHeight
                }
            }
            32 -> { // 18:9
                size.x = containerWidth
                size.y = containerWidth * 9 / 18
                if (size.y > containerHeight) {
                    size.x = containerHeight * 18 / 9
                    size.y = containerHeight
                }
            }
            512 -> { // 21:9
                size.x = containerWidth
                size.y = containerWidth * 9 / 21
                if (size.y > containerHeight) {
                    size.x = containerHeight * 21 / 9
                    size.y = containerHeight
                }
            }
            else -> {
                size.x = containerWidth
                size.y = containerHeight
            }
        }
        return size
    }

    /**
     * Fits the source media's aspect ratio into the preview container, touching it on one axis.
     * Type 1 reads dimensions through the video helpers, anything else through the image size
     * helper. Example: 1920x1080 in a 1080x1200 container has 1.78 > 0.9, so the result is
     * 1080x607. Throws with a message when the timeline is null.
     */
    fun getDefaultSize(): Point {
        Objects.requireNonNull(timeline, "mTimeline == null")

        val size = Point()
        val previewWidth = previewContainer!!.width
        val previewHeight = previewContainer!!.height
        val mediaWidth = if (clipData!!.type == 1) {
            MusicUtils.getVideoWidth(clipData!!.path).toInt()
        } else {
            MusicUtils.getImageSize(clipData!!.path)[0]
        }
        val mediaHeight = if (clipData!!.type == 1) {
            MusicUtils.getVideoHeight(clipData!!.path).toInt()
        } else {
            MusicUtils.getImageSize(clipData!!.path)[1]
        }
        if (mediaWidth * 1.0f / mediaHeight > previewWidth * 1.0f / previewHeight) {
            size.x = previewWidth
            size.y = (previewWidth * 1.0f / mediaWidth * mediaHeight).toInt()
        } else {
            size.y = previewHeight
            size.x = (previewHeight * 1.0f / mediaHeight * mediaWidth).toInt()
        }
        return size
    }

    /**
     * Perpendicular distance from point to the infinite line through lineA and lineB, via
     * computeTriangleDistance.
     */
    fun pointToLineDistance(point: FloatPoint, lineA: FloatPoint, lineB: FloatPoint): Double {
        return computeTriangleDistance(lineA.x, lineA.y, lineB.x, lineB.y, point.x, point.y)
    }

    fun getRatioCode(): Int = ratioType

    /**
     * Builds a rectangle centered on the origin in units of the preview size scaled by baseScale,
     * with top positive and bottom negative. The axis the crop fills relative to the preview is
     * measured against it, and the other side is divided by that result. Example: cut 1080x607 on
     * a 1080x1200 preview at scale 1: 1.78 > 0.9, so right 1, left -1, top 607/1200 ≈ 0.506,
     * bottom ≈ -0.506.
     */
    fun computeRectF(cutWidth: Int, cutHeight: Int, previewWidth: Int, previewHeight: Int): RectF {
        val scale = baseScale
        val rectF = RectF()
        val viewW = (previewWidth * scale).toInt().toFloat()
        val viewH = (previewHeight * scale).toInt().toFloat()
        if (cutWidth * 1f / cutHeight > viewW * 1f / viewH) {
            rectF.right = cutWidth * 1f / viewW
            rectF.left = -rectF.right
            rectF.top = cutHeight * 1f / (viewH * rectF.right)
            rectF.bottom = -rectF.top
        } else {
            rectF.top = cutHeight * 1f / viewH
            rectF.bottom = -rectF.top
            rectF.right = cutWidth * 1f / (viewW * rectF.top)
            rectF.left = -rectF.right
        }
        return rectF
    }

    /**
     * Scales cropRect by out[0] horizontally and out[1] vertically and lists its corners. Returns
     * null until a crop rect has been computed.
     */
    fun getRegionData(out: FloatArray): FloatArray? {
        val rectF = cropRect ?: return null

        // Lets adjust the rectangle based on the scaling factors
        val adjusted = RectF()
        adjusted.top = rectF.top * out[1]
        adjusted.bottom = rectF.bottom * out[1]
        adjusted.left = rectF.left * out[0]
        adjusted.right = rectF.right * out[0]

        val regionData: FloatArray
        // The original ratio appends a fifth pair, left x with y 0, after the four corners; every
        // other ratio emits only the eight corner values.
        if (ratioType == 0) {
            // Original ratio: ten values
            regionData = FloatArray(10)
            regionData[0] = adjusted.left       // left top x
            regionData[1] = adjusted.top        // left top y
            regionData[2] = adjusted.right      // right top x
            regionData[3] = adjusted.top        // right top y
            regionData[4] = adjusted.right      // right bottom x
            regionData[5] = adjusted.bottom     // right bottom y
            regionData[6] = adjusted.left       // left bottom x
            regionData[7] = adjusted.bottom     // left bottom y
            regionData[8] = adjusted.left       // left x
            regionData[9] = 0f                  // zero y
        } else {
            // Other ratios: the four corners
            regionData = FloatArray(8)
            regionData[0] = adjusted.left           // top-left x
            regionData[1] = adjusted.top            // top-left y
            regionData[2] = adjusted.right          // top-right x
            regionData[3] = adjusted.top            // top-right y
            regionData[4] = adjusted.right          // bottom-right x
            regionData[5] = adjusted.bottom         // bottom-right y
            regionData[6] = adjusted.left           // bottom-left x
            regionData[7] = adjusted.bottom         // bottom-left y
        }

        // Return the computed region data
        return regionData
    }

    /**
     * Any exception from the seek is caught and dropped.
     */
    fun seekToCurrent() {
        try {
            seekTimeline(currentTime, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Tests whether the crop frame would stay inside the preview after shifting the preview by the
     * given offset and rotating it by the extra angle. Preview corners are built around center
     * minus the offset, rotated by the stored plus extra rotation and scaled by Scale X, then each
     * on-screen frame corner goes through isInsideQuad. Returns true only when all four frame
     * corners are inside or on an edge.
     */
    fun isCropInsideVideo(translateX: Float, translateY: Float, cutNewRotationZ: Float): Boolean {
        val mc0 = FloatPoint()
        val mc1 = FloatPoint()
        val mc2 = FloatPoint()
        val mc3 = FloatPoint()
        // Half sizes come from the unscaled view; scaling happens in rotateAndScalePoint, so they
        // must not already include Scale X.
        val winW = liveWindow!!.width * 1f / 2
        val winH = liveWindow!!.height * 1f / 2

        // Live Window = center - translateX - winW
        val disPoint = FloatPoint()
        disPoint.x = center.x - translateX
        disPoint.y = center.y - translateY
        disPoint.let {
            mc0.x = it.x - winW
            mc0.y = it.y - winH
            mc1.x = it.x - winW
            mc1.y = it.y + winH
            mc2.x = it.x + winW
            mc2.y = it.y - winH
            mc3.x = it.x + winW
            mc3.y = it.y + winH
        }

        // Rotate and scale the points
        val cutNewRotationZ = cutNewRotationZ + cropValues["Rotation"]!!
        // scaleX
        val scaleX = if (cropValues["Scale X"] != null) cropValues["Scale X"]!! else null
        if (scaleX != null) {
            // LeftTop
            rotateAndScalePoint(mc0, disPoint, scaleX, cutNewRotationZ)
        }
        // LeftBottom
        rotateAndScalePoint(mc1, disPoint, scaleX!!, cutNewRotationZ)
        // RightTop
        rotateAndScalePoint(mc2, disPoint, scaleX, cutNewRotationZ)
        // RightBottom
        rotateAndScalePoint(mc3, disPoint, scaleX, cutNewRotationZ)

        // Crop rect position on screen
        val xy = IntArray(2)
        // Frame corners in screen coordinates: the layout's screen position plus its drawing
        // offset. center is also built from screen positions, so both sides of the test share one
        // space.
        cutRectLayout!!.getLocationOnScreen(xy)
        val viewLeft: Int = xy[0] + cutRectLayout!!.drawRectViewLeft
        val viewTop: Int = xy[1] + cutRectLayout!!.drawRectViewTop
        val viewRight: Int = viewLeft + cutRectLayout!!.rectWidth
        val viewBottom: Int = viewTop + cutRectLayout!!.rectHeight

        // LeftTop
        val l0 = FloatPoint()

        l0.x = viewLeft.toFloat()
        l0.y = viewTop.toFloat()
        // Quad vertices go in perimeter order left-top, right-top, right-bottom, left-bottom, as
        // isInsideQuad requires.
        val l0Inside = isInsideQuad(mc0, mc2, mc3, mc1, l0)
        // RightTop
        val l1 = FloatPoint()

        l1.x = viewRight.toFloat()
        l1.y = viewTop.toFloat()
        val l1Inside = isInsideQuad(mc0, mc2, mc3, mc1, l1)
        // RightBottom
        val l2 = FloatPoint()

        l2.x = viewRight.toFloat()
        l2.y = viewBottom.toFloat()
        val l2Inside = isInsideQuad(mc0, mc2, mc3, mc1, l2)
        // LeftBottom
        val l3 = FloatPoint()

        l3.x = viewLeft.toFloat()
        l3.y = viewBottom.toFloat()
        val l3Inside = isInsideQuad(mc0, mc2, mc3, mc1, l3)

        return (l0Inside && l3Inside && l1Inside) && l2Inside
    }

    /**
     * Applies a ratio id: the frame size comes from cached rectSize or the fitted media size for
     * 0, else from getRatioSize. ratioValue, the frame, baseScale and realScale update at once,
     * while the crop rect and scale correction are posted to playbackHandler and run in a later
     * message. Example: id 1 in a 1080x1200 container gives 1080x607, so ratioValue is about
     * 1.779.
     */
    fun applyRatio(type: Int, width: Int = 0, height: Int = 0) {
        var size =
            if (type == 0) rectSize ?: getDefaultSize().also {
                rectSize = it
            } else {
                getRatioSize(type)
            }
        ratioValue = size.x * 1.0f / size.y
        setCutRectSize(size)
        if (type == 0) {
            cutRectLayout!!.setWidthHeightRatio(-1f)
        } else {
            cutRectLayout!!.setWidthHeightRatio(1.0f * size.x / size.y)
        }
        // width and height default to 0, so computeFitScale compares against the live window's
        // current size.
        baseScale = computeFitScale(size, width, height)
        realScale = baseScale
        playbackHandler.post(Runnable {
            cropRect = getCropRect()
            val rotation = cropValues["Rotation"]
            // With no rotation, the preview is raised to baseScale if its scale is below it,
            // otherwise setRotation reapplies the angle; ratioType below is already set by the
            // time this runs.
            if (rotation == 0f) {
                if (baseScale > cropValues["Scale X"]!!) {
                    setScale2(baseScale)
                } else {
                    setRotation(rotation)
                }
            } else if (rotation != null) {
                setRotation(rotation)
            }
        })
        ratioType = type
    }

    /**
     * Finds the scale at which the rotated preview covers the crop frame. Preview corners are
     * rotated by cropRotationZ and scaled by Scale X times newScale around center; for each frame
     * corner the distances to its two nearby preview edges are measured. A corner outside yields
     * (distance + half size * ms) / half size, and the largest such value, at least 1, is
     * returned. With limit on and every corner inside, a larger slack value replaces it.
     */
    fun computeMaxScale(cropRotationZ: Float, newScale: Float, limit: Boolean): Double {
        val mc0 = FloatPoint()
        val mc1 = FloatPoint()
        val mc2 = FloatPoint()
        val mc3 = FloatPoint()
        val winW = liveWindow!!.width * 1f / 2
        val winH = liveWindow!!.height * 1f / 2
        mc0.x = center.x - winW
        mc0.y = center.y - winH

        mc1.x = center.x - winW
        mc1.y = center.y + winH
        mc2.x = center.x + winW
        mc2.y = center.y - winH
        mc3.x = center.x + winW
        mc3.y = center.y + winH
        // Combined scale of the preview corners; the half sizes stay unscaled, so the results are
        // absolute scales rather than factors of ms.
        val ms = cropValues["Scale X"]!! * newScale
        rotateAndScalePoint(mc0, center, ms, cropRotationZ)
        rotateAndScalePoint(mc1, center, ms, cropRotationZ)
        rotateAndScalePoint(mc2, center, ms, cropRotationZ)
        rotateAndScalePoint(mc3, center, ms, cropRotationZ)

        // Crop rect position on screen
        val pos = IntArray(2)
        cutRectLayout!!.getLocationOnScreen(pos)
        val left: Int = pos[0] + cutRectLayout!!.drawRectViewLeft
        val top: Int = pos[1] + cutRectLayout!!.drawRectViewTop
        val right: Int = left + cutRectLayout!!.rectWidth
        val bottom: Int = top + cutRectLayout!!.rectHeight

        // maxScale starts at 1; limitScale stays -1 until some inside corner sets it.
        var maxScale: Double = 1.0
        var limitScale: Double = -1.0

        // lt
        val lt = FloatPoint()
        lt.x = left.toFloat()
        lt.y = top.toFloat()
        val contains = isInsideQuad(mc0, mc2, mc3, mc1, lt)
        val d0 = pointToLineDistance(lt, mc0, mc2)
        val d1 = pointToLineDistance(lt, mc0, mc1)
        var tempScale = 1.0
        // A NaN distance skips this corner, leaving its result at 1.
        if (!(d0.isNaN() || d1.isNaN())) {
            if (!contains) {
                // At rotation 0 this picks the larger of the two distances, otherwise the smaller;
                // d1 pairs with the half width, d0 with the half height. Example at rotation 0
                // with the corner 20 px left of and 30 px above the preview corner, half height
                // 400 and ms 1: (30 + 400) / 400 = 1.075.
                tempScale = (if (if (cropRotationZ == 0f) !(d0 > d1) else d0 > d1) {
                    (d1 + winW * ms) / winW
                } else {
                    (d0 + winH * ms) / winH
                })
            } else if (limit) {
                // Inside corners measure slack as (half size * ms - distance) / half size, with
                // the same choice and pairing as above.
                val tempLimit = (if (if (cropRotationZ == 0f) !(d0 > d1) else d0 > d1) {
                    (winW * ms - d1) / winW
                } else {
                    (winH * ms - d0) / winH
                })

                // Keeps the largest slack value seen so far, or the first one while limitScale is
                // still -1.
                if ((limitScale < 0) || !(limitScale > tempLimit)) {
                    limitScale = tempLimit
                }
            }
        }
        maxScale = tempScale

        // rt
        val rt = FloatPoint()
        rt.x = right.toFloat()
        rt.y = top.toFloat()
        // Right-top uses the right edge (rd2) and top edge (rd3); when outside, the smaller
        // decides, right with half width and top with half height.
        val rtContains = isInsideQuad(mc0, mc2, mc3, mc1, rt)
        val rd2 = pointToLineDistance(rt, mc2, mc3)
        val rd3 = pointToLineDistance(rt, mc2, mc0)
        var rtScale = maxScale
        if (!(rd2.isNaN() || rd3.isNaN())) {
            if (!rtContains) {
                rtScale = (if (rd2 > rd3) {
                    (rd3 + winH * ms) / winH
                } else {
                    (rd2 + winW * ms) / winW
                })
            } else if (limit) {
                val tempLimit = (if (rd2 < rd3) {
                    (winH * ms - rd2) / winH
                } else {
                    (winW * ms - rd3) / winW
                })
                if ((limitScale < 0) || !(limitScale > tempLimit)) {
                    limitScale = tempLimit
                }
            }
        }
        if (maxScale < rtScale) {
            maxScale = rtScale
        }


        // rb
        val rb = FloatPoint()
        rb.x = right.toFloat()
        rb.y = bottom.toFloat()
        // Right-bottom uses the bottom edge (rb4) and right edge (rb5); when outside, the smaller
        // decides, bottom with half height and right with half width.
        val rbContains = isInsideQuad(mc0, mc2, mc3, mc1, rb)
        val rb4 = pointToLineDistance(rb, mc3, mc1)
        val rb5 = pointToLineDistance(rb, mc3, mc2)
        var rbScale = maxScale
        if (!(rb4.isNaN() || rb5.isNaN())) {
            if (!rbContains) {
                rbScale = (if (rb4 < rb5) {
                    (rb4 + winH * ms) / winH
                } else {
                    (rb5 + winW * ms) / winW
                })
            } else if (limit) {
                val tempLimit = (if (rb5 < rb4) {
                    (winH * ms - rb5) / winH
                } else {
                    (winW * ms - rb4) / winW
                })
                if ((limitScale < 0) || !(limitScale > tempLimit)) {
                    limitScale = tempLimit
                }
            }
        }
        if (maxScale < rbScale) {
            maxScale = rbScale
        }

        // lb
        val lb = FloatPoint()
        lb.x = left.toFloat()
        lb.y = bottom.toFloat()
        // Left-bottom uses the left edge (lb6) and bottom edge (lb7); when outside, the smaller
        // decides, left with half width and bottom with half height.
        val lbContains = isInsideQuad(mc0, mc2, mc3, mc1, lb)
        val lb6 = pointToLineDistance(lb, mc0, mc1)
        val lb7 = pointToLineDistance(lb, mc1, mc3)
        var lbScale = maxScale
        if (!(lb6.isNaN() || lb7.isNaN())) {
            if (!lbContains) {
                lbScale = (if (lb6 < lb7) {
                    (lb6 + winW * ms) / winW
                } else {
                    (lb7 + winH * ms) / winH
                })
            } else if (limit) {
                val tempLimit = (if (lb6 < lb7) {
                    (winW * ms - lb6) / winW
                } else {
                    (winH * ms - lb7) / winH
                })
                if ((limitScale < 0) || !(limitScale > tempLimit)) {
                    limitScale = tempLimit
                }
            }
        }
        if (maxScale < lbScale) {
            maxScale = lbScale
        }
        // The slack value replaces the cover scale only when limit is on, every frame corner is
        // inside and it is larger.
        if (limit && lbContains && contains && rtContains && rbContains && ((limitScale > maxScale))) {
            return limitScale
        }
        return maxScale
    }

    /**
     * Wires the streaming context to this dialog's timeline and preview: playback and engine-state
     * callbacks, the timeline-to-view connection, an initial crop frame matching the preview's
     * current size, and a seek to 0 so the first frame shows. Does nothing unless context,
     * timeline and preview all exist.
     */
    fun setupPlayback() {
        if ((streamingContext == null) || (timeline == null) || (liveWindow == null)) {
            return
        }
        streamingContext!!.setPlaybackCallback(object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackStopped(timeline: NvsTimeline) {
                if (playbackListener != null) {
                    playbackListener!!.onPlaybackStopped2(timeline)
                }
            }

            override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline) {

            }

            override fun onPlaybackEOF(timeline: NvsTimeline) {
                // Sends message 100 instead of replaying here, so the restart runs as a separate
                // message on the handler's thread.
                playbackHandler.sendEmptyMessage(100)
                if (playbackListener != null) {
                    playbackListener!!.onPlaybackEOF2(timeline)
                }
            }
        })
        streamingContext!!.setStreamingEngineCallback(object : NvsStreamingContext.StreamingEngineCallback {
            override fun onStreamingEngineStateChanged(state: Int) {
                // Engine state 3 shows the pause image and any other state the play image.
                if (state == 3) {
                    playButton!!.setBackgroundResource(R.drawable.adjust_preview_pause)
                } else {
                    playButton!!.setBackgroundResource(R.drawable.adjust_preview_play)
                }
            }

            override fun onFirstVideoFramePresented(timeline: NvsTimeline) {

            }
        })
        streamingContext!!.connectTimelineWithLiveWindowExt(timeline, liveWindow)
        // Before the first layout the preview's width and height are 0, so this frame size holds
        // only until the layout pass in setupListeners resizes it.
        cutRectLayout!!.updateRectSize(
            liveWindow!!.width,
            liveWindow!!.height,
            liveWindow!!.width,
            liveWindow!!.height
        )
        seekTimeline(0, 0)
    }

    //构造裁剪信息
    fun buildCropInfo(): CropInfo {
        // Snapshots the current ratio, preview and frame sizes, timeline resolution, corner data
        // at scale (1,1), realScale and transform values into a new CropInfo on each call.
        val crop = CropInfo()
        crop.oldDataFlag = false
        crop.ratio = ratioType
        crop.ratioValue = ratioValue
        crop.liveWindowHeight = liveWindow!!.height
        crop.liveWindowWidth = liveWindow!!.width
        crop.cutViewHeight = cutRectLayout!!.rectHeight
        crop.cutViewWidth = cutRectLayout!!.rectWidth
        val timelineResolution = Timeline.getTimelineResolution()
        crop.timelineHeight = timelineResolution.imageHeight
        crop.timelineWidth = timelineResolution.imageWidth
        val out = floatArrayOf(1.0f, 1.0f)
        crop.regionData = (getRegionData(out))
        crop.realScale = realScale
        if (cropValues != null) {
            crop.rotationZ = cropValues["Rotation"]!!
            crop.cutScaleX = cropValues["Scale X"]!!
            crop.cutScaleY = cropValues["Scale Y"]!!
            crop.cutTransX = cropValues["Trans X"]!!
            crop.cutTransY = cropValues["Trans Y"]!!
        }
        return crop
    }

    //初始化控件
    fun initViews(view: View, context: Context, onDone: () -> Unit) {
        // Binds views and buttons, builds the ratio list, creates a timeline with one video track,
        // wires playback, resizes the timeline to the source media and inserts the clip, then
        // registers layout and gesture listeners. The context must be an Activity, since it is
        // cast to one. setupPlayback needs the timeline and preview to exist, so it follows their
        // creation.
        val activity = context as Activity
        liveWindow = view.findViewById(R.id.live_window)
        liveWindow!!.setFillMode(0)
        previewContainer = view.findViewById(R.id.preview_container)
        cutRectLayout = view.findViewById(R.id.crop_cut_rect_layout)

        controlView = view.findViewById(R.id.control_view)
        currentTimeText = view.findViewById(R.id.current_time_text)
        durationText = view.findViewById(R.id.duration_text)
        seekBar = view.findViewById(R.id.seek_bar)
        playButton = view.findViewById(R.id.preview_play_button)
        vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // 还原按钮
        val restore = view.findViewById<LinearLayout>(R.id.restore_btn)
        restore.setOnClickListener(View.OnClickListener { v: View? -> resetTransform() })


        // Cancel reports null, then clears the list and transform before dismissing; the dismiss
        // listener then stops streaming.
        view.findViewById<ImageView>(R.id.cancel_btn).setOnClickListener {
            adjusting = false
            callback.invoke(null)
            ratioItems.clear()
            resetTransform()
            onDone.invoke()
            ratioFlag = 0
        }
        // The callback fires when the ratio differs from the one matched on load, or when the
        // translation, window size, rotation or scale differs from the saved crop. Otherwise it is not called at
        // all, and that branch needs clipData.cropInfo to be non-null.
        view.findViewById<ImageView>(R.id.confirm_btn).setOnClickListener {
            adjusting = false

            // Each comparison builds a fresh CropInfo snapshot from the same unchanged state, and
            // the callback receives yet another one.
            if (ratioType != ratioFlag) {
                callback.invoke(buildCropInfo())
            } else {
                if (buildCropInfo().cutTransX.compareTo(clipData!!.cropInfo!!.cutTransX) != 0) {
                    callback.invoke(buildCropInfo())
                } else if (buildCropInfo().cutTransY.compareTo(clipData!!.cropInfo!!.cutTransY) != 0) {
                    callback.invoke(buildCropInfo())
                } else if (buildCropInfo().liveWindowWidth != clipData!!.cropInfo!!.liveWindowWidth) {
                    callback.invoke(buildCropInfo())
                } else if (buildCropInfo().liveWindowHeight != clipData!!.cropInfo!!.liveWindowHeight) {
                    callback.invoke(buildCropInfo())
                } else if (buildCropInfo().rotationZ.compareTo(clipData!!.cropInfo!!.rotationZ) != 0) {
                    callback.invoke(buildCropInfo())
                } else if (buildCropInfo().cutScaleX.compareTo(clipData!!.cropInfo!!.cutScaleX) != 0) {
                    callback.invoke(buildCropInfo())
                }
            }

            // After any callback the list and transform are cleared and ratioFlag reset, so the
            // instance starts over when shown again.
            ratioItems.clear()
            resetTransform()
            onDone.invoke()
            ratioFlag = 0
        }

        setupSeekBar()

        setTransformListener(object : TransformListener {
            override fun onTransformChanged(scale: Float, rotation: Float) {

            }
        })

        // 填充比例
        val colorText =
            activity.resources.getStringArray(R.array.adjust_ratio_array)
        // The four resource arrays are read by the index of the text array, so each must be at
        // least as long; ids are parsed with toInt, and both typed arrays are recycled once read.
        val colorIds = activity.resources.obtainTypedArray(R.array.adjust_ratio_icon)
        val colorIdsSelect =
            activity.resources.obtainTypedArray(R.array.adjust_ratio_icon_selected)
        val ratioIds =
            activity.resources.getStringArray(R.array.adjust_ratio)
        for (i in colorText.indices) {
            val color = ColorTypeItem()
            color.colorAtrubuteText = colorText[i]
            color.icon = colorIds.getResourceId(i, -1)
            color.selectedIcon = colorIdsSelect.getResourceId(i, -1)
            color.id = ratioIds[i].toInt()
            ratioItems.add(color)
        }
        colorIds.recycle()
        colorIdsSelect.recycle()

        colorAdapter = ColorTypeAdapter(context, ratioItems)
        // A pick first resets the transform without touching the list selection, then applies the
        // chosen ratio to an untransformed preview.
        colorAdapter!!.setListener(object : ColorTypeAdapter.OnColorTypeClickListener {
            override fun onItemClick(view: View?, colorTypeItem: ColorTypeItem?, position: Int) {
                resetTransform(false)
                applyRatio(colorTypeItem!!.id)
            }
        })
        ratioList = view.findViewById(R.id.ratio_list)
        ratioList!!.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        ratioList!!.adapter = colorAdapter
        //默认选中原始比例
        ratioItems[0].isSelected = true

        // 创建时间线
        streamingContext = NvsStreamingContext.getInstance()
        // The timeline starts at the square createResolution size, which is replaced by the source
        // size below; 25/1 frame rate and 44100 Hz stereo audio.
        timeline = streamingContext!!.createTimeline(
            createResolution(),
            NvsRational(25, 1),
            NvsAudioResolution().apply {
                sampleRate = 44100
                channelCount = 2
            }
        )
        videoTrack = timeline?.appendVideoTrack()
        setupPlayback()
        VideoTimeline(timeline!!)
        val firstSegment = MediaData().apply {
            path = clipData!!.path
            type = clipData!!.type
            duration = mediaClip!!.duration
        }
        // Type 1 reads the size through the video helpers, anything else through the image helper;
        // the timeline is then resized to the source's pixel size.
        if (firstSegment.type == 1) {
            videoWidth = MusicUtils.getVideoWidth(clipData!!.path).toInt()
            videoHeight = MusicUtils.getVideoHeight(clipData!!.path).toInt()
            timeline!!.changeVideoSize(videoWidth, videoHeight)
        } else {
            videoWidth = MusicUtils.getImageSize(clipData!!.path)[0]
            videoHeight = MusicUtils.getImageSize(clipData!!.path)[1]
            timeline!!.changeVideoSize(videoWidth, videoHeight)
        }
        // mediaClip.duration is multiplied by 1000 before formatting in micros, so it is treated
        // as milliseconds.
        durationText!!.text = TimeFormat.formatMicros(firstSegment.duration * 1000)
        val media = MediaClipData(firstSegment)
        // Index 0 on an empty track falls to the append branch; the clip's start and end become
        // the two time arguments.
        insertVideoClip(media, 0, mediaClip!!.start, mediaClip!!.end)
        setupListeners()
    }

    /**
     * Inserts at index when it is within the track's current clip count, else appends; both time
     * values are multiplied by 1000 into timeline units before being passed.
     */
    fun insertVideoClip(
        media: MediaClipData,
        index: Int,
        position: Long,
        length: Long
    ) {
        val path = media.mediaData.path
        val videoClip =
            if (index in 0..<videoTrack!!.clipCount) {
                videoTrack!!.insertClip(path, position * 1000, length * 1000, index)
            } else {
                videoTrack!!.appendClip(path, position * 1000, length * 1000)
            }
        // For clips whose videoType is 1, image motion is switched off and pan-and-scan set to (0,
        // 1).
        if (videoClip.videoType == 1) {
            videoClip.setImageMotionAnimationEnabled(false)
            videoClip.setImageMotionMode(0)
            videoClip.setPanAndScan(0f, 1f)
        }
    }


    // 设置监听器
    fun setupListeners() {
        // A one-element array serves as a mutable flag captured by the listener; the listener
        // stays registered, but its body runs only on the first layout.
        val isLayoutDone = booleanArrayOf(false)
        cutRectLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isLayoutDone[0]) {
                    // Container sizes are 0 before layout, so the fitted size can only be computed
                    // here.
                    val size = getDefaultSize()
                    setTextureSize(size)
                    // Posted to a new Handler on this thread, so the restore runs in a later
                    // message than this layout callback.
                    Handler().post(Runnable {
                        // Update the center and crop rectangle
                        updateCenter()
                        // center is rebuilt before the crop rect and saved values are applied,
                        // since the containment tests measure from it.
                        cropRect = getCropRect()
                        // Apply the stored crop information
                        applyCropInfo(clipData!!.cropInfo)
                        // resetTransform(false) returns scale, rotation and translation to
                        // identity, so from applyCropInfo only ratioFlag and the cut size entries
                        // carry into applyRatio.
                        resetTransform(false)

                        // Apply the ratio matched from the stored crop information
                        applyRatio(ratioFlag, 0, 0)

                        // If cutViewWidth is non-zero, apply the saved cropping dimensions
                        if (clipData!!.cropInfo!!.cutViewWidth != 0) {
                            // Restore the crop rectangle size
                            size.x = clipData!!.cropInfo!!.cutViewWidth
                            size.y = clipData!!.cropInfo!!.cutViewHeight
                            setCutRectSize(size)

                            // Apply the saved scale and offset
                            setScale2(clipData!!.cropInfo!!.cutScaleX)
                            // Only the view is moved to the saved translation; cropValues and
                            // center keep zero translation.
                            applyCropTranslation(clipData!!.cropInfo!!)
                        }
                    })
                    isLayoutDone[0] = true
                }
            }
        })

        // Initialize progress/time display
        updateProgress(0)

        // Gesture callbacks from the crop frame; each updates cropValues and the preview view
        // together.
        cutRectLayout!!.setOnTransformListener(object : CutRectLayout.OnTransformListener {
            override fun onRotate(scale: Float, rotation: Float) {
                // While the gesture shrinks (scale below 1), a rotation that would uncover part of
                // the frame is refused.
                if (scale < 1) {
                    if (!isCropInsideVideo(0f, 0f, -rotation)) {
                        return
                    }
                }

                // The incoming angle is subtracted, and rotation is held to ±45 degrees: past the
                // limit, further moves outward are dropped while moves back are accepted. Example:
                // at 44, a rotation of -2 gives 46 > 45 with rotation < 0, so it is ignored.
                val newRotation = cropValues["Rotation"]!! - rotation

                if ((newRotation > 45) && (rotation < 0)) {
                    return
                } else if ((newRotation < -45) && (rotation > 0)) {
                    return
                }

                // Vibrates for 50 ms on reaching exactly 0 degrees, once until the angle leaves 0;
                // an angle that steps over 0 without hitting it does not trigger.
                if (!isRotateSnapped()) {
                    if (newRotation == 0f) {
                        vibrator!!.vibrate(50)
                        setRotateSnapped(true)
                    }
                }
                if (newRotation != 0f) {
                    setRotateSnapped(false)
                }

                liveWindow!!.rotation = newRotation
                cropValues["Rotation"] = newRotation
                // The new scale is the stored scale times the gesture scale, raised to the cover
                // scale when that is above 1 and larger, then floored at baseScale. Example:
                // stored 1.2, gesture 1.0 and cover 1.35 give 1.35.
                var maxScale = computeMaxScale(newRotation, scale, false)
                var temp = (cropValues["Scale X"]!!) * scale.toDouble()

                if ((temp < maxScale) && (maxScale > 1f)) {
                    temp = maxScale
                }

                //最小缩放是自适应屏幕大小
                if (temp < baseScale) {
                    temp = baseScale.toDouble()
                }
                currentScale = temp.toFloat()
                setScale2(currentScale)
                cropValues["Scale X"] = currentScale
                cropValues["Scale Y"] = currentScale


                transformListener?.onTransformChanged(currentScale, newRotation)
            }

            override fun onTranslate(dx: Float, dy: Float) {
                // A move is ignored when both axis deltas are zero. Otherwise each axis is applied
                // only if the crop stays inside after moving on that axis, and center moves with
                // it.
                if ((dx == 0f) && (dy == 0f)) {
                    return
                }
                var tempDx: Float? = cropValues["Trans X"]
                var tempDy: Float? = cropValues["Trans Y"]
                // isCropInsideVideo subtracts the offset from center, the same shift center gets
                // below, so each test checks the position the move would produce.
                if (isCropInsideVideo(dx, 0f, 0f)) {
                    tempDx = tempDx!! - dx
                    center.x -= dx
                }
                if (isCropInsideVideo(0f, dy, 0f)) {
                    tempDy = tempDy!! - dy
                    center.y -= dy
                }
                liveWindow!!.translationX = tempDx!!
                liveWindow!!.translationY = tempDy!!
                cropValues["Trans X"] = tempDx
                cropValues["Trans Y"] = tempDy
            }

            override fun onScale(width: Float, bounds: FloatArray?) {
                // A negative width only reapplies the stored rotation and stops; otherwise the
                // scale is multiplied by width with no lower bound here.
                if (width < 0) {
                    val lastRotation = cropValues["Rotation"]
                    if (lastRotation != null) {
                        setRotation(lastRotation)
                    }
                    return
                }
                val newScale = cropValues["Scale X"]!! * width
                setScale2(newScale)
                cropValues["Scale X"] = newScale
                cropValues["Scale Y"] = newScale
            }

            override fun onDrag(
                scaleDiff: Float,
                oldCenter: Point?,
                newCenter: Point?,
                corners: Int,
                boundsChecker: ((
                    currentTop: Int,
                    currentBottom: Int,
                    currentLeft: Int,
                    currentRight: Int
                ) -> Unit)?
            ) {
                // Handles a corner drag: refreshes rectSize and baseScale from the frame's new
                // size, scales the preview by scaleDiff but not below the cover scale, then shifts
                // it by the offset traced below. Example: stored 1.5 and scaleDiff 0.8 give 1.2;
                // with a cover scale of 1.3 the scale becomes 1.3 and the factor used for the
                // shift becomes 1.3/1.5 ≈ 0.867.
                var adjustedScaleDiff = scaleDiff
                if (rectSize == null) {
                    rectSize = Point()
                }
                // Initialize rectSize with the current crop rectangle dimensions
                rectSize!!.x = cutRectLayout!!.rectWidth
                rectSize!!.y = cutRectLayout!!.rectHeight

                // Update the fit scale and the real scale
                baseScale = computeFitScale(rectSize!!)
                realScale = baseScale

                // Calculate the new scale
                var newScale = cropValues["Scale X"]!! * adjustedScaleDiff
                var rotation: Float? = cropValues["Rotation"]

                // Limit the scale based on maximum allowed scale
                var maxScale: Double? = if (rotation != null) {
                    computeMaxScale(rotation, 1f, false)
                } else {
                    null
                }
                if (newScale < maxScale!!) {
                    newScale = maxScale.toFloat()
                    val currentScale = cropValues["Scale X"]!!
                    adjustedScaleDiff = newScale / currentScale
                }

                // Update cropRect and ratioValue
                cropRect = getCropRect()
                // ratioValue follows the dragged frame's width/height.
                ratioValue =
                    (cutRectLayout!!.rectWidth * 1f) / (cutRectLayout!!.rectHeight * 1f)
                transformIndex = corners

                // Apply the new scale
                setScale2(newScale)

                // Scale the new center point around the center
                val touchPoint = FloatPoint()
                // The new center is scaled about center by the factor actually applied; the shift
                // is newCenter minus that point, plus oldCenter. Example: center (500,500),
                // newCenter (600,500) and factor 0.8 give (580,500), so deltaX is 20 before
                // oldCenter.x is added.
                touchPoint.x = newCenter!!.x.toFloat()
                touchPoint.y = newCenter.y.toFloat()
                rotateAndScalePoint(touchPoint, center, adjustedScaleDiff, 0f)

                // Calculate translation offsets
                val deltaX = newCenter.x - touchPoint.x
                val translateX = deltaX + oldCenter!!.x
                val deltaY = newCenter.y - touchPoint.y
                val translateY = deltaY + oldCenter.y

                // Only translate if within video bounds
                if (((abs(translateX) < videoWidth * realScale)) && ((abs(translateY) < videoHeight * realScale))) {
                    // The shift is applied only when each component is smaller than the source
                    // size times realScale; otherwise the drag scales without moving.
                    translateBy(translateX, translateY)
                    // boundsChecker receives the preview's edges offset by the stored translation,
                    // and only for shifts over 10 px on an axis.
                    if ((abs(translateX.toInt()) > 10) || (abs(translateY.toInt()) > 10)) {
                        if (boundsChecker != null) {
                            val scaledOffsetX = cropValues["Trans X"]!!.toInt()
                            val scaledOffsetY = cropValues["Trans Y"]!!.toInt()

                            val boundTop = liveWindow!!.top + scaledOffsetY
                            val boundBottom = liveWindow!!.bottom + scaledOffsetY
                            val boundLeft = liveWindow!!.left + scaledOffsetX
                            val boundRight = liveWindow!!.right + scaledOffsetX

                            // Invoke the boundsChecker callback
                            boundsChecker.invoke(boundTop, boundBottom, boundLeft, boundRight)
                        }
                    }
                }
            }
        })
    }

    // 设置进度条监听器
    fun setupSeekBar() {
        // Maps progress 0..100 to a timeline position with Long math, seeks there and records it.
        // Example: duration 10,000,000 and progress 25 give 2,500,000.
        seekBar!!.setOnProgressChangeListener(object : TipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                val position = getDuration() * progress / 100 + startTime
                currentTime = position
                seekTimeline(position, 0)
                setTimeText(position)
            }
        })
    }

    // 更新中心坐标
    fun updateCenter() {
        // Recomputes center in screen coordinates: the view's screen location plus half its size,
        // plus translation times Scale X; then two opposite corners are rotated, scaled and
        // translated around that point and their midpoint taken. Symmetric corners keep the
        // midpoint under rotation and scale, so this second step adds the translation once more.
        // cropValues must already be current, as resetTransform and the restore ensure.
        val location = IntArray(2)
        liveWindow!!.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val `val` = cropValues
        val transX = `val`["Trans X"]
        val transY = `val`["Trans Y"]
        val scaleX = `val`["Scale X"]
        center.x = x + liveWindow!!.width * 1f / 2
        center.y = y + liveWindow!!.height * 1f / 2
        center.x += transX!! * scaleX!!
        center.y += transY!! * scaleX
        val lt = FloatPoint()
        val rb = FloatPoint()
        val winW = liveWindow!!.width * 1f / 2
        val winH = liveWindow!!.height * 1f / 2
        lt.x = center.x - winW
        lt.y = center.y - winH
        rb.x = center.x + winW
        rb.y = center.y + winH

        val ms = `val`["Scale X"]
        val rotation = `val`["Rotation"]
        var cTransX = `val`["Trans X"]
        var cTransY = `val`["Trans Y"]
        rotateScaleTranslatePoint(lt, center, ms!!, rotation!!, cTransX!!, cTransY!!)

        cTransX = `val`["Trans X"]
        cTransY = `val`["Trans Y"]
        rotateScaleTranslatePoint(rb, center, ms, rotation, cTransX!!, cTransY!!)
        center.x = (lt.x + rb.x) / 2
        center.y = (lt.y + rb.y) / 2
    }

    // 四边形内点判断
    fun isInsideQuad(
        a1: FloatPoint,
        a2: FloatPoint,
        a3: FloatPoint,
        a4: FloatPoint,
        a5: FloatPoint
    ): Boolean {
        // A point is inside a convex quad whose vertices run around its perimeter when the cross
        // products against opposite edges share a sign; zero counts, so points on an edge are
        // inside.
        val totalCrossN = crossProduct(a1, a2, a5) * crossProduct(a3, a4, a5)
        return (totalCrossN >= 0) && ((crossProduct(a2, a3, a5) * crossProduct(a4, a1, a5)) >= 0)
    }

    fun playTimeline(startTime: Long, endTime: Long) {

        // Plays from startTime to endTime; the remaining arguments go to the streaming context
        // unchanged.
        streamingContext!!.playbackTimeline(timeline, startTime, endTime, 1, true, 0)

    }

    /**
     * Height of the triangle from the third point onto the line through the first two, via Heron's
     * area: 2*area/base. Example: base (0,0)-(4,0) and point (0,3) give sides 4, 3, 5, area 6 and
     * distance 3. A point on either base end returns 0, and a zero-length base returns the
     * distance to the point.
     */
    fun computeTriangleDistance(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
        x3: Float,
        y3: Float
    ): Double {
        val a = distance(x1, y1, x2, y2) // AB
        val b = distance(x1, y1, x3, y3) // AC
        val c = distance(x2, y2, x3, y3) // BC
        if ((c <= 0.000001) || (b <= 0.000001)) {
            return 0.0
        }
        if (a <= 0.000001) {
            return b.toDouble()
        }
        var p = (b + a + c) / 2.0
        // For a point on or near the line, rounding can make the product slightly negative, and
        // sqrt then returns NaN, which computeMaxScale checks for.
        val q = sqrt((p - a) * p * (p - b) * (p - c))
        var s: Double = 0.0
        if (a > 0) {
            s = 2 * q / a
        }
        return s
    }

    /**
     * Euclidean distance, computed in Double and returned as Float.
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        sqrt((x1 - x2) * (x1 - x2) + (y1 - y2).toDouble() * (y1 - y2)).toFloat()

    /**
     * Returns the preview to identity: view transforms cleared, scale 1, preview and frame resized
     * to the fitted media size, frame reset, cached sizes and ratio cleared, crop rect recomputed
     * at baseScale 1, then rotation and translation zeroed and center rebuilt. The cut size
     * entries stay as they were, and with notify off the ratio list keeps its selection.
     */
    fun resetTransform(notify: Boolean = true) {
        liveWindow!!.translationX = 0f
        liveWindow!!.translationY = 0f
        liveWindow!!.rotation = 0f
        setScale2(1f)
        applyRatioSize(0)
        cutRectLayout!!.resetRect()
        rectSize = null
        ratioType = 0
        baseScale = 1.0f
        cropRect = getCropRect()
        realScale = 1.0f
        // Reset all crop-related parameters to their default values
        val `val` = cropValues
        `val`["Rotation"] = 0f    // No rotation
        `val`["Trans X"] = 0f     // No horizontal translation
        `val`["Trans Y"] = 0f     // No vertical translation

        // updateCenter reads the zeroed values, so it must run after them.
        updateCenter()
        // Reset the ratio selection to the first item
        if (notify) {
            for (i in ratioItems.indices) {
                val item = ratioItems[i]
                item.isSelected = (i == 0)
            }
            colorAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Normalized frame rectangle for the frame's current size against the preview's current size.
     */
    fun getCropRect(): RectF =
        computeRectF(
            cutRectLayout!!.rectWidth,
            cutRectLayout!!.rectHeight,
            liveWindow!!.width,
            liveWindow!!.height
        )

    /**
     * z component of (a1 - a0) x (a2 - a0): its sign tells which side of the line through a0 and
     * a1 the point a2 lies on, and 0 means on the line. Example: a0 (0,0), a1 (1,0), a2 (0,1)
     * gives 1.
     */
    fun crossProduct(a0: FloatPoint, a1: FloatPoint, a2: FloatPoint): Float {
        return (a1.x - a0.x) * (a2.y - a0.y) - (a2.x - a0.x) * (a1.y - a0.y)
    }

    /**
     * Takes the larger of the two view-to-reference ratios. A non-zero width or height overrides
     * the live window's size, and a zero reference size returns 1. Results below 1 become 1. For
     * example, view 1080x1080 against reference 1080x607 gives max(1, 1.779) = 1.779.
     */
    fun computeFitScale(viewSize: Point, width: Int = 0, height: Int = 0): Float {
        val viewWidth = liveWindow!!.width
        val viewHeight = liveWindow!!.height
        val refWidth = if (width == 0) viewWidth else width
        val refHeight = if (height == 0) viewHeight else height
        if ((refHeight == 0) || (refWidth == 0)) {
            return 1.0f
        }
        val scaleX = viewSize.x * 1f / refWidth
        val scaleY = viewSize.y * 1f / refHeight
        var scale = if (scaleX < scaleY) scaleY else scaleX
        scale = if (scale < 1) 1f else scale
        return scale
    }


    /**
     * Square 1280x1280 resolution with 1:1 pixel aspect used to create the timeline; initViews
     * then resizes it to the source media.
     */
    fun createResolution(): NvsVideoResolution {
        val videoResolution = NvsVideoResolution()
        videoResolution.imageWidth = 1280
        videoResolution.imageHeight = 1280
        videoResolution.imagePAR = NvsRational(1, 1)
        return videoResolution
    }
}
