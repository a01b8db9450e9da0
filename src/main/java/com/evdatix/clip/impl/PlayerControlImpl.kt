/*
 * Drives the clip editor's preview. It binds the live window to the timeline, sizes that window
 * for the chosen canvas ratio, and turns one- and two-finger gestures on the window box into scale
 * and translation for the clip under the playhead. The touch listener keeps scaleX, rotation,
 * translateX and translateY in step with the clip's CropInfo and pushes each change to
 * Timeline.setVideoTransform. On release it commits the change with an updated flag and mirrors it
 * onto the clip track. computeAdjustSize then sizes, places, shows or hides the adjust frame to
 * match. initView must run before gestures or time labels work, and the needsReload flag set by
 * setSelectedClip or initTimeline makes the next load reread the clip's stored transform.
 */
package com.evdatix.clip.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.files.BitmapUtils
import app.media.MusicUtils
import app.media.TimeFormat
import com.meicam.sdk.NvsLiveWindowExt
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.history.RatioData
import com.evdatix.meishe.widget.DrawRect
import java.math.BigDecimal

/**
 * Every view below is looked up lazily in this activity, so each is resolved on first use and the
 * activity's content view must already be set by then.
 */
class PlayerControlImpl(context: Activity) {
    val activity: Activity = context

    /**
     * Its videoClipTrack supplies playheadIndex and lastSelectedIndex, which gate every load,
     * gesture and frame update in this class.
     */
    private val clipView: ClipView by lazy {
        activity.findViewById<ClipView>(R.id.clip_view)
    }
    /**
     * The preview surface. initView binds it to Timeline, updateLayout resizes it, and
     * restoreTransform applies rotation, scale and translation to it.
     */
    private val liveWindow: NvsLiveWindowExt by lazy {
        activity.findViewById<NvsLiveWindowExt>(R.id.livewindow)
    }
    /**
     * Caption overlay. updateLayout fits it to the ratio passed in, and release clears it.
     */
    private val drawRect: DrawRect by lazy {
        activity.findViewById<DrawRect>(R.id.rect_view)
    }
    /**
     * The adjust frame. computeAdjustSize sets its size and margins, and setAdjustVisible hides it
     * when nothing is selected or in fullscreen.
     */
    private val adjustRect: View by lazy {
        activity.findViewById<View>(R.id.capationrect)
    }
    /**
     * Guide lines through the centre. updateGuides shows each pair while the matching translation
     * is within 5 units of zero.
     */
    private val verticalTop: View by lazy {
        activity.findViewById<View>(R.id.vertical_top)
    }

    private val verticalBottom: View by lazy {
        activity.findViewById<View>(R.id.vertical_bottom)
    }
    private val horizontalLeft: View by lazy {
        activity.findViewById<View>(R.id.horizontal_left)
    }
    private val horizontalRight: View by lazy {
        activity.findViewById<View>(R.id.horizontal_right)
    }
    private val liveWindowBox: View by lazy {
        activity.findViewById<View>(R.id.livewindow_box)
    }
    /**
     * Kept untyped and cast to Vibrator at each use in updateGuides.
     */
    private val vibrator: Any? by lazy {
        activity.getSystemService(Context.VIBRATOR_SERVICE)
    }
    private val tvTimeHint: TextView by lazy {
        activity.findViewById<TextView>(R.id.tvtimehint)
    }
    private val btnPlay: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.play)
    }
    private val btnZoom: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.zoom)
    }
    private val btnPlayFull: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.playFull)
    }
    private val tvTimePosition: TextView by lazy {
        activity.findViewById<TextView>(R.id.tvtime_position)
    }
    private val tvTimeDuration: TextView by lazy {
        activity.findViewById<TextView>(R.id.tvtime_duration)
    }
    private val btnZoomFullscreen: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.zoomFullscreen)
    }
    /**
     * Works in milliseconds. Positions and durations arrive in microseconds and are divided by
     * 1000, and seeks multiply back by 1000.
     */
    private val progress: SeekBar by lazy {
        activity.findViewById<SeekBar>(R.id.seekbar)
    }
    /**
     * enterFullscreen hides whichever of these are visible and records only those in hiddenViews,
     * so exitFullscreen brings back exactly what it hid.
     */
    private val fullscreenHide: Array<View> by lazy {
        arrayOf(
            activity.findViewById<View>(R.id.top_btn_box),
            activity.findViewById<View>(R.id.btn_caption_style),
            activity.findViewById<View>(R.id.rlBottomLayout),
            activity.findViewById<View>(R.id.lv_filter),
            activity.findViewById<View>(R.id.capationrect)
        )
    }
    /**
     * Shown only while fullscreen and hidden again on exit.
     */
    private val fullscreenShow: Array<View> by lazy {
        arrayOf(
            activity.findViewById<View>(R.id.fullscreenRoot)
        )
    }

    /**
     * While true, touches on the preview are consumed without effect and the adjust frame stays
     * hidden.
     */
    private var fullscreen = false

    //拖动时为 true，seekBar 更新时忽略
    private var userSeeking = false


    /**
     * Starts true, so the first load always reads the clip's CropInfo even if the index matches
     * the cached one.
     */
    private var needsReload = true
    /**
     * Index of the clip whose transform is cached in scaleX, rotation and the translation fields;
     * -1 before any load.
     */
    private var selectedIndex = -1
    /**
     * Source pixel size of the cached clip. 0 means unknown, and computeAdjustSize then returns it
     * unfitted.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Stored by ordinal in gestureMode, so comparisons below use MODE.X.ordinal.
     */
    enum class MODE {
        NONE, DRAG, ZOOM
    }

    /**
     * DRAG on the first finger, ZOOM only after a second finger lands more than 15 px away, NONE
     * again after a release over the selected clip.
     */
    private var gestureMode = MODE.NONE.ordinal
    /**
     * Last touch point, shifted by the touch radius. Each move measures its delta from here and
     * then resets it, so translation grows by per-event steps.
     */
    private var downPoint = PointF()
    /**
     * Raw screen counterpart of downPoint, feeding dragRawX and dragRawY.
     */
    private var rawPoint = PointF()

    /**
     * Finger spacing when the second pointer lands; lastSpacing then tracks the spacing of the
     * previous move.
     */
    private var zoomStartDistance = 1.0f
    private var lastSpacing = 0.0f

    private var touchCenter: PointF? = null
    /**
     * Seeded with an identity transform. setScale overwrites the two scale entries, and
     * restoreTransform reads all five keys.
     */
    private val transformMap: MutableMap<String, Float> = HashMap<String, Float>()
    /**
     * Screen position of the live window's centre. updateCenter sets it, and restoreTransform then
     * moves it to the midpoint of the transformed corners.
     */
    private val centerPoint = FloatPoint()

    init {
        transformMap.put("Scale X", 1f)
        transformMap.put("Scale Y", 1f)
        transformMap.put("Rotation", 0f)
        transformMap.put("Trans X", 0f)
        transformMap.put("Trans Y", 0f)
    }

    /**
     * Fallback used by setScale when handed NaN or infinity. restoreTransform sets it from
     * scaleFor.
     */
    private var scale = 1f
    /**
     * Cached transform of the selected clip in CropInfo units. translateY grows upward, because
     * screen-space drag deltas are negated before being added.
     */
    private var rotation = 0.0
    private var translateX = 0.0
    private var translateY = 0.0
    /**
     * One uniform factor, used for both axes in every setVideoTransform call and in
     * computeAdjustSize.
     */
    private var scaleX = 1.0
    /**
     * Running total of raw screen drag, with Y again negated so upward is positive.
     */
    private var dragRawX = 0.0
    private var dragRawY = 0.0

    /**
     * Loads the transform and source size of the clip under the playhead into the cached fields.
     * It does work only when a reload is due, and then schedules restoreTransform for the next
     * layout pass.
     */
    fun loadCurrentClip() {
        val playheadIndex: Int = clipView.videoClipTrack.playheadIndex
        val selectedIndex: Int = clipView.videoClipTrack.playheadIndex

        // With no clip under the playhead there is nothing to load, and the cached state is left
        // as it was.
        if (playheadIndex == -1 || playheadIndex != selectedIndex) return
        // Rereads only when forced, when the playhead clip differs from the cached one, or when
        // Timeline reports a change; otherwise the cached values stay.
        if (needsReload || playheadIndex != this.selectedIndex || Timeline.isModifiedFlag()) {
            this.selectedIndex = playheadIndex
            val v: VideoClipData = Timeline.getVideos()[this.selectedIndex]
            // Every clip reaching this point must carry a CropInfo; a null here throws.
            val crop: CropInfo = v.cropInfo!!
            scaleX = crop.scaleX.toDouble()
            rotation = crop.rotationZ.toDouble()
            translateX = crop.transX.toDouble()
            translateY = crop.transY.toDouble()
            // A RuntimeException while reading the size resets videoWidth/videoHeight to 0.
            try {
                // Type 1 is measured with the video size calls; any other type goes through
                // getImageSize, whose first two entries are width and height.
                if (v.type == 1) {
                    videoWidth = MusicUtils.getVideoWidth(v.path).toFloat().toInt()
                    videoHeight = MusicUtils.getVideoHeight(v.path).toFloat().toInt()
                } else {
                    videoWidth = MusicUtils.getImageSize(v.path).get(0)
                    videoHeight = MusicUtils.getImageSize(v.path).get(1)
                }

            } catch (ignored: RuntimeException) {
                videoWidth = 0
                videoHeight = 0
            }
            // Clearing both flags makes later calls return early until a selection change,
            // timeline rebuild or Timeline modification asks again.
            needsReload = false
            if (Timeline.isModifiedFlag()) {
                Timeline.setModifiedFlag(false)
            }
            // Only the first global layout after a reload restores the transform. The listener
            // removes itself once it has run.
            adjustRect.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        restoreTransform()
                        adjustRect.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        val playControlRoot: View = activity.findViewById<View>(R.id.top_btn_box)
        val lp: RelativeLayout.LayoutParams =
            playControlRoot.getLayoutParams() as RelativeLayout.LayoutParams
        // The top margin equals the status bar height, so the button row starts just below it.
        lp.setMargins(0, BitmapUtils.getStatusBarHeight(), 0, 0)

        Timeline.bindLiveWindow(liveWindow)
        liveWindowBox.requestFocus()

        // Returns true for every event, so the box consumes all touches even when they change
        // nothing.
        liveWindowBox.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val lastSelectedIndex: Int = clipView.videoClipTrack.lastSelectedIndex
                val playheadIndex: Int = clipView.videoClipTrack.playheadIndex
                // With no selected clip or in fullscreen, the event is swallowed before any state
                // changes.
                if (lastSelectedIndex == -1 || fullscreen) {
                    return true
                }
                // Same reload rule as loadCurrentClip, but keyed on lastSelectedIndex and without
                // scheduling restoreTransform, so the cached transform is fresh before the gesture
                // uses it.
                if (playheadIndex != -1 && (needsReload || lastSelectedIndex != selectedIndex || Timeline.isModifiedFlag())) {
                    selectedIndex = lastSelectedIndex
                    val v: VideoClipData = Timeline.getVideos()[selectedIndex]
                    val crop: CropInfo = v.cropInfo!!
                    scaleX = crop.scaleX.toDouble()
                    rotation = crop.rotationZ.toDouble()
                    translateX = crop.transX.toDouble()
                    translateY = crop.transY.toDouble()

                    try {
                        if (v.type == 1) {
                            videoWidth = MusicUtils.getVideoWidth(v.path).toFloat().toInt()
                            videoHeight = MusicUtils.getVideoHeight(v.path).toFloat().toInt()
                        } else {
                            videoWidth = MusicUtils.getImageSize(v.path).get(0)
                            videoHeight = MusicUtils.getImageSize(v.path).get(1)
                        }

                    } catch (ignored: RuntimeException) {
                        videoWidth = 0
                        videoHeight = 0
                    }
                    needsReload = false
                    if (Timeline.isModifiedFlag()) {
                        Timeline.setModifiedFlag(false)
                    }
                }


                // Masking drops the pointer index bits, so second-finger down and up events match
                // the POINTER_DOWN and POINTER_UP cases.
                val action = event.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_DOWN) {
                    val cx: Float = event.x
                    val cy: Float = event.y
                    // r is the radius of a circle whose area is event.size. For example, a size of
                    // 0.0314 gives r ≈ 0.1. The same shift is applied on every event, so in move
                    // deltas it cancels except as the reported size changes.
                    val r: Double = Math.sqrt(event.size / Math.PI)
                    downPoint.set(cx - r.toFloat(), cy - r.toFloat())
                    rawPoint.set(event.rawX, event.rawY)
                    gestureMode = MODE.DRAG.ordinal
                    updateGuides(true)
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // A second finger closer than 15 px leaves the mode at DRAG, so that gesture
                    // keeps dragging with the first pointer.
                    zoomStartDistance = spacing(event)
                    if (zoomStartDistance > 15f) {
                        touchCenter = midPoint(event)
                        gestureMode = MODE.ZOOM.ordinal
                        lastSpacing = zoomStartDistance
                    }
                    updateGuides(true)
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moves count only while the selected clip is the one under the playhead;
                    // otherwise they are consumed and ignored.
                    if (playheadIndex == -1 || lastSelectedIndex != playheadIndex) {
                        return true
                    }
                    if (gestureMode == MODE.DRAG.ordinal) {
                        val cx: Float = event.x
                        val cy: Float = event.y
                        val r: Double = Math.sqrt(event.size / Math.PI)
                        //计算出来每次移动的时候的x，y轴的偏移量
                        var offsetX: Float = (cx - r.toFloat()) - downPoint.x
                        var offsetY: Float = -((cy - r.toFloat()) - downPoint.y)

                        translateX += offsetX
                        translateY += offsetY

                        var offsetXr: Float = event.rawX - rawPoint.x
                        var offsetYr: Float = -(event.rawY - rawPoint.y)
                        dragRawX += offsetXr
                        dragRawY += offsetYr

                        // Live preview update on every move, using the call without the updated
                        // flag; the committing call comes on release.
                        Timeline.setVideoTransform(
                            clipView.videoClipTrack.playheadIndex,
                            scaleX,
                            rotation,
                            translateX,
                            translateY
                        )

                        // Resetting the reference point makes the next move's delta relative to
                        // this event rather than to the original touch.
                        downPoint.set(cx - r.toFloat(), cy - r.toFloat())
                        rawPoint.set(event.rawX, event.rawY)

                        var videoSize: Point = computeAdjustSize()
                        
                        onPointUpdated(videoSize)
                        // vibrate is true here, so each move that stays within 5 units of centre
                        // buzzes again.
                        updateGuides(true, true)
                        return true
                    } else if (gestureMode == MODE.ZOOM.ordinal) {
                        //手势缩放
                        val spacing = spacing(event)
                        // Scale changes in fixed steps rather than in proportion to finger travel.
                        // For example, spacing going from 200 to 205 turns scaleX 1.0 into 1.1,
                        // and a following shrink step gives 0.99, not 1.0.
                        if (spacing - lastSpacing > 2f) {
                            //变大
                            scaleX *= 1.1

                            Timeline.setVideoTransform(
                                clipView.videoClipTrack.playheadIndex,
                                scaleX,
                                rotation,
                                translateX,
                                translateY
                            )
                        } else if (lastSpacing - spacing >= 2f) {
                            //变小
                            scaleX *= 0.9

                            Timeline.setVideoTransform(
                                clipView.videoClipTrack.playheadIndex,
                                scaleX,
                                rotation,
                                translateX,
                                translateY
                            )
                        }

                        var videoSize: Point = computeAdjustSize()
                        onPointUpdated(videoSize)

                        // Updated on every move even when no step fired, so spreading the fingers
                        // by under 2 px per event never changes the scale.
                        lastSpacing = spacing
                        updateGuides(true)
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    // updated is true only when the gesture left the transform different from the
                    // stored CropInfo, or from the identity when there is none. It is passed to
                    // the committing setVideoTransform call.
                    var updated = false
                    var selectedIndex: Int = clipView.videoClipTrack.lastSelectedIndex
                    var playheadIndex: Int = clipView.videoClipTrack.playheadIndex
                    if (selectedIndex != -1 && selectedIndex == playheadIndex) {

                        val crop: CropInfo? = Timeline.getVideos()[selectedIndex].cropInfo
                        updated = if (crop == null) {
                            (scaleX != 1.0
                                    || rotation != 0.0 || translateX != 0.0 || translateY != 0.0)
                        } else {
                            (scaleX != crop.scaleX.toDouble()
                                    || rotation != crop.rotationZ.toDouble() || translateX != crop.transX.toDouble() || translateY != crop.transY.toDouble())
                        }
                        // Reset only inside this branch, so a release off the playhead clip leaves
                        // the previous mode in place.
                        gestureMode = MODE.NONE.ordinal

                        Timeline.setVideoTransform(
                            clipView.videoClipTrack.playheadIndex,
                            scaleX,
                            rotation,
                            translateX,
                            translateY,
                            updated
                        )
                        // Mirrors the committed transform onto the clip track, so the track and
                        // the preview agree.
                        clipView.videoClipTrack.applyScaleTransform(
                            scaleX,
                            rotation,
                            translateX,
                            translateY
                        )

                        var videoSize: Point = computeAdjustSize()
                        onPointUpdated(videoSize)
                    }
                    // Guides are hidden on every finger-up, whether or not a transform was
                    // committed.
                    updateGuides(false)
                }
                return true
            }
        })
        // The listener must exist before the first load, and the layout runs after the caption
        // rect has been given to Timeline.
        loadCurrentClip()
        Timeline.updateCaptionRect(drawRect)
        updateLayout()
        // Any canvas ratio change re-lays out the preview using the current RatioData defaults.
        ClipEvent.addRatioListener { s ->
            updateLayout()
        }

        // Positions arrive in microseconds: the labels format them directly, and the seek bar gets
        // milliseconds unless the user is dragging it.
        ClipEvent.addPositionListener { s ->
            tvTimeHint.setText(
                activity.getString(
                    R.string.time_fmt,
                    TimeFormat.formatMicros(s), TimeFormat.formatMicros(
                        ClipEvent.duration
                    )
                )
            )
            tvTimePosition.setText(TimeFormat.formatMicros(s))
            if (!userSeeking) {
                progress.setProgress((s / 1000).toInt())
            }
        }
        ClipEvent.addDurationListener { s ->
            tvTimeHint.setText(
                activity.getString(
                    R.string.time_fmt,
                    TimeFormat.formatMicros(
                        ClipEvent.position
                    ), TimeFormat.formatMicros(s)
                )
            )
            tvTimeDuration.setText(TimeFormat.formatMicros(s))
            progress.setMax((s / 1000).toInt())
        }

        // -1 disables the play button and seek bar. States 0 and 1 show icon_fwdplay, 2 and 3 show
        // mark_stop, and any other value leaves the icons as they were.
        ClipEvent.addPlayStateListener { s ->
            btnPlay.setEnabled(s != -1)
            progress.setEnabled(s != -1)
            if (s == 0 || s == 1) {
                btnPlay.setImageResource(R.drawable.icon_fwdplay)
                btnPlayFull.setImageResource(R.drawable.icon_fwdplay)
            } else if (s == 2 || s == 3) {
                btnPlay.setImageResource(R.drawable.mark_stop)
                btnPlayFull.setImageResource(R.drawable.mark_stop)
            }
        }

        btnPlay.setOnClickListener(onPlayClick)
        btnPlayFull.setOnClickListener(onPlayClick)

        btnZoomFullscreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                exitFullscreen()
            }
        })

        btnZoom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                enterFullscreen()
            }
        })


        // Seeks while dragging only in states 2 and 3. For example, progress 1500 seeks to
        // 1,500,000 µs.
        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                val state: Int = ClipEvent.playState
                if (state == 2 || state == 3) {
                    Timeline.seekTo(1000L * progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                userSeeking = true
            }

            // On release, states 0 and 1 call playRange from the chosen point and states 2 and 3
            // seek to it; a null bar yields no action.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                userSeeking = false
                val progress = if (seekBar != null) seekBar.progress.toLong() * 1000 else null
                progress?.let {
                    val state: Int = ClipEvent.playState
                    if (state == 0 || state == 1) {
                        Timeline.playRange(it)
                    } else if (state == 2 || state == 3) {
                        Timeline.seekTo(it)
                    }
                }
            }
        })
        // Fills the hint once with the current values, before any listener has fired.
        tvTimeHint.setText(
            activity.getString(
                R.string.time_fmt,
                TimeFormat.formatMicros(ClipEvent.position),
                TimeFormat.formatMicros(ClipEvent.duration)
            )
        )
    }

    /**
     * The screen location gives the window's top-left corner (the locals named width and height
     * hold x and y). For example, a 1080×607 window at (0, 200) gives the centre (540, 503.5).
     */
    fun updateCenter() {
        val location = IntArray(2)
        liveWindow.getLocationOnScreen(location)
        val viewWidth = location[0]
        val viewHeight = location[1]

        centerPoint.x = viewWidth + liveWindow.width * 1.0f / 2
        centerPoint.y = viewHeight + liveWindow.height * 1.0f / 2
    }

    /**
     * All four guides are hidden first, then each axis within 5 units of zero shows its pair. With
     * both axes near zero and vibrate set, the device buzzes twice in one call.
     */
    fun updateGuides(showGuide: Boolean, vibrate: Boolean = false) {
        verticalTop.visibility = View.GONE
        verticalBottom.visibility = View.GONE
        horizontalLeft.visibility = View.GONE
        horizontalRight.visibility = View.GONE
        if (showGuide) {
            if (Math.abs(translateX) <= 5) {
                verticalTop.visibility = View.VISIBLE
                verticalBottom.visibility = View.VISIBLE
                if (vibrate) {
                    (vibrator as Vibrator).vibrate(50)
                }
            }
            if (Math.abs(translateY) <= 5) {
                horizontalLeft.visibility = View.VISIBLE
                horizontalRight.visibility = View.VISIBLE
                if (vibrate) {
                    (vibrator as Vibrator).vibrate(50)
                }
            }
        }
    }

    /**
     * 多指触控
     */
    //计算两手指之间的距离
    private fun spacing(event: MotionEvent): Float {
        // Uses pointers 0 and 1, so the event must carry at least two pointers. For example, (0,0)
        // and (30,40) give 50.
        val x = event.getX(0) - event.getX(1)
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return Math.sqrt(x * x + y * y).toFloat()
    }


    //计算两手指之间中间点的坐标
    private fun midPoint(event: MotionEvent): PointF {
        // The indexed assignment below is Kotlin's operator form of PointF.set(x, y), storing the
        // average of the two pointers.
        val point = PointF()
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point[x / 2] = y / 2
        return point
    }

    /**
     * Stops playback and clears the caption overlay; the ClipEvent listeners registered in
     * initView are not removed here.
     */
    fun release() {
        Timeline.stopPlayback()
        drawRect.clear()
    }

    /**
     * Shared by both play buttons. States 0 and 1 stop playback, and state 2 calls playRange.
     * State 3 calls playRange from the current position, or from 0 when the position equals the
     * duration.
     */
    val onPlayClick: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (ClipEvent.playState) {
                0, 1 -> Timeline.stopPlayback()
                2 -> Timeline.playRange()
                3 -> {
                    if (ClipEvent.position != ClipEvent.duration) {
                        Timeline.playRange()
                    } else {
                        Timeline.playRange(0)
                    }
                }
            }
        }
    }

    /** Caption editing on the preview is off while this is -1 (a history replay, the ratio dialog). */
    var captionMode = 0
        set(value) {
            // Any value other than -1 turns caption editing on, so 0 and positive modes look the
            // same to Timeline.
            field = value
            Timeline.setCaptionEnabled(value != -1)
        }

    /** The video track's selected clip (-1 for none): the adjust frame follows it. */
    fun setSelectedClip(index: Int) {
        // Forces the next load, which runs now only if setAdjustVisible shows the frame; with -1
        // or in fullscreen it waits for a later load.
        needsReload = true
        setAdjustVisible(index)
    }

    fun pause() {
        Timeline.stopPlayback()
    }

    /** The timeline was rebuilt: the current clip's transform is read again. */
    fun initTimeline() {
        // Setting the flag makes loadCurrentClip reread even when the playhead clip index is
        // unchanged.
        needsReload = true
        loadCurrentClip()
    }

    /** The first clips are on the timeline: the preview takes the canvas size and the clip's transform. */
    fun onTimelineReady() {
        // Layout is posted first and the reload follows, so restoreTransform measures the resized
        // window on its layout pass.
        updateLayout()
        initTimeline()
    }

    /**
     * Consumes back only to leave fullscreen; false lets the caller handle it.
     */
    fun handleBack(): Boolean {
        if (fullscreen) {
            exitFullscreen()
            return true
        }
        return false
    }

    /**
     * NaN or infinite input falls back to the last value stored in scale. The result goes to both
     * axes of the live window and into transformMap.
     */
    fun setScale( scale: Float) {
        var scale = scale
        if (scale.isNaN() || scale.isInfinite()) {
            scale = this.scale
        }
        if (scale > Float.MAX_VALUE) {
            scale = Float.MAX_VALUE
        }
        liveWindow.setScaleX(scale)
        liveWindow.setScaleY(scale)
        transformMap.put("Scale X", scale)
        transformMap.put("Scale Y", scale)
    }


    /**
     * The defaults are read from RatioData at each call. Posting to the box defers the work until
     * the box has been measured, so w and h are real sizes.
     */
    private fun updateLayout(b: Int = RatioData.getWidth(), c:Int = RatioData.getHeight()) {
        liveWindowBox.post(object : Runnable {
            override fun run() {
                val w = liveWindowBox.width
                val h = liveWindowBox.height
                val videoRatio = b * 1f / c
                val wndRatio = w * 1f / h
                val lp: RelativeLayout.LayoutParams =
                    liveWindow.layoutParams as RelativeLayout.LayoutParams
                val rectLp: RelativeLayout.LayoutParams =
                    drawRect.layoutParams as RelativeLayout.LayoutParams
                val topBarHeight = BitmapUtils.getStatusBarHeight()

                val maxWidth = BitmapUtils.getScreenWidth()
                // Available height is the screen height minus a fixed 362.72 px and the status bar
                // height.
                val maxHeight =
                    (BitmapUtils.getScreenHeight() - 362.72 - topBarHeight).toInt()

                val sRatio = ClipEvent.ratio

                // These are exact float matches on ClipEvent.ratio. Any other value uses the last
                // branch: full width, with height equal to width divided by the ratio. For
                // example, 1.5 at width 1080 gives 720.
                if (sRatio == 1.7777778f) {
                    lp.width = maxWidth
                    lp.height = (maxWidth * 9.0 / 16).toInt()
                } else if (sRatio == 1.0f) {
                    lp.width = maxWidth
                    lp.height = maxWidth
                    if (maxHeight < maxWidth) {
                        lp.width = maxHeight
                        lp.height = maxHeight
                    }
                } else if (sRatio == 0.5625f) {
                    lp.width = (maxHeight * 9.0 / 16).toInt()
                    lp.height = maxHeight
                } else if (sRatio == 0.75f) {
                    lp.width = (maxHeight * 3.0 / 4).toInt()
                    lp.height = maxHeight
                } else if (sRatio == 1.3333334f) {
                    lp.width = maxWidth
                    lp.height = (maxWidth * 3.0 / 4).toInt()
                } else  if (sRatio == 2.0f) {
                    lp.width = maxWidth
                    lp.height = maxWidth / 2
                } else {
                    //origin Ratio
                    lp.width = maxWidth
                    lp.height = (maxWidth * (1.0 / sRatio)).toInt()
                }

                // Fits the b:c ratio inside the box. For example, a 1080×1200 box with 16:9 gives
                // a ratio above the box's 0.9, so the overlay becomes 1080×607.
                if (videoRatio > wndRatio) {
                    rectLp.width = w
                    rectLp.height = (w / videoRatio).toInt()
                } else {
                    rectLp.height = h
                    rectLp.width = (h * videoRatio).toInt()
                }

                liveWindow.setLayoutParams(lp)
                drawRect.setLayoutParams(rectLp)
                liveWindow.setFillMode(1)
            }
        })
    }

    /**
     * Showing the frame also calls loadCurrentClip. computeAdjustSize calls this, and
     * loadCurrentClip acts only when a reload is due, so the chain stops once needsReload is
     * cleared.
     */
    private fun setAdjustVisible(`when`: Int) {
        if (`when` != -1 && !fullscreen) {
            adjustRect.visibility = View.VISIBLE
            loadCurrentClip()
        } else {
            adjustRect.visibility = View.GONE
        }
    }

    /**
     * Does nothing if already fullscreen. hiddenViews is rebuilt each time, so only views visible
     * at entry are restored later.
     */
    private fun enterFullscreen() {
        if (fullscreen) return

        fullscreen = true
        hiddenViews.clear()
        for (v in fullscreenHide) {
            if (v.visibility == View.VISIBLE) {
                hiddenViews.add(v)
                v.visibility = View.GONE
            }
        }
        for (v in fullscreenShow) {
            v.visibility = View.VISIBLE
        }
        updateLayout()
    }

    /**
     * Does nothing unless fullscreen. It restores only the recorded views, then re-lays out the
     * preview.
     */
    private fun exitFullscreen() {
        if (!fullscreen) return

        fullscreen = false
        for (v in hiddenViews) {
            v.visibility = View.VISIBLE
        }
        for (v in fullscreenShow) {
            v.visibility = View.GONE
        }
        updateLayout()
    }

     /**
      * Mutable x/y pair used for centerPoint and the corner points; toString only prints the pair.
      */
     inner class FloatPoint {
         override fun toString(): String {
             return "FloatPoint{" +
                     "x=" + x +
                     ", y=" + y +
                     '}'
         }

        var x = 0f
        var y = 0f
    }

    //对点进行旋转，缩放，平移处理
    private fun rotateScalePoint(
        point: FloatPoint, centerPoint: FloatPoint,
        scaleX: Float, angle: Float, translateX: Float, translateY: Float
    ): FloatPoint {
        // Rotates about the centre, then scales about it, then translates. It mutates and returns
        // the point passed in. For example, (100,0) with centre (0,0), angle 90, scale 2 and
        // translation (10,0) becomes (0,100), then (0,200), then (10,200).
        var arr = floatArrayOf(point.x, point.y)

        //旋转
        val matrix = Matrix()
        // Each set call replaces the matrix rather than concatenating, so every step maps the
        // already-mapped point.
        matrix.setRotate(angle, centerPoint.x, centerPoint.y)
        matrix.mapPoints(arr)

        //缩放
        matrix.setScale(scaleX, scaleX, centerPoint.x, centerPoint.y)
        matrix.mapPoints(arr)
        //平移
        matrix.setTranslate(translateX, translateY)
        matrix.mapPoints(arr)
        point.x = arr[0]
        point.y = arr[1]
        return point
    }

    /**
     * Runs once per reload from the layout listener. It places the adjust frame now, then posts
     * the rest so it runs after the current layout pass, on the looper of the calling thread.
     */
    private fun restoreTransform() {
        var videoSize: Point = computeAdjustSize()
        onPointUpdated(videoSize)

        val handle = Handler()
        handle.post(object : Runnable {
            override fun run() {
                updateCenter()
                val videoSize: Point = computeAdjustSize()
                // Set before setScale below, so a NaN scale in transformMap would fall back to
                // this value.
                scale = scaleFor(videoSize)

                val rotation = transformMap["Rotation"]
                if (rotation != null) {
                    liveWindow.setRotation(rotation)
                }

                val scaleX = transformMap["Scale X"]
                if (scaleX != null) {
                    setScale( scaleX)
                }

                val transX = transformMap["Trans X"]
                if (transX != null) {
                    liveWindow.setTranslationX(transX)
                }

                val transY = transformMap["Trans Y"]
                if (transY != null) {
                    liveWindow.setTranslationY(transY)
                }

                //更新before之后找到live window上的点，然后记录下
                //记住偏移量，进行改变改变时候对于这两个点，按照旋转，缩放，平移的变化来进行处理
                var preOfflineTranslateX = liveWindow.width * 1f / 2
                var preOfflineTranslateY =  liveWindow.height * 1f /2

                // The window's corners are rebuilt around centerPoint from half its width and
                // height. For example, centre (540, 503.5) with a 1080×607 window gives (0, 200)
                // and (1080, 807).
                val preLeftTopPoint = FloatPoint()
                preLeftTopPoint.x = centerPoint.x - preOfflineTranslateX
                preLeftTopPoint.y = centerPoint.y - preOfflineTranslateY

                val preRightBottomPoint = FloatPoint()
                preRightBottomPoint.x = centerPoint.x + preOfflineTranslateX
                preRightBottomPoint.y = centerPoint.y + preOfflineTranslateY

                val scale_x = transformMap["Scale X"]
                val angle = transformMap["Rotation"]
                val translationX = transformMap["Trans X"]
                val translationY = transformMap["Trans Y"]
                val leftTopPoint: FloatPoint? = if (translationX != null && translationY != null) {
                    rotateScalePoint(
                        preLeftTopPoint, centerPoint,
                        scale_x!!, angle!!, translationX, translationY
                    )
                } else {
                    null
                }
                val rightBottomPoint: FloatPoint? = if (translationX != null && translationY != null) {
                    rotateScalePoint(
                        preRightBottomPoint, centerPoint,
                        scale_x!!, angle!!, translationX, translationY
                    )
                } else {
                    null
                }
                // Rotation and scaling about the centre keep the corners' midpoint fixed, so only
                // the translation moves the centre. For example, a translation of (10, -5) shifts
                // it by exactly that.
                centerPoint.x = (leftTopPoint!!.x + rightBottomPoint!!.x) / 2
                centerPoint.y = (leftTopPoint.y + rightBottomPoint.y) / 2
            }
        })
    }

    /**
     * Discards the size, but still updates the frame's visibility, size and margins.
     */
    fun checkAdjustSize() {
        computeAdjustSize()
    }

    /**
     * Starts from the source size and fits it into the live window, reshapes it to the clip's cut
     * ratio, fits again, applies scaleX, and then positions the frame from the translation. The
     * frame's visibility is settled before any of this.
     */
    private fun computeAdjustSize(): Point {
        var size = Point()
        val width = liveWindow.width
        val height = liveWindow.bottom - liveWindow.top
        var vw = videoWidth
        var vh = videoHeight
        val sizeRatio = ClipEvent.ratio
        val indexVideo: Int = clipView.videoClipTrack.playheadIndex
        val indexLastSelected = clipView.videoClipTrack.lastSelectedIndex
        if (indexLastSelected != -1 && !fullscreen) {
            setAdjustVisible(indexLastSelected)
        } else {
            setAdjustVisible(-1)
        }
        // With no playhead clip or an unknown width, the raw size is returned and the frame's
        // layout is left as it was.
        if (indexVideo == -1 || videoWidth == 0) {
            size.x = vw
            size.y = vh
            return size
        }

        // May be null in the type, but the check below dereferences it with !!, so a fitted clip
        // must carry a CropInfo.
        val crop: CropInfo? = Timeline.getVideos()[indexVideo].cropInfo

        val fragRatio = vw * 1f / vh
        // A source smaller than the window grows its longer side to fill. For example, 400×300 in
        // 1080×607 becomes 1080×810, and the next check brings it to 809×607.
        if (vw < width && vh < height) {
            if (vh > vw) {
                vw = (vw * (height / vh.toFloat())).toInt()
                vh = height
            } else {
                vh = (vh * (width / vw.toFloat())).toInt()
                vw = width
            }
        }
        if (vw > width) {
            vh = (vh * (width / vw.toFloat())).toInt()
            vw = width
        }
        if (vh > height) {
            vw = (vw * (height / vh.toFloat())).toInt()
            vh = height
        }
        // Zero cut dimensions mean no cut ratio, and the fitted size is kept.
        if (crop!!.cutViewWidth != 0 && crop.cutViewHeight != 0) {
            val cutRatio = (crop.cutViewWidth * 1f) / crop.cutViewHeight
            var bg = BigDecimal(fragRatio.toDouble())
            var bg2 = BigDecimal(cutRatio.toDouble())
            // Both ratios are rounded to two places, half up, for the band test. For example,
            // 0.7857 becomes 0.79.
            val roundedFragRatio = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
            val roundedCutRatio = bg2.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
            // Inside either band the shorter side grows to match the cut ratio; otherwise the
            // longer side shrinks to it. For example, 809×607 with cut 1.0 takes the second path
            // and becomes 607×607.
            if ((0.80f >= roundedFragRatio && roundedFragRatio >= 0.78f && roundedCutRatio == 0.56f) ||
                    (1.54f >= roundedFragRatio && roundedFragRatio >= 1.33f && roundedCutRatio == 2.0f)
                ){
                if (vw > vh) {
                    vh = (vw / cutRatio).toInt()
                } else {
                    vw = (vh * cutRatio).toInt()
                }
            } else {
                if (vw > vh) {
                    vw = (vh * cutRatio).toInt()
                } else {
                    vh = (vw / cutRatio).toInt()
                }
            }
        }

        // Reshaping may push a side past the window, so both limits are applied again.
        if (vw > width) {
            vh = (vh * (width / vw.toFloat())).toInt()
            vw = width
        }
        if (vh > height) {
            vw = (vw * (height / vh.toFloat())).toInt()
            vh = height
        }
        // Applied after fitting, so zooming in lets the frame grow past the window's size.
        vw = (vw * scaleX).toInt()
        vh = (vh * scaleX).toInt()

        // Picks a factor by band of the canvas ratio. Every ratio at or above 1, and every ratio
        // below it, lands in one band; a NaN ratio matches none and keeps 1.0.
        var lwScale: Double = 1.0
        if (sizeRatio >= 1) {
            lwScale = 0.84
        } else if (1 > sizeRatio && sizeRatio >= 0.78f) {
            lwScale = 1.73
        } else if (0.78f > sizeRatio && sizeRatio > 0.75f) {
            lwScale = 1.35
        } else if (0.75f >= sizeRatio && sizeRatio > 0.5625f) {
            lwScale = 1.125
        } else if (sizeRatio == 0.5625f) {
            lwScale = 1.5
        } else if (sizeRatio >= 0.471875f && sizeRatio < 0.5625f) {
            lwScale = 1.78
        } else if (sizeRatio < 0.471875f) {
            lwScale = 1.84
        }
        var ratioScale = 1.5
        // Both values are rounded to seven places. An exact match keeps 1.5, and any other ratio
        // takes the band factor.
        val bg = BigDecimal(1.7821782).setScale(7, BigDecimal.ROUND_HALF_UP)
        val bg2 = BigDecimal(sizeRatio.toDouble()).setScale(7, BigDecimal.ROUND_HALF_UP)
        if (bg.toFloat() != bg2.toFloat()) {
            ratioScale = lwScale
        }

        // The window width over 1080. For example, a 1080 px window gives 1.0 and a 720 px window
        // gives about 0.667.
        val offsetW = width / 1080.0
        // When the canvas ratio exactly equals the source ratio, the band factor is replaced by
        // 1080 over the source width. For example, 1920 gives 0.5625.
        if (sizeRatio == fragRatio) {
            ratioScale = 1080.0 / videoWidth
        }
        // The frame is centred in the window and shifted by the scaled translation, with Y negated
        // back to screen-down. For example, width 1080, left 0, vw 809 and no translation give a
        // left margin of 135.
        val lTranslateX = translateX * ratioScale * offsetW
        val lLeftMargin: Int = (lTranslateX + liveWindow.left + width / 2.0 - vw / 2.0).toInt()
        val lTranslateY = -translateY * ratioScale * offsetW
        val lTopMargin: Int = (lTranslateY + liveWindow.top + height / 2.0 - vh / 2.0).toInt()
        val lp: RelativeLayout.LayoutParams =
            adjustRect.layoutParams as RelativeLayout.LayoutParams
        lp.width = vw
        lp.height = vh
        lp.leftMargin = lLeftMargin
        lp.topMargin = lTopMargin

        adjustRect.layoutParams = lp

        size.y = vh
        size.x = vw
        return size
    }

    /**
     * Filled by enterFullscreen and read by exitFullscreen.
     */
    private var hiddenViews: MutableList<View> = ArrayList<View>()

    /**
     * Returns the larger of the frame-to-window width and height ratios, or -1 when that is below
     * 1. For example, 540×300 over 1080×607 gives 0.5, which becomes -1.
     */
    private fun scaleFor(videoSize: Point): Float {
        val vw = liveWindow.width
        val vh = liveWindow.height
        val xs = videoSize.x * 1.0f / vw
        val ys = videoSize.y * 1.0f / vh
        var scale = if (xs > ys) xs else ys
        if (scale < 1) {
            scale = -1f
        }
        return scale
    }

    protected fun onPointUpdated(videoSize: Point?) {
    }
}
