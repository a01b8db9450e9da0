/*
 * Manages the dub rows on the editing timeline: one DubView per dub in a vertically scrollable
 * container, plus one thin bar per dub in a second container shown outside the dub tab, with every
 * time value drawn at time / 1000 / scale pixels. New, copied and split dubs enter through addDub,
 * which registers the clip with Timeline before building its view. Trims drag the selection
 * border's handles through handleTouch. Deletes, splits and undo or redo (applyHistory) call
 * Timeline first and change views only when it reports success. Selection lives in dubView and
 * menuShown, which setMenuShown sets together, and setBox and setStrip must run before any path
 * that shows or hides those views.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.iflytek.uvoice.R
import com.iflytek.ys.core.util.common.DensityUtils
import com.meicam.sdk.NvsAudioClip
import com.evdatix.clip.entity.DubTag
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.clip.widget.ClipView
import ui.timeline.track.DubTrackView as DubView
import app.ui.overlay.ClipOverlayHolder
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.common.util.log.LogUtil as Logger
import com.evdatix.dependency.widget.gridview.highlight.HighLight
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape
import volume.dialog.VolumeDialog
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.Song
import com.evdatix.meishe.history.DubData
import com.evdatix.meishe.history.MoveDubData
import com.evdatix.meishe.history.SplitDubData
import com.evdatix.meishe.history.TrimDubData
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * 配音编辑控制
 */
class ClipDubController(context: Context, clipFrame: FrameLayout, val clipView: ClipView) : ClipOverlayHolder(context, clipFrame) {

    /**
     * True only while the dub tab is active (see switchTab); handleTouch and onScroll do nothing
     * while it is false.
     */
    var editing = false

    /**
     * The selected dub view; setMenuShown sets and clears it together with menuShown.
     */
    var dubView: DubView? = null
    /**
     * Shown only while no video clip is selected. Its height also shrinks the visible row area
     * used by findInsertTop.
     */
    private var box: View? = null
    /**
     * Action bar for the selected dub; its split, copy and delete entries are made visible each
     * time the bar is shown.
     */
    private var strip: View? = null
    /**
     * Current top margin of dubContainer, not of the strip. Vertical scrolling changes it, and
     * relayout resets it to trackContainerTop when all rows fit.
     */
    private var stripTop = ClipBaseView.trackContainerTop
    private var menuShown = false
    /**
     * Holds the one-time guide flag that setMenuShown reads and then clears.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("FirstOpenData", Context.MODE_PRIVATE)
    private val prefsEditor: SharedPreferences.Editor = prefs.edit()
    private var listener: ((Int) -> Unit)? = null

    private var highLight: HighLight? = null

    /**
     * Created on first use by applyVolume, through a factory that is given this controller.
     */
    private val volumeDialog: VolumeDialog by lazy { ClipDubVolumeDialogFactory(this, context)() }

    /**
     * Border drawn around the selected dub, with trim handles at both ends. It is attached to
     * clipFrame on first access and stays GONE until a dub is selected.
     */
    private val selBorder by lazy {
        RelativeLayout(context).apply {
            background = ContextCompat.getDrawable(context, R.mipmap.clip_dub_trimer)
            visibility = View.GONE
            clipFrame.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Inserted at index 0 of clipFrame, so it draws below the frame's other children. Its left
     * margin of half the frame width puts time zero at the frame's horizontal centre. The margin
     * uses clipFrame.width at first access, and relayout recomputes it.
     */
    private val dubContainer by lazy {
        FrameLayout(context).apply {
            visibility = View.GONE
            clipFrame.addView(this, 0, FrameLayout.LayoutParams(0, 0).apply {
                setMargins(clipFrame.width / 2, stripTop, 0, 0)
            })
        }
    }

    /**
     * One thin bar per dub, shown instead of dubContainer while another tab is active.
     */
    private val lineContainer by lazy {
        FrameLayout(context).apply {
            clipFrame.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(clipFrame.width / 2, ClipBaseView.dubLineOffsetTop, 0, 0)
            })
        }
    }

    /**
     * Source of each new dub's idNm. It is bumped before every addDub attempt, even when Timeline
     * returns no clip, and splitDub reads it right after each addDub to learn the new ids.
     */
    private var insertCounter = 0

    /**
     * Divisor for time-to-pixel conversion: with 8.0, a time of 8,000,000 is drawn at 8,000,000 /
     * 1000 / 8 = 1000 px.
     */
    private var scale: Double = 8.0

    init {
        // An index of -1 means no video clip is selected, and only then is the box shown.
        ClipEvent.addVideoSelectListener { index -> setBoxVisible(index == -1) }
    }

    // State the dub touch listener reaches from outside.
    fun scale() = scale
    fun stripTop() = stripTop
    fun selBorder() = selBorder
    val clipLayout: FrameLayout get() = dubContainer
    val isMenuShown get() = menuShown

    /**
     * 拖拽时因防止与前面的重叠
     */
    private fun findPrevEnd(): Long {

        // Scans siblings on the selection's row and returns the latest outPoint that does not pass
        // the selected clip's inPoint. It returns -1 when there is no such sibling or no
        // selection. The bounds are read from the NvsAudioClip stored in the tag, not from the
        // tag's drag fields.
        dubView?.apply {
            val clip = (tag as DubTag).clip

            val top = arrayListOf<Long>()
            for (i in 0 until dubContainer.childCount) {
                val childView = dubContainer.getChildAt(i)
                // Rows are identified by equal top pixels, so only dubs sharing the selection's
                // top margin count.
                if (dubView!!.top == childView.top && childView != this) {
                    val tagTmp = childView.tag as DubTag
                    if (tagTmp.clip.outPoint <= clip.inPoint) {
                        top.add(tagTmp.clip.outPoint)
                    }
                }
            }

            if (top.isNotEmpty()) {
                top.sortDescending()
                return top[0]
            }
        }

        return -1
    }

    private fun findNextStart(): Long {

        // Mirror of findPrevEnd: returns the earliest inPoint at or after the selected clip's
        // outPoint on the same row. ClipEvent.duration is always added, so with a selection the
        // result is capped at the timeline end.
        dubView?.apply {
            val clip = (tag as DubTag).clip

            val top = arrayListOf<Long>()
            for (i in 0 until dubContainer.childCount) {
                val childView = dubContainer.getChildAt(i)
                if (dubView!!.top == childView.top && childView != this) {
                    val tagTmp = childView.tag as DubTag
                    if (tagTmp.clip.inPoint >= clip.outPoint) {
                        top.add(tagTmp.clip.inPoint)
                    }
                }
            }

            top.add(ClipEvent.duration)

            if (top.isNotEmpty()) {
                top.sort()
                return top[0]
            }
        }

        return -1
    }


    private fun findInsertTop(): Int {
        // Returns how far the rows overflow the visible height (slideVerticalHeight minus box
        // height), or -1 when they fit or there are no dubs. Example: height 400, box 100, lowest
        // bottom 450 and trackSpace 10 give 450 - 300 + 10 = 160, the distance dubContainer may
        // move up.
        val top = arrayListOf<Int>()
        //获取所有的配音点
        for (i in 0 until dubContainer.childCount) {
            top.add(dubContainer.getChildAt(i).bottom)
        }
        top.sortDescending()
        if (top.isNotEmpty() && top[0] > ClipBaseView.slideVerticalHeight - box!!.height) {
            return top[0] - (ClipBaseView.slideVerticalHeight - box!!.height) + ClipBaseView.trackSpace
        }

        return -1
    }

    /**
     * Only the clip_rd_dub tab edits dubs: it shows the editable rows and hides the thin
     * bars. Any other tab does the reverse and drops the selection.
     */
    fun switchTab(resId: Int) {
        when (resId) {
            R.id.clip_rd_dub -> {
                editing = true
                dubContainer.visibility = View.VISIBLE
                lineContainer.visibility = View.GONE
            }
            else -> {
                editing = false
                dubContainer.visibility = View.GONE
                lineContainer.visibility = View.VISIBLE

                setMenuShown(false, null)
            }
        }
    }

    fun setStrip(strip: View) {
        this.strip = strip
    }

    fun setBox(box: View) {
        this.box = box
    }

    fun setListener(listener: (which: Int) -> Unit) {
        this.listener = listener
    }


    /**
     * Handle drag state: trimMode -1 drags the start, 1 drags the end, and 0 means no handle is
     * held.
     */
    private var trimMode = 0
    private var dragStart = Point(-1, -1)
    private var lastPoint = Point(-1, -1)
    private var dragTag: DubTag? = null

    /**
     * Tag values at the start of a trim; the up branch compares against them and passes them to
     * Timeline as the old values.
     */
    private var dragInPoint = 0L
    private var dragTrimIn = 0L
    private var dragTrimOut = 0L

    /**
     * Returns true only while a trim handle is dragged, so other gestures pass through. A trim
     * updates the tag and view on each move and is committed to Timeline once on up, cancel or a
     * second pointer. Other drags scroll dubContainer vertically.
     */
    fun handleTouch(event: MotionEvent, action: Int, point: Point): Boolean {
        if (editing) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    trimMode = 0
                    //判断当前点击顶部图标
                    if (menuShown && dubView != null) {
                        // Handle hit test: the touch must lie within the border's height and
                        // within radius of its left edge (trimMode -1) or right edge (trimMode 1).
                        // The radius uses the same formula as showMenu, so the two must change
                        // together.
                        if (selBorder.top <= point.y && selBorder.bottom >= point.y) {
                            // Example: a 56 px border gives 0.5, which is doubled to 1.0, so the
                            // radius is 38.5 px. A 168 px border gives 1.5 and a radius of 57.75
                            // px.
                            var iconScale = selBorder.height.toFloat() / 112
                            if (iconScale < 1) {
                                iconScale *= 2f
                            }
                            val radius = 22 * 1.75 * iconScale
                            if (selBorder.left <= point.x && selBorder.left + radius >= point.x) {
                                trimMode = -1
                            } else if (selBorder.right >= point.x && selBorder.right - radius <= point.x) {
                                trimMode = 1
                            }
                        }
                    }

                    // Snapshot of the tag before the drag begins.
                    if (trimMode != 0) {
                        dragStart.x = point.x
                        dragStart.y = point.y
                        dragTag = (dubView!!.tag as DubTag)
                        dragInPoint = dragTag!!.inPoint
                        dragTrimIn = dragTag!!.trimIn
                        dragTrimOut = dragTag!!.trimOut
                    } else {
                        // Inside the track area, a tap while a dub is selected deselects it;
                        // otherwise the point is recorded as the start of a vertical scroll.
                        if (ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                            if (menuShown && trimMode == 0) {
                                setMenuShown(false, null)
                            } else {
                                lastPoint.x = point.x
                                lastPoint.y = point.y
                            }
                        }
                    }
                    Logger.d("ClipDubController", "trimer:$trimMode")
                }
                MotionEvent.ACTION_MOVE -> {
                    if (trimMode == -1) {
                        // Positive num means the finger moved left, which extends the clip's start
                        // earlier.
                        var num = dragStart.x - point.x

                        // Caps the extension at the smaller of trimIn and inPoint in pixels, so
                        // neither goes below zero. Example at scale 8: a trimIn of 200,000 allows
                        // 25 px.
                        num = if (dragTag!!.inPoint >= dragTag!!.trimIn) {
                            min(num, (dragTag!!.trimIn / 1000 / scale).toInt())
                        } else {
                            min(num, (dragTag!!.inPoint / 1000 / scale).toInt())
                        }

                        // Floor on shrinking that keeps duration at least 100000. With a duration
                        // of 500,000 at scale 8, num cannot go below -50.
                        num = max(num, -((dragTag!!.duration - 100000).coerceAtLeast(0L) / 1000 / scale).toInt())

                        //小于等于0，是左挤压
                        //大于0，是往左拖动
                        if (num <= 0 && dragTag!!.duration <= 100000) {
                            return trimMode != 0
                        }

                        //拖动逻辑
                        dragTag!!.trimIn -= (num * 1000 * scale).toLong()
                        dragTag!!.inPoint -= (num * 1000 * scale).toLong()

                        //判断是否可移动
                        val preEndTime = findPrevEnd()
                        // If the new start runs into the previous dub on the row, inPoint is
                        // pinned to that dub's end and trimIn is advanced by the same overlap,
                        // keeping the pair consistent.
                        if (preEndTime != -1L && dragTag!!.inPoint < preEndTime) {
                            val diff = preEndTime - dragTag!!.inPoint
                            dragTag!!.inPoint = preEndTime
                            dragTag!!.trimIn += diff

                        }

                        dubView!!.setWaveTrimIn(dragTag!!.trimIn)
                    } else if (trimMode == 1) {
                        // Positive num extends the end rightward, capped by the unused source
                        // length after trimOut.
                        var num = point.x - dragStart.x

                        //计算最大可拖距离
                        num = min(num, ((dragTag!!.totalDuration - dragTag!!.trimOut) / 1000 / scale).toInt())

                        num = max(num, -((dragTag!!.duration - 100000).coerceAtLeast(0L) / 1000 / scale).toInt())
                        //大于0表示往右拖动
                        //小于0表示往左挤压
                        if (num <= 0 && dragTag!!.duration <= 100000) {
                            return trimMode != 0
                        }

                        dragTag!!.trimOut += (num * 1000 * scale).toLong()

                        //判断重叠点
                        val dragTagEndTime = dragTag!!.trimOut - dragTag!!.trimIn + dragTag!!.inPoint
                        val nextStart = findNextStart()
                        if (nextStart != -1L && dragTagEndTime > nextStart) {
                            dragTag!!.trimOut -= dragTagEndTime - nextStart
                        }

                        dubView!!.setWaveTrimOut(dragTag!!.trimOut)
                    }
                    // dragStart moves to the current point, so each move applies only its own
                    // delta. The view's width and left margin are rebuilt from the tag, and the
                    // border is placed around it again.
                    if (trimMode != 0) {
                        dragStart.x = point.x
                        dragStart.y = point.y

                        dragTag!!.duration = dragTag!!.trimOut - dragTag!!.trimIn
                        dubView!!.apply {
                            val params = (layoutParams as FrameLayout.LayoutParams).apply {
                                width = (dragTag!!.duration / 1000 / scale).toInt()
                                val start = (dragTag!!.inPoint / 1000 / scale).toInt()
                                setMargins(start, topMargin, start + width, bottomMargin)
                            }
                            layoutParams = params
                        }

                        showMenu(dubView!!)
                    } else {
                        // Row scrolling, only with no selection and inside the track area. When
                        // the rows fit, the container is pinned at trackContainerTop. Otherwise a
                        // mostly vertical move shifts it by disY, clamped between
                        // trackContainerTop - overflow and trackContainerTop. Example:
                        // trackContainerTop 200, overflow 160, current top 200 and disY -50 give
                        // 150.
                        if (!menuShown && ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                            val disX = point.x - lastPoint.x
                            val disY = point.y - lastPoint.y

                            val topH = findInsertTop()
                            if (topH == -1) {
                                dubContainer.layoutParams = (dubContainer.layoutParams as FrameLayout.LayoutParams).apply {
                                    width = (ClipEvent.duration / 1000 / scale).toInt()
                                    height = -1
                                    setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                                }
                            } else if (topH != -1 && Math.abs(disY) > Math.abs(disX)) {
                                val minMargin = ClipBaseView.trackContainerTop - topH
                                var newTop = disY + dubContainer.top
                                newTop = min(newTop, ClipBaseView.trackContainerTop)
                                newTop = if (newTop >= minMargin) newTop else minMargin
                                stripTop = newTop
                                dubContainer.layoutParams = (dubContainer.layoutParams as FrameLayout.LayoutParams).apply {
                                    setMargins(clipFrame.width / 2, stripTop, 0, 0)
                                }
                            }
                            lastPoint.x = point.x
                            lastPoint.y = point.y
                        }
                    }

                    return trimMode != 0
                }
                // Commits a trim only if trimIn or trimOut changed. updateDubClip gets the
                // pre-drag values; it is the same call deleteDub checks before removing a view. On
                // success, addDubAudioClip gets the new and old values, and the returned clip
                // replaces the tag's clip and times. relayout then redraws from the tag even if
                // the commit failed.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (trimMode != 0) {
                        if (dragTag!!.trimIn != dragTrimIn || dragTag!!.trimOut != dragTrimOut) {
                            if (Timeline.updateDubClip(dragTag!!.data, dragInPoint, dragTrimIn, dragTrimOut, dragTag!!.totalDuration, dragTag!!.top, dragTag!!.idNm, false)) {
                                val clip = Timeline.addDubAudioClip(dragTag!!.data, dragTag!!.inPoint,
                                        dragTag!!.trimIn,
                                        dragTag!!.trimOut,
                                        dragInPoint,
                                        dragTrimIn,
                                        dragTrimOut,
                                        dragTag!!.totalDuration,
                                        dragTag!!.top,
                                        dragTag!!.idNm)
                                if (clip != null) {
                                    dragTag!!.clip = clip
                                    dragTag!!.inPoint = clip.inPoint
                                    dragTag!!.trimIn = clip.trimIn
                                    dragTag!!.trimOut = clip.trimOut
                                    dragTag!!.duration = dragTag!!.trimOut - dragTag!!.trimIn
                                }
                            }
                        }

                        relayout(scale)
                    }

                    // Restores the box, which stays hidden while a video clip is selected. All
                    // gesture state is then reset so the next down starts clean.
                    setBoxVisible(clipView.videoSelect == -1)
                    val ret = trimMode != 0
                    trimMode = 0
                    dragStart.x = -1
                    dragStart.y = -1

                    lastPoint.x = -1
                    lastPoint.y = -1
                    return ret
                }
                else -> {
                }
            }
        }

        return false
    }


    /**
     * Showing also reloads the video track and shows the border and the strip. While the pref flag
     * is still true, it sets up a highlight guide whose click highlights the strip's msc_discern
     * entry and advances to the next step; the flag is then saved as false.
     */
    fun setMenuShown(shown: Boolean, v: DubView?) {
        menuShown = shown
        if (shown) {
            clipView.reloadVideoTrack()

            selBorder.visibility = View.VISIBLE
            dubView = v
            setStripVisible(true)
            if (prefs.getBoolean("FirstIntoDubSecondMenu", true)) {
                highLight = HighLight(context).apply {
                    autoRemove(true)
                    enableNext()
                    intercept(HighLight.InterceptType.intercept_all)
                    shadow(true)
                    setClickCallback(object : OnClickCallback {
                        override fun onClick() {
                            highLight?.apply {
                                addHighLight(strip!!.findViewById<LinearLayout>(R.id.msc_discern), R.layout.dub_hight_interio, OffsetPosition(DensityUtils.dpToPx(0.0)),
                                        HighLightShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                            }
                            highLight?.next()
                        }
                    })
                    maskColor(ContextCompat.getColor(context, R.color.m75msc_333333_toent))
                }
                prefsEditor.putBoolean("FirstIntoDubSecondMenu", false).apply()
            }
        } else {
            selBorder.visibility = View.GONE
            dubView = null
            setStripVisible(false)
        }
    }

    /**
     * Requires setStrip to have been called, since the strip is dereferenced with !!.
     */
    fun setStripVisible(visible: Boolean) {
        if (visible) {
            strip!!.visibility = View.VISIBLE
            strip!!.findViewById<LinearLayout>(R.id.clip_split).visibility = View.VISIBLE
            strip!!.findViewById<LinearLayout>(R.id.clip_copy).visibility = View.VISIBLE
            strip!!.findViewById<LinearLayout>(R.id.clip_delete).visibility = View.VISIBLE
        } else {
            strip!!.visibility = View.GONE
        }
    }

    /**
     * Recomputes every position from the tags after a zoom or data change, then places or hides
     * the border through showMenu(dubView). Example at scale 8: a tag with inPoint 4,000,000 and
     * duration 2,000,000 gets a left margin of 500 px and a width of 250 px.
     */
    fun relayout(scale: Double) {
        this.scale = scale

        //重新调整容器尺寸
        if (findInsertTop() == -1) {
            stripTop = ClipBaseView.trackContainerTop
        }

        dubContainer.apply {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                width = (ClipEvent.duration / 1000 / scale).toInt()
                height = -1
                setMargins(clipFrame.width / 2, stripTop, 0, 0)
            }
        }

        //重新调整容器内View尺寸
        for (i in 0 until dubContainer.childCount) {
            val child = dubContainer.getChildAt(i)
            if (child != null) {
                child.layoutParams = (child.layoutParams as FrameLayout.LayoutParams).apply {

                    val tag = child.tag as DubTag
                    width = (tag.duration / 1000 / scale).toInt()
                    val start = (tag.inPoint / 1000 / scale).toInt()
                    setMargins(start, topMargin, start + width, bottomMargin)
                }
            }
        }

        //重新调整分割线容器尺寸
        lineContainer.layoutParams = (lineContainer.layoutParams as FrameLayout.LayoutParams).apply {
            width = (ClipEvent.duration / 1000 / scale).toInt()
            height = ClipBaseView.lineHeight
            setMargins(clipFrame.width / 2, ClipBaseView.dubLineOffsetTop, 0, 0)
        }

        //重新调整分割线容器内容尺寸
        for (i in 0 until lineContainer.childCount) {
            val child = lineContainer.getChildAt(i)
            if (child != null) {
                child.layoutParams = (child.layoutParams as FrameLayout.LayoutParams).apply {
                    val tag = child.tag as DubTag
                    width = (tag.duration / 1000 / scale).toInt()
                    val start = (tag.inPoint / 1000 / scale).toInt()
                    setMargins(start, topMargin, start + width, bottomMargin)
                }
            }
        }
        showMenu(dubView)
    }

    /**
     * Null hides the menu. Otherwise the work is posted to the border so it runs after layout,
     * when the dub's size and position are known. The border wraps the dub plus a handle of width
     * x on each side, and the dub is selected only after that. The top reduces to dubView.top +
     * dubContainer.top - borderTrimerHeightOffset, converting container coordinates to frame
     * coordinates.
     */
    fun showMenu(dubView: DubView?) {
        if (dubView == null) {
            setMenuShown(false, null)
            return
        }

        selBorder.post {
            selBorder.bringToFront()
            selBorder.layoutParams = (selBorder.layoutParams as FrameLayout.LayoutParams).apply {
                //计算剪映高度和宽度
                height = dubView.height + ClipBaseView.borderTrimerHeightOffset * 2

                // Same scale as the hit test in handleTouch: a height of 112 gives 1.0 and x =
                // 38.5 px.
                var iconScale = height.toFloat() / 112
                if (iconScale < 1) {
                    iconScale *= 2f
                }

                val x = 22 * 1.75 * iconScale

                width = (dubView.width + x * 2 - 3.7).toInt()

                // Example: a dub at left 100 in a 1080 px frame with x 38.5 gives 540 + 100 - 38.5
                // + 3.7 = 605.2, truncated to 605.
                val end = (clipFrame.width / 2 + dubView.left - x + 3.7).toInt()
                setMargins(end, dubView.top + ClipBaseView.trackContainerTop - ClipBaseView.borderTrimerHeightOffset - (ClipBaseView.trackContainerTop - dubContainer.top), 0, 0)
            }

            setMenuShown(true, dubView)
        }
    }


    /**
     * Copies the selected dub's data with the clip's current times and type 1, so addDub puts the
     * copy on the first free row and selects it.
     */
    fun copyDub() {
        if (dubView == null)
            return
        val tag = dubView!!.tag as DubTag

        val data = tag.data.copy()
        data.inPoint = tag.clip.inPoint
        data.trimIn = tag.clip.trimIn
        data.trimOut = tag.clip.trimOut
        data.type = 1
        addDub(data, true)
    }

    /**
     * The view and its bar are removed only when Timeline.updateDubClip returns true; otherwise
     * nothing changes.
     */
    fun deleteDub() {
        dubView ?: return

        for (i in 0 until dubContainer.childCount) {
            val child = dubContainer.getChildAt(i)
            if (child == dubView) {
                val tag = child.tag as DubTag
                if (Timeline.updateDubClip(tag.data, tag.inPoint, tag.trimIn, tag.trimOut, tag.totalDuration, tag.top, tag.idNm)) {
                    dubContainer.removeView(child)
                    removeStripView(child)
                    setMenuShown(false, null)
                }
                break
            }
        }
    }

    /**
     * The type decides placement. Types 2 and 4 keep the data's topMargin and do not select. Type
     * 1 (copy) takes the first free row from computeTop and selects. Any other type is a new dub
     * at the playhead on a free row, also selected. The view is built only when Timeline returns a
     * clip.
     */
    fun addDub(dubClipData: DubClipData, record: Boolean) {
        when (dubClipData.type) {
            2 -> {
                val inPoint = dubClipData.inPoint
                val trimIn = dubClipData.trimIn
                val trimOut = dubClipData.trimOut
                val top = dubClipData.topMargin
                insertCounter++
                Timeline.addDubClip(dubClipData, inPoint, trimIn, trimOut, dubClipData.song.duration * 1000L, top, insertCounter, record)?.apply {
                    addDubView(DubTag(dubClipData, inPoint, trimIn, trimOut, trimOut - trimIn, dubClipData.song.duration * 1000L, this, top, insertCounter), top, false)
                }
            }
            //复制配音
            1 -> {
                val inPoint = dubClipData.inPoint
                val trimIn = dubClipData.trimIn
                val trimOut = dubClipData.trimOut
                val top = computeTop(inPoint, (trimOut - trimIn))
                insertCounter++
                Timeline.addDubClip(dubClipData, inPoint, trimIn, trimOut, dubClipData.song.duration * 1000L, top, insertCounter, record)?.apply {
                    addDubView(DubTag(dubClipData, inPoint, trimIn, trimOut, trimOut - trimIn, dubClipData.song.duration * 1000L, this, top, insertCounter), top, true)
                }
            }
            //分割配音
            4 -> {
                val inPoint = dubClipData.inPoint
                val trimIn = dubClipData.trimIn
                val trimOut = dubClipData.trimOut
                val top = dubClipData.topMargin
                insertCounter++
                Timeline.addDubClip(dubClipData, inPoint, trimIn, trimOut, dubClipData.song.duration * 1000L, top, insertCounter, record)?.apply {
                    addDubView(DubTag(dubClipData, inPoint, trimIn, trimOut, trimOut - trimIn, dubClipData.song.duration * 1000L, this, top, insertCounter), top, false)
                }
            }
            else -> {
                //新建配音
                var inPoint = ClipEvent.position
                // A new dub starts at the playhead with no trim, runs for the song's length and is
                // cut at the timeline end. If 1000000 or less remains, the start moves back to
                // duration - 1000000, or to 0 on a shorter timeline. Example: duration 10,000,000,
                // position 9,500,000, length 3,000,000 give start 9,000,000 and trimOut 1,000,000.
                var trimIn = 0L
                var end = inPoint + dubClipData.song.duration * 1000L
                if (end > ClipEvent.duration) {
                    if (ClipEvent.duration - inPoint <= 1000000) {
                        inPoint = ClipEvent.duration - 1000000
                        if (ClipEvent.duration <= 1000000) {
                            inPoint = 0
                        }
                    }
                    end = ClipEvent.duration
                }
                val trimOut = end - inPoint + trimIn
                val top = computeTop(inPoint, (trimOut - trimIn))
                insertCounter++
                Timeline.addDubClip(dubClipData, inPoint, trimIn, trimOut, dubClipData.song.duration * 1000L, top, insertCounter, record)?.apply {
                    addDubView(DubTag(dubClipData, inPoint, trimIn, trimOut, trimOut - trimIn, dubClipData.song.duration * 1000L, this, top, insertCounter), top, true)
                }
            }
        }
    }

    /**
     * Builds a DubView for a tag and adds it at the tag's row and time, optionally selects it,
     * then adds its thin bar. The label is the song name up to its first dot.
     */
    fun addDubView(tag: DubTag, top: Int, openMenu: Boolean) {
        // 长按与触摸监听共用的拖动状态
        val drag = Ref.BooleanRef()
        val moveToBottom = Ref.BooleanRef()
        val longPressed = Ref.BooleanRef()
        val trimer = Ref.IntRef()
        val trimMode = Ref.IntRef()
        val dragStart = Ref.IntRef()
        val lastPointY = Ref.IntRef()
        val trimMaxPointX = Ref.IntRef()
        val trimMinPointX = Ref.IntRef()
        val ltOffMinSpace = Ref.IntRef()
        val downX = Ref.IntRef()
        val downY = Ref.IntRef()
        val lastPointX = Ref.IntRef()
        val startLeft = Ref.IntRef()
        val startTop = Ref.IntRef()

        val dubTrackView = DubView(context).apply {
            val name = tag.data.song.song.split(".")[0]
            setWave(tag)
            setDubName(name)
            setOnLongClickListener(DubLongClickListener(this, this@ClipDubController, tag, moveToBottom, longPressed, drag,
                    dragStart, lastPointY, trimMaxPointX, trimer, trimMinPointX, trimMode, ltOffMinSpace,
                    downX, downY, lastPointX, startLeft, startTop)
            )

            setOnTouchListener(DubTouchListener(this, this@ClipDubController, tag, moveToBottom, longPressed, drag,
                    dragStart, lastPointY, trimMaxPointX, trimer, trimMinPointX, trimMode, ltOffMinSpace,
                    downX, downY, lastPointX, startLeft, startTop))
        }

        dubTrackView.tag = tag
        // Left margin is inPoint in pixels, width is duration in pixels, and the top margin is the
        // row. Example at scale 8: inPoint 800,000 and duration 1,600,000 give left 100 and width
        // 200.
        dubContainer.addView(dubTrackView, FrameLayout.LayoutParams((tag.duration / 1000 / scale).toInt(), ClipBaseView.subTrackHeight).apply {
            val start = (tag.inPoint / 1000 / scale).toInt()
            setMargins(start, top, start + (tag.duration / 1000 / scale).toInt(), top + ClipBaseView.subTrackHeight)
        })

        if (openMenu) {
            showMenu(dubTrackView)
        }

        addStripBar(dubTrackView)
    }

    /**
     * The bar shares its DubTag object with its DubView, and removeStripView finds the bar by that
     * tag.
     */
    private fun addStripBar(dubTrackView: DubView) {
        val tag = dubTrackView.tag as DubTag
        val lineView = LinearLayout(context).apply {
            setBackgroundColor(Color.parseColor("#7A65FF"))
        }

        val duration = tag.trimOut - tag.trimIn

        lineView.tag = tag
        lineContainer.addView(lineView, FrameLayout.LayoutParams((duration.toDouble() / scale / 1000).toInt(), ClipBaseView.lineHeight).apply {
            val start = (tag.inPoint / 1000 / scale).toInt()
            setMargins(start, 0, start + (duration.toDouble() / scale / 1000).toInt(), ClipBaseView.lineHeight)
        })
    }

    /**
     * Returns the song only while the selected view is still a child of dubContainer, so a
     * selection whose view was removed yields null.
     */
    fun getSelectedSong(): Song? {
        if (dubView == null) {
            return null
        }
        for (i in 0 until dubContainer.childCount) {
            val child = dubContainer.getChildAt(i)
            if (child == dubView) {
                dubView!!.let {
                    val tag = it.tag as DubTag
                    return tag.data.song
                }
            }
        }
        return null
    }

    /**
     * Same lookup as getSelectedSong, but returns the tag's audio clip.
     */
    fun getSelectedClip(): NvsAudioClip? {
        if (dubView == null) {
            return null
        }
        for (i in 0 until dubContainer.childCount) {
            val child = dubContainer.getChildAt(i)
            if (child == dubView) {
                dubView!!.let {
                    val tag = it.tag as DubTag
                    return tag.clip
                }
            }
        }
        return null
    }

    /**
     * Returns the first free row for a span; end receives a length, not an end time. Starting at
     * trackSpace, the top moves down one row (trackSpace + subTrackHeight) each time it lands
     * inside a horizontally overlapping child. Children are checked again until none covers it. For
     * example, with a trackSpace of 10 and a subTrackHeight of 60, one overlap gives 80.
     */
    private fun computeTop(start: Long, end: Long): Int {
        val startPx = (start / 1000 / scale).toInt()
        // The end is start plus length, each converted to pixels separately.
        val endPx = (start / 1000 / scale).toInt() + (end / 1000 / scale).toInt()
        var top = ClipBaseView.trackSpace
        var moved = true
        while (moved) {
            moved = false
            for (i in 0 until dubContainer.childCount) {
                val view = dubContainer.getChildAt(i)

                view?.let {
                    val left = view.x
                    val top1 = view.y
                    val right = view.x + view.width
                    val bottom1 = view.y + view.height

                    // Inclusive span test: a dub ending at 200 px and another starting at 200 px
                    // count as overlapping. The row test below is inclusive too.
                    if (startPx >= left && startPx <= right || endPx >= left && endPx <= right || left >= startPx && left <= endPx || right >= startPx && right <= endPx) {
                        // view.y includes translation, so a dub being dragged counts where it is
                        // drawn.
                        if (top >= top1 && top <= bottom1) {
                            top += (ClipBaseView.trackSpace + ClipBaseView.subTrackHeight)
                            moved = true
                        }
                    }
                }
            }
        }
        return top
    }

    /**
     * Removes only the first bar whose tag equals the view's tag; with no match the bars stay as
     * they are.
     */
    fun removeStripView(dubTrackView: View) {
        val tag = dubTrackView.tag as DubTag
        var name = -1
        for (i in 0 until lineContainer.childCount) {
            val child = lineContainer.getChildAt(i)
            if (child.tag == tag) {
                name = i
                break
            }
        }

        if (name != -1) {
            lineContainer.removeViewAt(name)
        }
    }

    /**
     * 分割配音
     */
    fun splitDub() {
        dubView ?: return
        val dubTag = dubView!!.tag as DubTag
        val clip = dubTag.clip

        // Splits only when the playhead lies inside the clip with at least 100000 on each side.
        // Example: clip 2,000,000–6,000,000 with trimIn 0, trimOut 4,000,000 and playhead
        // 3,000,000. The first part gets trimOut 1,000,000. The second gets inPoint 3,010,000,
        // trimIn 1,000,000 and trimOut 4,000,000. originData1 keeps the whole clip for history.
        if (ClipEvent.position >= clip.inPoint && ClipEvent.position <= clip.outPoint
                && ClipEvent.position - clip.inPoint >= 100000 && clip.outPoint - ClipEvent.position >= 100000) {
            val originData = dubTag.data.copy().apply {
                inPoint = clip.inPoint
                trimIn = clip.trimIn
                trimOut = clip.trimOut - (clip.outPoint - ClipEvent.position)
                topMargin = dubView!!.top
                type = 4
            }

            val diffClipData = dubTag.data.copy().apply {
                inPoint = ClipEvent.position + 10000
                trimIn = clip.trimIn + (ClipEvent.position - clip.inPoint)
                trimOut = clip.trimOut
                topMargin = dubView!!.top
                type = 4
            }


            val originData1 = dubTag.data.copy().apply {
                inPoint = clip.inPoint
                trimIn = clip.trimIn
                trimOut = clip.trimOut
                topMargin = dubView!!.top
                type = 4
            }

            // The original leaves Timeline first. Both parts are then added unrecorded as type 4,
            // so they keep the row and are not selected. One split step is recorded with ids read
            // from insertCounter, and the last child, the second part, is selected.
            if (Timeline.updateDubClip(dubTag.data, dubTag.inPoint, dubTag.trimIn, dubTag.trimOut, dubTag.totalDuration, dubTag.top, dubTag.idNm, false)) {
                val originTag = dubView!!
                dubContainer.removeView(originTag)

                removeStripView(originTag)

                setMenuShown(false, null)

                val name = dubTag.idNm

                addDub(originData, false)
                val firstName = insertCounter
                addDub(diffClipData, false)
                val secondName = insertCounter

                History.recordSplitDub(originData1, originData, diffClipData, firstName, secondName, name)

                val lastDub = dubContainer.getChildAt(dubContainer.childCount - 1)
                showMenu(lastDub as DubView)
            }
        } else {
            ToastUtils.showShort("当前位置不可分割")
        }
    }

    fun setBoxVisible(visible: Boolean) {
        if (visible) {
            box!!.visibility = View.VISIBLE
        } else {
            box!!.visibility = View.GONE
        }
    }


    /**
     * Applies one undo or redo step to Timeline and the views. It returns the step for the
     * opposite direction, or null for an unknown step type or SplitDubData operation. Views are
     * matched by idNm, and each handled branch ends with relayout.
     */
    fun applyHistory(step: Any?): Any? {
        when (step) {
            is DubData -> {
                // oprt 1 removes the dub with this idNm once Timeline agrees; oprt 2 adds it back,
                // unselected, with the step's times.
                if (step.oprt == 1) {
                    if (Timeline.updateDubClip(step.data, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.top, step.idNm, false)) {
                        for (i in 0 until dubContainer.childCount) {
                            val child = dubContainer.getChildAt(i)
                            val tag = (child.tag as DubTag)
                            if (tag.idNm == step.idNm) {
                                dubContainer.removeView(child)
                                removeStripView(child)
                                break
                            }
                        }
                        setMenuShown(false, null)
                    }
                } else if (step.oprt == 2) {
                    Timeline.addDubClip(step.data, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.top, step.idNm, false)?.apply {
                        addDubView(DubTag(step.data, step.inPoint, step.trimIn, step.trimOut, step.trimOut - step.trimIn, step.totalDuration, this, step.top, step.idNm), step.top, false)
                    }
                }

                relayout(scale)

                return step.reverse
            }
            is MoveDubData -> {
                var view: View? = null
                for (i in 0 until dubContainer.childCount) {
                    val child = dubContainer.getChildAt(i)
                    val tag = (child.tag as DubTag)
                    if (tag.idNm == step.idNm) {
                        view = child
                        break
                    }
                }

                // On Timeline success, the clip is added again at the old in point, and the view's
                // tag and margins move back to the old position and row. The returned step is
                // built from the same fields in the order used for addDubAudio.
                if (Timeline.updateDubClip(step.data, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.newTopMargin, step.idNm, false)) {
                    Timeline.addDubAudio(step.data, step.oldInPoint, step.trimIn, step.trimOut, step.totalDuration, step.oldLeftMargin, step.oldTopMargin, step.inPoint, step.newLeftMargin, step.newTopMargin, step.idNm, false)?.apply {
                        if (view != null) {
                            val tag = view.tag as DubTag
                            tag.inPoint = step.oldInPoint
                            tag.clip = this
                            tag.top = step.oldTopMargin

                            view.layoutParams = (view.layoutParams as FrameLayout.LayoutParams).apply {
                                setMargins(step.oldLeftMargin, step.oldTopMargin, step.oldLeftMargin + width, step.oldTopMargin + height)
                            }
                        }
                    }
                }

                relayout(scale)

                return MoveDubData(step.data, step.oldInPoint, step.trimIn, step.trimOut, step.totalDuration, step.oldLeftMargin, step.oldTopMargin, step.inPoint, step.newLeftMargin, step.newTopMargin, step.idNm)
            }
            is TrimDubData -> {
                // Puts the clip back to its start times, then copies the returned clip's times and
                // wave bounds into the view with the same idNm.
                if (Timeline.updateDubClip(step.data, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.top, step.idNm, false)) {
                    Timeline.addDubAudioClip(step.data, step.startInPoint, step.startTrimIn, step.startTrimOut, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.top, step.idNm, false)?.apply {
                        for (i in 0 until dubContainer.childCount) {
                            val child = dubContainer.getChildAt(i) as DubView
                            val tag = (child.tag as DubTag)
                            if (tag.idNm == step.idNm) {
                                tag.clip = this
                                tag.inPoint = this.inPoint
                                tag.trimIn = this.trimIn
                                tag.trimOut = this.trimOut
                                tag.duration = this.trimOut - this.trimIn
                                child.setWaveTrimIn(this.trimIn)
                                child.setWaveTrimOut(this.trimOut)
                                break
                            }
                        }
                    }

                }

                relayout(scale)

                return TrimDubData(step.data, step.startInPoint, step.startTrimIn, step.startTrimOut, step.inPoint, step.trimIn, step.trimOut, step.totalDuration, step.top, step.idNm)
            }
            is SplitDubData -> {
                val firstData = step.firstData
                val secondData = step.secondData
                // oprt 1 removes each part that Timeline agrees to drop, then restores the whole
                // dub under originidNm. oprt 2 removes the whole dub and adds both parts under
                // their ids. The returned step carries 3 - oprt, which turns 1 into 2 and back.
                if (step.oprt == 1) {
                    val ret1 = Timeline.updateDubClip(firstData, firstData.inPoint, firstData.trimIn, firstData.trimOut, firstData.song.duration * 1000L, firstData.topMargin, step.firstidNm, false)
                    val ret2 = Timeline.updateDubClip(secondData, secondData.inPoint, secondData.trimIn, secondData.trimOut, secondData.song.duration * 1000L, secondData.topMargin, step.secondidNm, false)

                    if (ret1) {
                        for (i in 0 until dubContainer.childCount) {
                            val child = dubContainer.getChildAt(i)
                            val tag = (child.tag as DubTag)
                            if (tag.idNm == step.firstidNm) {
                                dubContainer.removeView(child)
                                removeStripView(child)
                                break
                            }
                        }
                        setMenuShown(false, null)
                    }

                    if (ret2) {
                        for (i in 0 until dubContainer.childCount) {
                            val child = dubContainer.getChildAt(i)
                            val tag = (child.tag as DubTag)
                            if (tag.idNm == step.secondidNm) {
                                dubContainer.removeView(child)
                                removeStripView(child)
                                break
                            }
                        }
                        setMenuShown(false, null)
                    }

                    Timeline.addDubClip(step.data, step.data.inPoint, step.data.trimIn, step.data.trimOut, step.data.song.duration * 1000L, step.data.topMargin, step.originidNm, false)?.apply {
                        addDubView(DubTag(step.data, step.data.inPoint, step.data.trimIn, step.data.trimOut, step.data.trimOut - step.data.trimIn, step.data.song.duration * 1000L, this, step.data.topMargin, step.originidNm), step.data.topMargin, false)
                    }

                    relayout(scale)

                } else if (step.oprt == 2) {

                    val ret1 = Timeline.updateDubClip(step.data, step.data.inPoint, step.data.trimIn, step.data.trimOut, step.data.song.duration * 1000L, step.data.topMargin, step.originidNm, false)

                    if (ret1) {
                        for (i in 0 until dubContainer.childCount) {
                            val child = dubContainer.getChildAt(i)
                            val tag = (child.tag as DubTag)
                            if (tag.idNm == step.originidNm) {
                                dubContainer.removeView(child)
                                removeStripView(child)
                                break
                            }
                        }
                        setMenuShown(false, null)
                    }

                    Timeline.addDubClip(firstData, firstData.inPoint, firstData.trimIn, firstData.trimOut, firstData.song.duration * 1000L, firstData.topMargin, step.firstidNm, false)?.apply {
                        addDubView(DubTag(firstData, firstData.inPoint, firstData.trimIn, firstData.trimOut, firstData.trimOut - firstData.trimIn, firstData.song.duration * 1000L, this, firstData.topMargin, step.firstidNm), firstData.topMargin, false)
                    }

                    Timeline.addDubClip(secondData, secondData.inPoint, secondData.trimIn, secondData.trimOut, secondData.song.duration * 1000L, secondData.topMargin, step.secondidNm, false)?.apply {
                        addDubView(DubTag(secondData, secondData.inPoint, secondData.trimIn, secondData.trimOut, secondData.trimOut - secondData.trimIn, secondData.song.duration * 1000L, this, secondData.topMargin, step.secondidNm), secondData.topMargin, false)
                    }
                    relayout(scale)
                } else {
                    return null
                }
                return SplitDubData(3 - step.oprt, step.data, firstData, secondData, step.firstidNm, step.secondidNm, step.originidNm)
            }
        }
        return null
    }

    /**
     * Opens the volume dialog preset to the selected dub's song volume; without a selection
     * nothing happens.
     */
    fun applyVolume() {
        dubView ?: return
        val tag = dubView!!.tag as DubTag

        val data = tag.data
        volumeDialog.show3()
        volumeDialog.updateVolume(data.song.volume)
    }

    /**
     * identify is a child index in dubContainer, not an idNm. The same gain is set on both
     * channels of that dub's clip.
     */
    fun setClipVolume(volume: Float, identify: Int) {
        val view = dubContainer.getChildAt(identify)
        val tag = view.tag as DubTag
        tag.clip.setVolumeGain(volume, volume)
    }

    /**
     * value is a vertical delta. With a dub selected, the clip view's fling is stopped instead.
     * Otherwise the container moves as in handleTouch's row scrolling, without the direction
     * check, clamped between trackContainerTop - overflow and trackContainerTop, or is pinned when
     * the rows fit.
     */
    fun onScroll(value: Int) {
        if (editing) {
            if (menuShown) {
                clipView.stopFling()
            } else {
                val topH = findInsertTop()
                if (topH == -1) {
                    dubContainer.layoutParams = (dubContainer.layoutParams as FrameLayout.LayoutParams).apply {
                        width = (ClipEvent.duration / 1000 / scale).toInt()
                        height = -1
                        setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                    }
                } else {
                    val minMargin = ClipBaseView.trackContainerTop - topH
                    var newTop = value + dubContainer.top
                    newTop = min(newTop, ClipBaseView.trackContainerTop)
                    newTop = if (newTop >= minMargin) newTop else minMargin
                    stripTop = newTop
                    dubContainer.layoutParams = (dubContainer.layoutParams as FrameLayout.LayoutParams).apply {
                        setMargins(clipFrame.width / 2, stripTop, 0, 0)
                    }
                }
            }
        }
    }


}
