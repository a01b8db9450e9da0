/*
 * Keeps the music-track overlay of a clip editor: each timeline audio clip gets a block view in a
 * vertically scrollable container and a thin marker in a separate line container, and touches
 * become selection, edge trims, vertical scrolling, split, duplicate and delete. Every conversion
 * between timeline values and pixels divides by 1000 and then by zoom, so all geometry follows
 * updateZoom. Split, delete and the history handler consult Timeline first and change views when
 * it reports success or returns a clip. setBoxView and setStripView must run before any path that
 * shows or hides the box or the strip, because both fields are read with !!.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import app.ui.overlay.ClipOverlayHolder
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.iflytek.uvoice.R
import com.evdatix.clip.entity.AudioTag
import ui.timeline.track.AudioTrackView
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.clip.widget.ClipView
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.common.util.log.LogUtil as Logger
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.history.AudioData
import com.evdatix.meishe.history.MoveAudioData
import com.evdatix.meishe.history.SplitAudioData
import com.evdatix.meishe.history.TrimAudioData
import volume.dialog.VolumeDialog
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * The three lazy containers are added to clipFrame with addView and no explicit params, so
 * FrameLayout supplies FrameLayout.LayoutParams, which every layoutParams cast in this class
 * relies on.
 */
class ClipAudioController(context: Context, clipFrame: FrameLayout, val clipView: ClipView) :
    ClipOverlayHolder(context, clipFrame) {
    private var onSelectListener: ((Int) -> Unit)? = null
    //是否展开子轨道
    private var isExpanded = false
    //音视频轴是否有选中音视频块
    private var isAudioSelected = false
    //当前选中的音视频快
    private var selectedView: AudioTrackView? = null
    //当前轴的view
    private val lineContainer: FrameLayout by lazy {
        // Created and attached on first access, so the order in which the lazy containers are
        // first touched sets their drawing order inside clipFrame; selBorder is raised again with
        // bringToFront in focusAudioView.
        FrameLayout(context).also { clipFrame.addView(it) }
    }
    //当前选中模式
    private var modeId = R.id.clip_rd_ratio
    //音视频容器
    private val audioContainer: FrameLayout by lazy {
        // Holds one AudioTrackView per clip, each tagged with its AudioTag; its width covers the
        // whole timeline in pixels and its top margin is the vertical scroll offset kept in
        // topOffset.
        FrameLayout(context).also { clipFrame.addView(it) }
    }
    //选中音视频快的边框
    private val selBorder: RelativeLayout by lazy {
        RelativeLayout(context).also { clipFrame.addView(it) }
    }
    //边框
    private var boxView: View? = null
    //按钮条
    private var stripView: View? = null
    /**
     * Built on first use by invoking a VolumeDialogInitializer, which only happens when
     * refreshVolumeDialog runs with a selection.
     */
    private val volumeDialog: VolumeDialog by lazy { VolumeDialogInitializer(this, context)() }
    /**
     * Scale divisor: pixels = timeline value / 1000 / zoom, so 8,000,000 at zoom 8.0 is 1000 px.
     */
    private var zoom = 8.0

    /**
     * Incremented before each clip that addAudioClip creates; its value right after that call is
     * the new clip's id number, even when Timeline returns no clip.
     */
    var clipCounter = 0
    //按下点坐标
    private val touchDownPoint = Point(-1, -1)
    /**
     * Previous finger position for dragging the container vertically; -1,-1 while no drag is
     * tracked.
     */
    private val lastTouchPoint = Point(-1, -1)
    //是否改变音视频快的裁剪--1 改变左边  0 不改变 1 改变右边
    private var trimMode = 0
    //正在改变的音视频快
    private var selectedTag: AudioTag? = null
    //音视频轴的top边距
    private var topOffset = ClipBaseView.trackContainerTop

    /**
     * Snapshot of the selected tag taken on the DOWN that starts a trim; on release it is compared
     * with the live values and passed to Timeline as the pre-trim state.
     */
    private var startInPoint = 0L
    private var startTrimIn = 0L
    private var startTrimOut = 0L

    /**
     * The box is shown only while the video selection index is -1; setBoxVisible reads boxView
     * with !!, so this listener must not fire before setBoxView.
     */
    init {
        ClipEvent.addVideoSelectListener {
            setBoxVisible(it == -1)
        }
    }

    // State and actions the audio touch listener reaches from outside.
    val isAudioSelectedOf get() = isAudioSelected
    val selectedViewOf get() = selectedView
    val audioContainerOf get() = audioContainer
    val selBorderOf get() = selBorder
    val topOffsetOf get() = topOffset
    val clipViewOf get() = clipView
    fun zoomOf() = zoom
    /**
     * Reads false when no box view has been set; writing delegates to setBoxVisible.
     */
    var setBoxVisibleOf: Boolean
        get() = boxView?.visibility == View.VISIBLE
        set(visible) = setBoxVisible(visible)
    /**
     * Any assignment selects through setSelected(true, view), so it does not position the border
     * the way focusAudioView does.
     */
    var setSelectedViewOf: AudioTrackView?
        get() = selectedView
        set(view) = setSelected(true, view)

    /**
     * Shifts the marker line right by half the frame width, the same left margin the audio
     * container and border use, so markers line up with blocks; the vertical margin depends on
     * mode and on whether dub tracks exist.
     */
    private fun layoutContainers() {

        // With dub tracks, dub and subtitle modes use their own offsets and every other mode sits
        // one line below the dub line (dubLineOffsetTop + lineHeight + lineOffset); without dub
        // tracks the line always uses dubLineOffsetTop.
        if (Timeline.dubCount >0){
            when(modeId){
                R.id.clip_rd_dub ->{
                    lineContainer.apply {
                        val lp = (layoutParams as FrameLayout.LayoutParams)
                        lp.setMargins(clipFrame.width / 2, ClipBaseView.dubLineOffsetTop, 0, 0)
                        layoutParams = lp
                    }
                }
                R.id.clip_rd_subtitle -> {
                    lineContainer.apply {
                        val lp = (layoutParams as FrameLayout.LayoutParams)
                        lp.setMargins(clipFrame.width / 2, ClipBaseView.captionLineOffsetTop, 0, 0)
                        layoutParams = lp
                    }
                }

                else -> {
                    lineContainer.apply {
                        val lp = (layoutParams as FrameLayout.LayoutParams)
                        val cc = ClipBaseView.dubLineOffsetTop+ClipBaseView.lineHeight+ClipBaseView.lineOffset
                        lp.setMargins(clipFrame.width / 2, cc, 0, 0)
                        layoutParams = lp
                    }
                }
            }
        }else{
            lineContainer.apply {
                val lp = (layoutParams as FrameLayout.LayoutParams)
                lp.setMargins(clipFrame.width / 2, ClipBaseView.dubLineOffsetTop, 0, 0)
                layoutParams = lp
            }
        }

    }

    /**
     * Music mode expands the block area and hides the marker line; touch and scroll handling below
     * only acts while expanded. Any other mode collapses it and clears the selection, which hides
     * the strip and so needs stripView set.
     */
    fun setMode(t: Int) {
        modeId = t
        when (t) {
            R.id.clip_rd_music -> {
                isExpanded = true
                audioContainer.visibility = View.VISIBLE
                lineContainer.visibility = View.GONE
            }
            else -> {
                isExpanded = false
                audioContainer.visibility = View.GONE
                lineContainer.visibility = View.VISIBLE
                setSelected(false, null)
            }
        }
        layoutContainers()
    }

    /**
     * Returns true only during a MOVE of an active edge trim or on the end event of a gesture that
     * was a trim; DOWN always returns false so the event can still reach other handlers, and
     * nothing is handled while collapsed.
     */
    fun onTouchEvent(event: MotionEvent, action: Int, point: Point): Boolean {
        if (isExpanded) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Reset on every press so a trim never carries over from a previous gesture.
                    trimMode = 0

                    //添加拖动高速工具的条件
                    //1 已经选中音视频
                    //2 当前选中音视频不等与空
                    //3 上下限范围
                    //4 左右限范围
                    if (isAudioSelected && selectedView != null && selBorder.top <= point.y && selBorder.bottom >= point.y) {
                        // Handle width grows with border height: ratio = height / 112, doubled
                        // when below 1, times 38.5. A 56 px border gives 0.5, doubled to 1.0, so
                        // 38.5 px; a 224 px border gives 77 px. focusAudioView uses the same
                        // formula, so the hit zones match the drawn handles, and the left zone is
                        // tested first.
                        var ratio = selBorder.height.toFloat() / 112
                        ratio = if (ratio < 1) ratio * 2 else ratio
                        val trimerWidth = ratio * 38.5
                        if (selBorder.left <= point.x && selBorder.left + trimerWidth >= point.x) {
                            trimMode = -1
                        } else if (selBorder.right >= point.x && selBorder.right - trimerWidth <= point.x) {
                            trimMode = 1
                        }
                    }

                    //当裁剪工具被触摸到了，就记录触摸点和触摸的音视频快的信息
                    if (trimMode != 0) {
                        // A press on a handle records the start point and a snapshot of the
                        // selected tag for the drag and the final commit.
                        touchDownPoint.set(point.x, point.y)
                        selectedTag = selectedView!!.tag as AudioTag
                        startInPoint = selectedTag!!.inPoint
                        startTrimIn = selectedTag!!.trimIn
                        startTrimOut = selectedTag!!.trimOut
                    } else if (ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                        if (isAudioSelected) {
                            setSelected(false, null)
                        } else {
                            lastTouchPoint.set(point.x, point.y)
                        }
                    }
                    Logger.log("ClipAudioController", "trimer:" + trimMode)
                    return false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (trimMode != 0) {
                        if (trimMode == -1) {
                            // Left-edge trim: dx is positive when the finger moves left, extending
                            // the clip. maxOff is the smaller of inPoint and trimIn in pixels so
                            // neither can go below zero; inPoint 4,000,000 and trimIn 1,600,000 at
                            // zoom 8 give 200 px.
                            var dx = (touchDownPoint.x - point.x)
                            val maxOff = if (selectedTag!!.inPoint < selectedTag!!.trimIn) {
                                (selectedTag!!.inPoint / 1000 / zoom).toInt()
                            } else {
                                (selectedTag!!.trimIn / 1000 / zoom).toInt()
                            }
                            if (dx >= maxOff) {
                                dx = maxOff
                            }
                            // Shrinking can take back at most the duration above 100,000 in pixels.
                            val minOff = -((selectedTag!!.duration - 100 * 1000).coerceAtLeast(0) / 1000 / zoom).toInt()
                            if (dx <= minOff) {
                                dx = minOff
                            }
                            // At or below the 100 * 1000 minimum, shrinking is ignored, but the
                            // method still reports the trim as active so the gesture stays
                            // consumed.
                            if (dx <= 0 && selectedTag!!.duration <= 100 * 1000) {
                                return trimMode != 0
                            }
                            // trimIn and inPoint move by the same amount, so the right edge stays
                            // fixed on the timeline; extending 10 px at zoom 8 subtracts 80,000
                            // from both.
                            selectedTag!!.trimIn -= (dx * 1000L * zoom).toLong()
                            selectedTag!!.inPoint -= (dx * 1000L * zoom).toLong()
                            // Clamps against the nearest block on the same row that ends at or
                            // before this clip, and hands the overflow back to trimIn so both
                            // values stay in step.
                            val trimInLimit = findLeftLimit()
                            if (trimInLimit != -1L && selectedTag!!.inPoint < trimInLimit) {
                                val overflow = trimInLimit - selectedTag!!.inPoint
                                selectedTag!!.inPoint = trimInLimit
                                selectedTag!!.trimIn += overflow
                            }
                            selectedView!!.setWaveTrimIn(selectedTag!!.trimIn)
                        } else if (trimMode == 1) {
                            // Right-edge trim: dx is positive when the finger moves right. maxOff
                            // is the unused source after trimOut in pixels; total 10,000,000 with
                            // trimOut 6,000,000 at zoom 8 gives 500 px.
                            var dx = (point.x - touchDownPoint.x)
                            val total = selectedTag!!.totalDuration
                            val maxOff = ((total - selectedTag!!.trimOut) / 1000 / zoom).toInt()
                            if (dx >= maxOff) {
                                dx = maxOff
                            }
                            val minOff = -((selectedTag!!.duration - 100 * 1000).coerceAtLeast(0) / 1000 / zoom).toInt()
                            if (dx <= minOff) {
                                dx = minOff
                            }
                            if (dx <= 0 && selectedTag!!.duration <= 100 * 1000) {
                                return trimMode != 0
                            }
                            // Only trimOut changes, so the clip's left edge stays where it is on
                            // the timeline.
                            selectedTag!!.trimOut += (dx * 1000L * zoom).toLong()

                            // Timeline end of the clip is inPoint + (trimOut - trimIn); if that
                            // passes the next block on the row or the timeline end, trimOut is
                            // pulled back by the excess.
                            val nextLastPos =
                                selectedTag!!.inPoint + selectedTag!!.trimOut - selectedTag!!.trimIn
                            val trimOutLimit = findRightLimit()
                            if (trimOutLimit != -1L && nextLastPos > trimOutLimit) {
                                selectedTag!!.trimOut -= nextLastPos - trimOutLimit
                            }

                            selectedView!!.setWaveTrimOut(selectedTag!!.trimOut)
                        }
                        if (trimMode != 0) {
                            // The reference point is reset each MOVE, so the next event applies
                            // only the new delta while trimIn and trimOut accumulate.
                            touchDownPoint.x = point.x
                            touchDownPoint.y = point.y
                            // Duration, width and left margin are derived again from the tag, then
                            // focusAudioView refits the border after layout.
                            selectedTag!!.duration = selectedTag!!.trimOut - selectedTag!!.trimIn
                            val lp =
                                (selectedView!!.layoutParams as FrameLayout.LayoutParams)
                            lp.width = (selectedTag!!.duration / 1000 / zoom).toInt()
                            val left = (selectedTag!!.inPoint / 1000 / zoom).toInt()
                            lp.setMargins(left, lp.topMargin, left + lp.width, lp.bottomMargin)
                            selectedView!!.layoutParams = lp
                            focusAudioView(selectedView)
                        }
                    } else if (!isAudioSelected && ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                        val dx = (point.x - lastTouchPoint.x)
                        val dy = (point.y - lastTouchPoint.y)
                        val freeTop = findFreeTop()
                        // findFreeTop returns -1 when every block fits, so the container is pinned
                        // back at trackContainerTop.
                        if (freeTop == -1) {
                            val lp =
                                (audioContainer.layoutParams as FrameLayout.LayoutParams)
                            lp.width = (ClipEvent.duration / 1000 / zoom).toInt()
                            lp.height = FrameLayout.LayoutParams.MATCH_PARENT
                            lp.setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                            audioContainer.layoutParams = lp
                        } else if (freeTop != -1 && abs(dy) > abs(dx)) {
                            val min = ClipBaseView.trackContainerTop - freeTop
                            val max = ClipBaseView.trackContainerTop
                            var y = audioContainer.top + dy
                            y = if (y <= max) y else max
                            y = if (y >= min) y else min
                            topOffset = y
                            val lp =
                                (audioContainer.layoutParams as FrameLayout.LayoutParams)
                            lp.setMargins(clipFrame.width / 2, topOffset, 0, 0)
                            audioContainer.layoutParams = lp
                        }
                        // Updated every MOVE so each step scrolls only by the delta since the
                        // previous event.
                        lastTouchPoint.x = point.x
                        lastTouchPoint.y = point.y
                    }
                    return trimMode != 0
                }
                // A second finger also ends the gesture, so multi-touch finishes a trim the same
                // way a release does.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    if (trimMode != 0) {
                        // Committed only when the trim values changed. Timeline gets the pre-trim
                        // snapshot first; on success addAudioClipToTimeline receives both new and
                        // original values, and a returned clip becomes the tag's clip and
                        // overwrites its position and trim values.
                        if (selectedTag!!.trimIn != startTrimIn || selectedTag!!.trimOut != startTrimOut) {
                            val ret = Timeline.updateAudioClipInfo(
                                selectedTag!!.data,
                                startInPoint,
                                startTrimIn,
                                startTrimOut,
                                selectedTag!!.totalDuration,
                                selectedTag!!.top,
                                selectedTag!!.idNm,
                                false
                            )

                            if (ret) {
                                val clip = Timeline.addAudioClipToTimeline(
                                    selectedTag!!.data,
                                    selectedTag!!.inPoint,
                                    selectedTag!!.trimIn,
                                    selectedTag!!.trimOut,
                                    startInPoint,
                                    startTrimIn,
                                    startTrimOut,
                                    selectedTag!!.totalDuration,
                                    selectedTag!!.top,
                                    selectedTag!!.idNm
                                )
                                clip?.apply {
                                    selectedTag!!.clip = clip
                                    selectedTag!!.inPoint = clip.inPoint
                                    selectedTag!!.trimIn = clip.trimIn
                                    selectedTag!!.trimOut = clip.trimOut
                                    selectedTag!!.duration = clip.trimOut - clip.trimIn
                                }
                            }
                        }
                        // Calling updateZoom with the current zoom lays out every block and marker
                        // again from tag values after the drag.
                        updateZoom(zoom)
                    }
                    // Box visibility is restored from the video selection after every gesture end,
                    // trim or not.
                    setBoxVisible(clipView.videoSelect == -1)
                    // Captured before the reset so the return value still says whether this
                    // gesture was a trim.
                    val mode = trimMode
                    trimMode = 0
                    touchDownPoint.set(-1, -1)
                    lastTouchPoint.set(-1, -1)
                    return mode != 0
                }
            }
        }
        return false
    }

    /**
     * Removes the marker whose tag equals the block's tag; the match uses ==, so it rests on
     * AudioTag's equals, only the first match is removed and nothing happens when none matches.
     */
    fun removeAudioTag(child: View) {
        val tag = child.tag as AudioTag
        var index = -1
        for (i in 0 until lineContainer.childCount) {
            val ctag = lineContainer.getChildAt(i)
            val ttag = ctag.tag
            if (ttag == tag) {
                index = i
                break
            }
        }
        if (index != -1) {
            lineContainer.removeViewAt(index)
        }
    }

    /**
     * childIndex counts children of the block container in their current order; the same value is
     * passed to both arguments of setVolumeGain.
     */
    fun setVolumeGain2(value: Float, childIndex: Int) {
        val clip = audioContainer.getChildAt(childIndex)
        val tag = clip.tag as AudioTag
        tag.clip.setVolumeGain(value, value)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden box also takes no layout space.
     */
    fun setBoxVisible(visible: Boolean) {
        if (visible) {
            boxView!!.visibility = View.VISIBLE
        } else {
            boxView!!.visibility = View.GONE
        }
    }

    fun setStripView(strip: View) {
        stripView = strip
    }

    /**
     * Does nothing without a selection; otherwise shows the dialog and then loads the selected
     * song's volume into it.
     */
    fun refreshVolumeDialog() {
        if (selectedView == null) {
            return
        }
        val tag = selectedView!!.tag as AudioTag
        val data = tag.data
        volumeDialog.show3()
        volumeDialog.updateVolume(data.song.volume)
    }


    fun setBoxView(box: View) {
        boxView = box
    }

    fun setOnSelectListener(listener: (Int) -> Unit) {
        onSelectListener = listener
    }

    /**
     * Selecting reloads the video track and shows the border and strip but does not place the
     * border; focusAudioView sizes and positions it before calling this.
     */
    fun setSelected(selected: Boolean, v: AudioTrackView?) {
        isAudioSelected = selected
        if (selected) {
            clipView.reloadVideoTrack()
            selBorder.visibility = View.VISIBLE
            selectedView = v
            setStripVisible(true)
        } else {
            selBorder.visibility = View.GONE
            selectedView = null
            setStripVisible(false)
        }
    }

    /**
     * Showing the strip also forces its split, copy and delete buttons visible, skipping any the
     * strip does not contain; hiding only hides the strip itself.
     */
    fun setStripVisible(visible: Boolean) {
        if (visible) {
            stripView!!.visibility = View.VISIBLE
            var splitBtn = stripView!!.findViewById<LinearLayout>(R.id.clip_split)
            splitBtn?.visibility = View.VISIBLE
            var copyBtn = stripView!!.findViewById<LinearLayout>(R.id.clip_copy)
            copyBtn?.visibility = View.VISIBLE
            var delBtn = stripView!!.findViewById<LinearLayout>(R.id.clip_delete)
            delBtn?.visibility = View.VISIBLE
        } else {
            stripView!!.visibility = View.GONE
        }
    }

    /**
     * Splits the selected clip at the playhead into two clips, replaces its view with two new ones
     * and records the split in History with the three data copies and id numbers.
     */
    fun splitClip() {
        if (selectedView == null) {
            return
        }
        val oldTag = selectedView!!.tag as AudioTag
        val clip = oldTag.clip
        val curPosition = ClipEvent.position
        // The playhead must lie inside the clip and at least 100 * 1000 from both ends; with
        // inPoint 0 and outPoint 1,000,000, position 50,000 is refused and 500,000 is allowed.
        val canSplit = curPosition >= clip.inPoint && curPosition <= clip.outPoint
            && (curPosition - clip.inPoint >= 100 * 1000 && clip.outPoint - curPosition >= 100 * 1000)
        if (canSplit) {
            val firstData = oldTag.data.copy()
            firstData.inPoint = clip.inPoint
            firstData.trimIn = clip.trimIn
            // First part keeps the start and drops what lies after the playhead: inPoint
            // 2,000,000, outPoint 6,000,000, trimOut 4,000,000 and position 3,000,000 give trimOut
            // 1,000,000.
            firstData.trimOut = clip.trimOut - (clip.outPoint - curPosition)
            firstData.topMargin = selectedView!!.top
            // Type 4 makes addAudioClip keep the given positions and row and skip focusing each
            // new block.
            firstData.type = 4
            val secondData = oldTag.data.copy()
            // Second part starts 10000 after the playhead and its trimIn advances by the played
            // part; in the same example inPoint 3,010,000, trimIn 1,000,000, trimOut 4,000,000.
            secondData.inPoint = curPosition + 10000L
            secondData.trimIn = clip.trimIn + (curPosition - clip.inPoint)
            secondData.trimOut = clip.trimOut
            secondData.topMargin = selectedView!!.top
            secondData.type = 4
            val oldData = oldTag.data.copy()
            oldData.inPoint = clip.inPoint
            oldData.trimIn = clip.trimIn
            oldData.trimOut = clip.trimOut
            oldData.topMargin = selectedView!!.top
            oldData.type = 4
            val doQueueSplit = Timeline.updateAudioClipInfo(
                oldTag.data,
                oldTag.inPoint,
                oldTag.trimIn,
                oldTag.trimOut,
                oldTag.totalDuration,
                oldTag.top,
                oldTag.idNm,
                false
            )
            if (doQueueSplit) {
                // Both removals run before setSelected clears selectedView, since removeAudioTag
                // reads it with !!.
                audioContainer.removeView(selectedView)
                removeAudioTag(selectedView!!)
                setSelected(false, null)
                val oriIdNm = oldTag.idNm
                addAudioClip(firstData, save = false)
                // clipCounter read right after each addAudioClip gives that part's id number for
                // the history record.
                val firstIdNm = clipCounter
                addAudioClip(secondData, save = false)
                val secondIdNm = clipCounter
                History.recordSplitAudio(oldData, firstData, secondData, firstIdNm, secondIdNm, oriIdNm)
                // addAudioView appends, so the last child is the second part, which gets the
                // focus.
                val v = audioContainer.getChildAt(audioContainer.getChildCount() - 1)
                focusAudioView(v as AudioTrackView)
            }
        } else {
            ToastUtils.showShort("当前位置不可分割");
        }
    }

    /**
     * A null view clears the selection. Otherwise the work is posted so it runs after pending
     * layout, when the block's size and position are measured.
     */
    fun focusAudioView(v: AudioTrackView?) {
        if (v == null) {
            setSelected(false, null)
            return
        }
        selBorder.post {
            selBorder.bringToFront()
            val lp = (selBorder.layoutParams as FrameLayout.LayoutParams)
            // The border is taller than the block by borderTrimerHeightOffset on each side, and
            // its width adds one handle width per side minus 3.7 px of overlap.
            lp.height = v.height + ClipBaseView.borderTrimerHeightOffset * 2
            var ratio = lp.height.toFloat() / 112
            ratio = if (ratio < 1) ratio * 2 else ratio
            val trimerWidth = ratio * 38.5
            lp.width = (v.width + trimerWidth * 2 - 3.7).toInt()
            // Left converts the block's left into frame coordinates: with handle 38.5, block left
            // 100 and frame width 1080, 100 + 540 - 38.5 + 3.7 = 605.2, stored as 605. The top
            // term reduces to block top + container top - borderTrimerHeightOffset.
            lp.setMargins(
                (v.left + clipFrame.width / 2 - trimerWidth + 3.7).toInt(),
                v.top + ClipBaseView.trackContainerTop - ClipBaseView.borderTrimerHeightOffset - (ClipBaseView.trackContainerTop - audioContainer.top),
                0,
                0
            )
            selBorder.layoutParams = lp
            setSelected(true, v)
        }
    }

    /**
     * Stores the zoom, resets the scroll offset when all blocks fit, and sizes the container,
     * every block, the marker line and every marker from tag values before refitting the border.
     */
    fun updateZoom(zoom: Double) {
        this.zoom = zoom
        if (findFreeTop() == -1) {
            topOffset = ClipBaseView.trackContainerTop
        }
        audioContainer.layoutParams = (audioContainer.layoutParams as FrameLayout.LayoutParams).apply {
            width = (ClipEvent.duration / 1000 / zoom).toInt()
            height = FrameLayout.LayoutParams.MATCH_PARENT
            setMargins(clipFrame.width / 2, topOffset, 0, 0)
        }
        for (i in 0 until audioContainer.childCount) {
            val child = audioContainer.getChildAt(i)
            if (child != null) {
                val lp = (child.layoutParams as FrameLayout.LayoutParams)
                val tag = child.tag as AudioTag
                lp.width = (tag.duration / 1000 / zoom).toInt()
                val left = (tag.inPoint / 1000 / zoom).toInt()
                lp.setMargins(left, lp.topMargin, left + lp.width, lp.bottomMargin)
                child.layoutParams = lp
            }
        }
        // layoutContainers runs inside apply and sets margins on this same params object through
        // lineContainer.layoutParams, so the margins survive the assignment.
        lineContainer.layoutParams = (lineContainer.layoutParams as FrameLayout.LayoutParams).apply {
            width = (ClipEvent.duration / 1000 / zoom).toInt()
            height = ClipBaseView.lineHeight
            layoutContainers()
        }
        for (i in 0 until lineContainer.childCount) {
            val child = lineContainer.getChildAt(i)
            if (child != null) {
                val lp = (child.layoutParams as FrameLayout.LayoutParams)
                val tag = child.tag as AudioTag
                lp.width = (tag.duration / 1000 / zoom).toInt()
                val left = (tag.inPoint / 1000 / zoom).toInt()
                lp.setMargins(left, lp.topMargin, left + lp.width, lp.bottomMargin)
                child.layoutParams = lp
            }
        }
        focusAudioView(selectedView)
    }

    /**
     * Creates a clip in Timeline and its views. Type 1 keeps the given positions and finds a free
     * row; types 2 and 4 keep the given row and do not focus; any other type starts at the
     * playhead with trimIn 0 and a computed row.
     */
    fun addAudioClip(audioClipData: AudioClipData, save: Boolean) {
        // Full source length: the song duration times 1000L, used as total duration and as the
        // length of a new clip.
        val duration = (audioClipData.song.duration * 1000L)
        var topMargin = 0
        var startInPoint  = 0L;var endInPoint = 0L;var startTrimIn = 0L;var ednTrimOut = 0L;var needsPos = true
        when (audioClipData.type) {
            1 -> {
                startInPoint = audioClipData.inPoint
                startTrimIn = audioClipData.trimIn
                ednTrimOut = audioClipData.trimOut
                topMargin = computeTopMargin(startInPoint,(ednTrimOut - startTrimIn))
            }
            2, 4 -> {
                startInPoint = audioClipData.inPoint
                startTrimIn = audioClipData.trimIn
                ednTrimOut = audioClipData.trimOut
                topMargin = audioClipData.topMargin
                needsPos = false
            }
            else -> {
                startInPoint = ClipEvent.position
                // A clip that would pass the timeline end is cut there; if 1000 * 1000 or less
                // remains, the start moves back to end - 1000 * 1000, or to 0 on a shorter
                // timeline. Timeline 10,000,000, playhead 9,500,000 and a 5,000,000 song give
                // start 9,000,000 and trimOut 1,000,000.
                if (startInPoint + duration > ClipEvent.duration) {
                    endInPoint = ClipEvent.duration
                    if (endInPoint - startInPoint <= 1000 * 1000) {
                        startInPoint = endInPoint - 1000 * 1000
                        if (endInPoint <= 1000 * 1000) {
                            startInPoint = 0
                        }
                    }
                }else{
                    endInPoint = duration + startInPoint
                }
                ednTrimOut = endInPoint - startInPoint + startTrimIn
                topMargin = computeTopMargin(startInPoint, ednTrimOut - startTrimIn)
            }
        }
        // Pre-increment, so Timeline and the new AudioTag get the same id number.
        val idNm = ++clipCounter
        val clip = Timeline.addAudioClipFromFile(
            audioClipData,
            startInPoint,
            startTrimIn,
            ednTrimOut,
            duration,
            topMargin,
            idNm,
            save
        )
        // Without a clip from Timeline no view is added, though the counter has already advanced.
        clip ?: return
        val td = AudioTag(
            audioClipData,
            startInPoint,
            startTrimIn,
            ednTrimOut,
            ednTrimOut - startTrimIn,
            duration,
            clip,
            topMargin,
            clipCounter
        )
        addAudioView(td, topMargin, needsPos)
    }

    /**
     * Builds a block view for an existing tag: the displayed name is the song text before its
     * first dot, or all of it when there is none.
     */
    fun addAudioView(tag: AudioTag, marginTop: Int, needsPos: Boolean) {

        val audioView = AudioTrackView(context)
        val songCode = tag.data.song.song.split(".")[0]
        audioView.setWave(tag)
        audioView.setAudioName(songCode)
        // These holders are passed to both the long-click and the touch listener, so state one
        // listener writes is seen by the other for this block.
        val canLongClick = Ref.BooleanRef()
        canLongClick.element = false
        val moveMode = Ref.BooleanRef()
        moveMode.element = false
        val copyMode = Ref.BooleanRef()
        copyMode.element = false
        val touchToX = Ref.IntRef()
        touchToX.element = 0
        val touchToY = Ref.IntRef()
        touchToY.element = 0
        val parentOffset = Ref.IntRef()
        parentOffset.element = 0
        val clipCurX = Ref.IntRef()
        clipCurX.element = 0
        val clipCurY = Ref.IntRef()
        clipCurY.element = 0
        val childOriX = Ref.IntRef()
        childOriX.element = 0
        val childOriY = Ref.IntRef()
        childOriY.element = 0
        val clipOldX = Ref.IntRef()
        clipOldX.element = 0
        val clipOldY = Ref.IntRef()
        clipOldY.element = 0
        val maxAllTop = Ref.IntRef()
        maxAllTop.element = 0
        val maxAllScrollY = Ref.IntRef()
        maxAllScrollY.element = 0
        val trimerWidth = Ref.IntRef()
        trimerWidth.element = 0

        audioView.setOnLongClickListener(
            AudioLongClickListener(
                audioView,
                this@ClipAudioController,
                tag,
                canLongClick,
                moveMode,
                copyMode,
                parentOffset,
                childOriX,
                childOriY,
                touchToY,
                clipCurX,
                clipCurY,
                clipOldX,
                clipOldY,
                trimerWidth,
                maxAllTop,
                maxAllScrollY,
                touchToX
            )
        )

        audioView.setOnTouchListener(
            AudioTouchListener(
                audioView,
                this@ClipAudioController,
                tag,
                canLongClick,
                moveMode,
                copyMode,
                parentOffset,
                childOriX,
                childOriY,
                touchToY,
                clipCurX,
                clipCurY,
                clipOldX,
                clipOldY,
                trimerWidth,
                maxAllTop,
                maxAllScrollY,
                touchToX
            )
        )
        // Width comes from duration and left from inPoint through zoom; the row comes from
        // marginTop, and the height is subTrackHeight.
        val lp = FrameLayout.LayoutParams(
            (tag.duration / 1000 / zoom).toInt(),
            ClipBaseView.subTrackHeight
        )
        val oldLeft = (tag.inPoint / 1000 / zoom).toInt()
        lp.setMargins(
            oldLeft,
            marginTop,
            oldLeft + (tag.duration / 1000 / zoom).toInt(),
            marginTop + ClipBaseView.subTrackHeight
        )
        // The tag is set before the view is added, since layout, focus and marker code all read it
        // from the view.
        audioView.tag = tag
        audioContainer.addView(audioView, lp)
        if (needsPos) {
            focusAudioView(audioView)
        }

        addLineView(audioView)
    }

    /**
     * Adds the marker that mirrors a block in the line container; it is sized from trimOut -
     * trimIn using Double division, so 4,000,000 at zoom 8 gives 500 px, and placed from inPoint.
     */
    private fun addLineView(audioView: AudioTrackView) {
        val tag = audioView.tag as AudioTag
        val line = LinearLayout(context)
        line.setBackgroundColor(Color.parseColor("#D7542B"))
        val lp = FrameLayout.LayoutParams(
            (((tag.trimOut - tag.trimIn).toDouble() / zoom / 1000).toInt()),
            ClipBaseView.lineHeight
        )
        val oldLeft = ((tag.inPoint / 1000) / zoom).toInt()

        lp.setMargins(
            oldLeft, 0,
            (((tag.trimOut - tag.trimIn).toDouble() / zoom / 1000).toInt()) + oldLeft,
            ClipBaseView.lineHeight
        )
        line.tag = tag
        lineContainer.addView(line, lp)
    }

    /**
     * Copies the selected clip with its Timeline clip's position and trim; type 1 sends it through
     * computeTopMargin at the same time range, so it lands on a row the original does not cover,
     * and it is saved and focused.
     */
    fun duplicateClip() {
        if (selectedView == null) {
            return
        }
        val oldTag = selectedView!!.tag as AudioTag
        val oldData = oldTag.data.copy();
        oldData.inPoint = oldTag.clip.inPoint
        oldData.trimIn = oldTag.clip.trimIn
        oldData.trimOut = oldTag.clip.trimOut
        oldData.type = 1
        addAudioClip(oldData, save = true)
    }

    /**
     * Looks for the selected view among the blocks and stops after the first match; the block, its
     * marker and the selection are removed only if Timeline accepts.
     */
    fun deleteClip() {
        if (selectedView == null) {
            return
        }
        for (i in 0 until audioContainer.childCount) {
            val child = audioContainer.getChildAt(i)
            if (child == selectedView) {
                val oldTag = child.tag as AudioTag
                val doQueueDelete = Timeline.updateAudioClipInfo(
                    oldTag.data,
                    oldTag.inPoint,
                    oldTag.trimIn,
                    oldTag.trimOut,
                    oldTag.totalDuration,
                    oldTag.top,
                    oldTag.idNm
                )
                if (doQueueDelete) {
                    audioContainer.removeView(child)
                    removeAudioTag(child)
                    setSelected(false, null)
                }
                break
            }
        }
    }

    /**
     * While expanded, a selection stops the fling so the list does not move under it; with no
     * selection the container scrolls by dy, clamped the same way as a touch drag.
     */
    fun onScroll(dy: Int) {
        if (isExpanded) {
            if (isAudioSelected) {
                clipView.stopFling()
            } else {
                val freeTop = findFreeTop()
                if (freeTop == -1) {
                    val lp = (audioContainer.layoutParams as FrameLayout.LayoutParams)
                    lp.width = (ClipEvent.duration / 1000 / zoom).toInt()
                    lp.height = FrameLayout.LayoutParams.MATCH_PARENT
                    lp.setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                    audioContainer.layoutParams = lp
                } else {
                    val min = ClipBaseView.trackContainerTop - freeTop
                    val max = ClipBaseView.trackContainerTop
                    var y = audioContainer.top + dy
                    y = if (y <= max) y else max
                    y = if (y >= min) y else min
                    topOffset = y
                    val np =
                        (audioContainer.layoutParams as FrameLayout.LayoutParams)
                    np.setMargins(clipFrame.width / 2, topOffset, 0, 0)
                    audioContainer.layoutParams = np
                }
            }
        }
    }

    /**
     * Starts at the first row and moves down one row (trackSpace + subTrackHeight) each time a
     * child whose horizontal span overlaps the new range covers the current top.
     * Children are checked again until none covers the current top.
     */
    fun computeTopMargin(left: Long, width: Long): Int {
        val marginLeft = (left / 1000 / zoom).toInt()
        var curMarginTop = ClipBaseView.trackSpace
        val marginRight = marginLeft + (width / 1000 / zoom).toInt()
        var moved = true
        while (moved) {
            moved = false
            for (i in 0 until audioContainer.childCount) {
                val child = audioContainer.getChildAt(i)
                if (child != null) {
                    // Uses x and y, which include any translation, rather than the layout margins.
                    val cl = child.x
                    val ct = child.y
                    val cr = cl + child.width
                    val cb = ct + child.height
                    // Edges are inclusive, so blocks that only touch horizontally still count as
                    // overlapping.
                    if (marginLeft <= cr && marginRight >= cl) {
                        // Steps down one row each time the current top falls inside a block; with
                        // trackSpace 10 and subTrackHeight 60 the candidate tops are 10, 80, 150.
                        if (curMarginTop >= ct && curMarginTop <= cb) {
                            curMarginTop += ClipBaseView.trackSpace + ClipBaseView.subTrackHeight
                            moved = true
                        }
                    }
                }
            }
        }
        return curMarginTop
    }

    /**
     * Returns the largest outPoint among blocks with the same view top that end at or before the
     * selected clip's inPoint, or -1 when there is none or no selection; both values come from the
     * Timeline clips.
     */
    private fun findLeftLimit(): Long {
        var trimInLimit = -1L
        val list = ArrayList<Long>()
        if (selectedView != null) {
            val selClip = (selectedView?.tag as AudioTag).clip
            for (i in 0 until audioContainer.childCount) {
                val child = audioContainer.getChildAt(i)
                if (selectedView!!.top == child.top && child != selectedView) {
                    val tmpClip = (child.tag as AudioTag).clip
                    if (tmpClip.outPoint <= selClip.inPoint) {
                        //向左trim
                        list.add(tmpClip.outPoint)
                    }
                }
            }
            if (list.isNotEmpty()) {
                list.sortDescending()
                trimInLimit = list[0]
            }
        }
        return trimInLimit
    }

    /**
     * Returns the smallest inPoint among same-row blocks starting at or after the selected clip's
     * outPoint, with the timeline end added as a bound, so with a selection the result is never
     * -1.
     */
    private fun findRightLimit(): Long {
        var trimOutLimit = -1L
        val list = ArrayList<Long>()
        if (selectedView != null) {
            val selClip = (selectedView?.tag as AudioTag).clip
            for (i in 0 until audioContainer.childCount) {
                val child = audioContainer.getChildAt(i)
                if (selectedView!!.top == child.top && child != selectedView) {
                    val tmpClip = (child.tag as AudioTag).clip
                    if (tmpClip.inPoint >= selClip.outPoint) {
                        //向右trim
                        list.add(tmpClip.inPoint)
                    }
                }
            }
            //添加结束边界
            list.add((ClipEvent.duration).toLong())
            if (list.isNotEmpty()) {
                list.sort()
                trimOutLimit = list[0]
            }
        }
        return trimOutLimit
    }

    /**
     * Visible height is slideVerticalHeight minus the box height. If the lowest block bottom
     * passes it, returns the overflow plus trackSpace, the farthest the container may scroll up;
     * otherwise, or with no blocks, -1. Bottom 700, height 600, box 100 and trackSpace 10 give
     * 210.
     */
    private fun findFreeTop(): Int {
        val list = ArrayList<Int>()
        for (i in 0 until audioContainer.childCount) {
            list.add(audioContainer.getChildAt(i).bottom)
        }
        list.sortDescending()
        if (list.isNotEmpty() && list[0] > ClipBaseView.slideVerticalHeight - boxView!!.height) {
            return list[0] - (ClipBaseView.slideVerticalHeight - boxView!!.height) + ClipBaseView.trackSpace
        }
        return -1
    }

    /**
     * Applies a history record of one of four types and returns a record built from it; any other
     * input returns null.
     */
    fun handleEditEvent(data: Any?): Any? {
        when (data) {
            is AudioData -> {
                // Operation 1 removes the block with the record's id once Timeline accepts;
                // operation 2 adds the clip again from the record without focusing. The record's
                // reverse is returned.
                if (data.oprt == 1) {
                    val ret = Timeline.updateAudioClipInfo(
                        data.data, data.inPoint, data.trimIn,
                        data.trimOut, data.totalDuration, data.top,
                        data.idNm, false
                    )
                    if (ret == true) {
                        for (i in 0 until audioContainer.childCount) {
                            val child = audioContainer.getChildAt(i)
                            val tag = child.tag as AudioTag
                            if (tag.idNm == data.idNm) {
                                audioContainer.removeView(child)
                                removeAudioTag(child)
                                break
                            }
                        }
                        setSelected(false, null)
                    }
                } else if (data.oprt == 2) {
                    val clip = Timeline.addAudioClipFromFile(
                        data.data,
                        data.inPoint,
                        data.trimIn,
                        data.trimOut,
                        data.totalDuration,
                        data.top,
                        data.idNm,
                        false
                    )
                    clip?.apply {
                        addAudioView(
                            AudioTag(
                                data.data,
                                data.inPoint,
                                data.trimIn,
                                data.trimOut,
                                data.trimOut - data.trimIn,
                                data.totalDuration,
                                clip,
                                data.top,
                                data.idNm
                            ),
                            data.top, false
                        )
                    }
                }

                // Relays out every block, even when neither branch applied.
                updateZoom(zoom)

                return data.reverse
            }
            is MoveAudioData -> {
                // The block is found by id before Timeline changes; on success it is put back at
                // the old margins and inPoint, with its tag taking the new clip and the old row.
                val oldMarginLeft = data.oldLeftMargin
                val oldMarginTop = data.oldTopMargin
                val newMarginLeft = data.newLeftMargin
                val newMarginTop = data.newTopMargin
                var needsFocusView: View? = null
                for (i in 0 until audioContainer.childCount) {
                    val child = audioContainer.getChildAt(i)
                    val tag = child.tag as AudioTag
                    if (tag.idNm == data.idNm) {
                        needsFocusView = child
                        break
                    }
                }

                val ret = Timeline.updateAudioClipInfo(
                    data.data, data.inPoint, data.trimIn,
                    data.trimOut, data.totalDuration, newMarginTop, data.idNm,
                    false
                )
                if (ret == true) {
                    val clip = Timeline.insertAudioClipAt(
                        data.data, data.oldInPoint, data.trimIn,
                        data.trimOut, data.totalDuration, data.oldLeftMargin, data.oldTopMargin,
                        (data.inPoint), data.newLeftMargin, data.newTopMargin, data.idNm,
                        false
                    )

                    needsFocusView?.apply {
                        if (clip != null) {
                            val tag = this.tag as AudioTag
                            tag.inPoint = data.oldInPoint
                            tag.clip = clip
                            tag.top = data.oldTopMargin
                            val lp = layoutParams as FrameLayout.LayoutParams
                            lp.setMargins(
                                data.oldLeftMargin,
                                data.oldTopMargin,
                                data.oldLeftMargin + lp.width,
                                data.oldTopMargin + lp.height
                            )
                            layoutParams = lp
                        }
                    }
                }

                updateZoom(zoom)

                return MoveAudioData(
                    data.data, data.oldInPoint,
                    data.trimIn, data.trimOut, data.totalDuration,
                    oldMarginLeft, oldMarginTop, data.inPoint,
                    newMarginLeft, newMarginTop, data.idNm
                )
            }
            is TrimAudioData -> {
                // Start and end values are kept before any Timeline call so the returned record
                // can hold both sets.
                val startInPoint = data.startInPoint
                val startTrimIn = data.startTrimIn
                val startTrimOut = data.startTrimOut
                val endInPoint = data.inPoint
                val endTrimIn = data.trimIn
                val endTrimOut = data.trimOut
                val ret = Timeline.updateAudioClipInfo(
                    data.data,
                    data.inPoint,
                    data.trimIn,
                    data.trimOut,
                    data.totalDuration,
                    data.top,
                    data.idNm,
                    false
                )
                if (ret) {
                    val clip = Timeline.addAudioClipToTimeline(
                        data.data,
                        data.startInPoint,
                        data.startTrimIn,
                        data.startTrimOut,
                        data.inPoint,
                        data.trimIn,
                        data.trimOut,
                        data.totalDuration,
                        data.top,
                        data.idNm,
                        false
                    )
                    // The matching block's tag takes the Timeline clip's values and its waveform
                    // trims; updateZoom then resizes it.
                    if (clip != null) {
                        for (i in 0 until audioContainer.childCount) {
                            val v = audioContainer.getChildAt(i) as AudioTrackView
                            val tag = v.tag as AudioTag
                            if (tag.idNm == data.idNm) {
                                tag.clip = clip
                                tag.inPoint = clip.inPoint
                                tag.trimIn = clip.trimIn
                                tag.trimOut = clip.trimOut
                                tag.duration = clip.trimOut - clip.trimIn
                                v.setWaveTrimIn(clip.trimIn)
                                v.setWaveTrimOut(clip.trimOut)
                                break
                            }
                        }
                    }
                }

                updateZoom(zoom)
                return TrimAudioData(
                    data.data, startInPoint, startTrimIn,
                    startTrimOut, endInPoint, endTrimIn, endTrimOut,
                    data.totalDuration, data.top, data.idNm
                )
            }
            is SplitAudioData -> {
                val firstData = data.firstData
                val secondData = data.secondData
                // Operation 1 removes both parts and restores the original clip under originidNm;
                // operation 2 removes the original and adds both parts. 3 - oprt swaps 1 and 2 in
                // the returned record.
                if (data.oprt == 1) {
                    val oldRet = Timeline.updateAudioClipInfo(
                        firstData,
                        firstData.inPoint,
                        firstData.trimIn,
                        firstData.trimOut,
                        firstData.song.duration * 1000L,
                        firstData.topMargin,
                        data.firstidNm,
                        false
                    )
                    val newRet = Timeline.updateAudioClipInfo(
                        secondData,
                        secondData.inPoint,
                        secondData.trimIn,
                        secondData.trimOut,
                        secondData.song.duration * 1000L,
                        secondData.topMargin,
                        data.secondidNm,
                        false
                    )
                    if (oldRet == true) {
                        for (i in 0 until audioContainer.childCount) {
                            val child = audioContainer.getChildAt(i)
                            val tag = child.tag as AudioTag
                            if (tag.idNm == data.firstidNm) {
                                audioContainer.removeView(child)
                                removeAudioTag(child)
                                break
                            }
                        }
                        setSelected(false, null)
                    }

                    if (newRet == true) {
                        for (i in 0 until audioContainer.childCount) {
                            val child = audioContainer.getChildAt(i)
                            val tag = child.tag as AudioTag
                            if (tag.idNm == data.secondidNm) {
                                audioContainer.removeView(child)
                                removeAudioTag(child)
                                break
                            }
                        }
                        setSelected(false, null)
                    }

                    with(data.data) {
                        val clip = Timeline.addAudioClipFromFile(
                            this, this.inPoint, this.trimIn,
                            this.trimOut, this.song.duration * 1000L,
                            this.topMargin, data.originidNm,
                            false
                        )
                        // return@with only skips adding the view; the method still returns the
                        // record.
                        clip ?: return@with
                        addAudioView(
                            AudioTag(
                                this, this.inPoint,
                                this.trimIn, this.trimOut,
                                this.trimOut - this.trimIn, (this.song.duration * 1000L),
                                clip, this.topMargin, data.originidNm
                            ), this.topMargin, false
                        )
                    }

                    return SplitAudioData(
                        3 - data.oprt, data.data, firstData, secondData,
                        data.firstidNm, data.secondidNm, data.originidNm
                    )
                } else if(data.oprt == 2){
                    val newRet = Timeline.updateAudioClipInfo(
                        data.data,
                        data.data.inPoint,
                        data.data.trimIn,
                        data.data.trimOut,
                        data.data.song.duration * 1000L,
                        data.data.topMargin,
                        data.originidNm,
                        false
                    )
                    if (newRet == true) {
                        for (i in 0 until audioContainer.childCount) {
                            val child = audioContainer.getChildAt(i)
                            val tag = child.tag as AudioTag
                            if (tag.idNm == data.originidNm) {
                                audioContainer.removeView(child)
                                removeAudioTag(child)
                                break
                            }
                        }
                        setSelected(false, null)
                    }

                    with(firstData) {
                        val clip = Timeline.addAudioClipFromFile(
                            this, this.inPoint, this.trimIn,
                            this.trimOut, this.song.duration * 1000L,
                            this.topMargin, data.firstidNm,
                            false
                        )
                        clip ?: return@with
                        addAudioView(
                            AudioTag(
                                this, this.inPoint,
                                this.trimIn, this.trimOut,
                                this.trimOut - this.trimIn, (this.song.duration * 1000L),
                                clip, this.topMargin, data.firstidNm
                            ), this.topMargin, false
                        )
                    }

                    with(secondData) {
                        val clip = Timeline.addAudioClipFromFile(
                            this, this.inPoint, this.trimIn,
                            this.trimOut, this.song.duration * 1000L,
                            this.topMargin, data.secondidNm,
                            false
                        )
                        clip ?: return@with
                        addAudioView(
                            AudioTag(
                                this, this.inPoint,
                                this.trimIn, this.trimOut,
                                this.trimOut - this.trimIn, (this.song.duration * 1000L),
                                clip, this.topMargin, data.secondidNm
                            ), this.topMargin, false
                        )
                    }


                    return SplitAudioData(
                        3 - data.oprt, data.data, firstData, secondData,
                        data.firstidNm, data.secondidNm, data.originidNm
                    )

                }
            }
        }
        // Reached for unknown types and for split records whose operation is neither 1 nor 2.
        return null
    }
}
