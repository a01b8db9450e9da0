/*
 * Sorts each touch on a dub track into one of three gestures, kept in Ref flags shared with
 * DubLongClickListener. Trimming starts when a press lands in an edge band of the selection
 * border, dragging follows a long press, and scrolling seeks the timeline otherwise. Trim events
 * are forwarded to the controller. A drag moves the view freely sideways and by whole lanes
 * vertically. On release it checks for overlap with the other children of clipLayout, then either
 * re-adds the audio at the new time or snaps back. A release with none of these gestures toggles
 * the menu.
 */
package com.evdatix.clip.widget.controller

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.evdatix.clip.entity.DubTag
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import kotlin.jvm.internal.Ref
import ui.timeline.track.DubTrackView

/**
 * 配音轨 Touch 处理：决定是裁剪（trimming）、拖动（dragMoving）
 * 还是滚动（scrolled）。
 */
internal class DubTouchListener(
    private val trackView: DubTrackView,
    private val controller: ClipDubController,
    @Suppress("UNUSED_PARAMETER") tag: DubTag,
    private val scrolled: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragMoving: Ref.BooleanRef,
    private val viewX: Ref.IntRef,
    private val viewY: Ref.IntRef,
    @Suppress("UNUSED_PARAMETER") downRawX: Ref.IntRef,
    private val lastRawX: Ref.IntRef,
    @Suppress("UNUSED_PARAMETER") downRawY: Ref.IntRef,
    private val lastRawY: Ref.IntRef,
    private val pressViewX: Ref.IntRef,
    private val pressViewY: Ref.IntRef,
    private val originLeft: Ref.IntRef,
    private val originTop: Ref.IntRef,
    private val originRight: Ref.IntRef,
    private val originBottom: Ref.IntRef,
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The masked action is what controller.handleTouch receives, while the when below matches
        // event.action; actions it does not list reach the view's default handling at the end.
        val action = event.action and MotionEvent.ACTION_MASK
        // 菜单显示时，把触摸点换算到选中框所在坐标系
        var adjustPoint = Point(0, 0)
        // adjustPoint stays (0,0) unless the menu is shown and a dub is selected.
        if (controller.isMenuShown && controller.dubView != null) {
            // The x value adds the playhead's pixel offset, position / 1000 / scale, to the raw x.
            // For example, rawX 100 with position 5,000,000 and scale 10 gives 100 + 500 = 600.
            // The y value is the local y plus the view's top and stripTop.
            val longTime = event.rawX.toInt() +
                    (ClipEvent.position / 1000L / controller.scale()).toInt()
            val longY = event.getY(0).toInt() + v.top +
                    controller.stripTop()
            adjustPoint = Point(longTime, longY)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX.element = event.rawX.toInt()
                lastRawY.element = event.rawY.toInt()
                // A trim only starts when the menu shows a different track than this one and the
                // adjusted y lies within the selection border's vertical span.
                if (controller.isMenuShown && controller.dubView != trackView &&
                    controller.selBorder().top <= adjustPoint.y &&
                    controller.selBorder().bottom >= adjustPoint.y) {
                    // Heights below 112 have their ratio doubled. So height 56 gives scale 1.0 and
                    // a band width of 38.5, the same as height 112, while height 224 gives scale
                    // 2.0 and a band of 77.
                    val scale = if (controller.selBorder().height / 112f < 1) controller.selBorder().height / 112f * 2 else controller.selBorder().height / 112f
                    val borderWidth = scale * 38.5
                    // The left band is checked before the right band, so a point falling in both,
                    // as on a border narrower than two bands, counts as the left edge.
                    if (controller.selBorder().left <= adjustPoint.x &&
                        controller.selBorder().left + borderWidth >= adjustPoint.x) {
                        trimming.element = true
                        controller.handleTouch(event, action, adjustPoint)
                        return false
                    } else if (controller.selBorder().right >= adjustPoint.x &&
                        controller.selBorder().right - borderWidth <= adjustPoint.x) {
                        trimming.element = true
                        controller.handleTouch(event, action, adjustPoint)
                        return false
                    }
                }
                // Passing the down event to the view's own onTouchEvent keeps its press and
                // long-press detection running; DubLongClickListener depends on that.
                return v.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (trimming.element) {
                    controller.handleTouch(event, action, adjustPoint)
                    return false
                }
                // Each step uses the delta since the last stored raw point, not since the press.
                if (dragMoving.element) {
                    val thisX = event.rawX.toInt()
                    val certainY = event.rawY.toInt()
                    var moveX = thisX - lastRawX.element
                    var moveY = certainY - lastRawY.element
                    var franctionTop = 0
                    // When vertical motion dominates, the view jumps one lane (subTrackHeight +
                    // trackSpace) once the delta reaches traceChangeDistance either way. The early
                    // return below skips updating lastRawX/Y, so small deltas keep adding up
                    // across events until they pass the threshold.
                    if (Math.abs(moveY) > Math.abs(moveX)) {
                        if (moveY >= ClipCaptionController.traceChangeDistance) {
                            // 向下拖放
                            franctionTop = ClipBaseView.subTrackHeight + ClipBaseView.trackSpace
                        } else if (moveY > -ClipCaptionController.traceChangeDistance) {
                            // 纵向移动不足换轨距离
                            return v.onTouchEvent(event)
                        } else {
                            // 向上拖放
                            franctionTop = -ClipBaseView.subTrackHeight - ClipBaseView.trackSpace
                        }
                    }
                    // 不超出时间线左右边界
                    if (viewX.element <= 0 && moveX < 0) {
                        // These checks only stop further movement past an edge; they do not pull
                        // the view back. Any overshoot is clamped on ACTION_UP.
                        moveX = 0
                    }
                    // duration / 1000 / scale is the timeline's length in pixels, the same
                    // conversion used for the playhead.
                    if (viewX.element + trackView.width >= (ClipEvent.duration / 1000L / controller.scale()).toInt() &&
                        moveX > 0) {
                        moveX = 0
                    }
                    // 不向上拖出第一条轨道
                    if (viewY.element <= ClipBaseView.trackSpace && franctionTop < 0) {
                        franctionTop = 0
                    }
                    // layout() shifts the bounds directly; the layout params stay at their old
                    // margins until ACTION_UP sets them.
                    trackView.layout(
                        trackView.left + moveX,
                        trackView.top + franctionTop,
                        trackView.right + moveX,
                        trackView.bottom + franctionTop
                    )
                    lastRawX.element = event.rawX.toInt()
                    lastRawY.element = event.rawY.toInt()
                    viewX.element = v.x.toInt()
                    viewY.element = v.y.toInt()
                } else {
                    // lastRawX/Y are updated on every move, so the 5-pixel threshold applies to
                    // each event's own delta rather than to the total since the press.
                    val eventMoveX = event.rawX - lastRawX.element
                    val eventMoveY = event.rawY - lastRawY.element
                    if (Math.abs(eventMoveX) > 5 || Math.abs(eventMoveY) > 5) {
                        if (Math.abs(eventMoveX) > Math.abs(eventMoveY)) {
                            scrolled.element = true
                            // A positive x delta moves the playhead back by delta × scale × 1000.
                            // For example, position 10,000,000, delta 20 and scale 10 seek to
                            // 9,800,000. The result is clamped to the range 0 to duration.
                            var scrollX = (ClipEvent.position - eventMoveX * controller.scale() * 1000L).toLong()
                            scrollX = if (scrollX < 0L) 0L else
                                if (scrollX > ClipEvent.duration) ClipEvent.duration else scrollX
                            Timeline.seekTo(scrollX)
                        } else if (Math.abs(eventMoveX) < Math.abs(eventMoveY)) {
                            // For vertical motion, the container is asked to intercept, and
                            // scrolled is set so that the release is not treated as a tap.
                            controller.clipView.setIntercept(true)
                            scrolled.element = true
                        }
                    }
                    lastRawX.element = event.rawX.toInt()
                    lastRawY.element = event.rawY.toInt()
                }
            }
            MotionEvent.ACTION_UP -> {
                // The trim flag is cleared before the up event is forwarded, so the next gesture
                // starts without it.
                if (trimming.element) {
                    trimming.element = false
                    controller.handleTouch(event, action, adjustPoint)
                    return false
                } else if (dragMoving.element || scrolled.element) {
                    if (dragMoving.element) {
                        dragMoving.element = false
                        val tempTag = trackView.tag as DubTag
                        val count = controller.clipLayout.childCount
                        var noCrossOver = true

                        // Each other child of clipLayout is checked for overlap. The horizontal
                        // ranges are closed, so edges that only touch still count: a dragged span
                        // of [100,300] overlaps another at [300,500]. Only the dragged view's top
                        // y is then tested against the other child's vertical span.
                        var i = 0
                        while (i < count) {
                            val childView = controller.clipLayout.getChildAt(i)
                            if (childView == null || childView == trackView) {
                                i++
                                continue
                            }
                            val rangeLeft = childView.x
                            val rangeTop = childView.y
                            val rangeRight = rangeLeft + childView.width
                            val rangeBottom = rangeTop + childView.height
                            val currentRight = viewX.element + trackView.width
                            if ((viewX.element.toFloat() >= rangeLeft && viewX.element.toFloat() <= rangeRight) ||
                                (currentRight.toFloat() >= rangeLeft && currentRight.toFloat() <= rangeRight) ||
                                (rangeLeft >= viewX.element && rangeLeft <= currentRight) ||
                                (rangeRight >= viewX.element && rangeRight <= currentRight)) {
                                if (viewY.element.toFloat() >= rangeTop && viewY.element.toFloat() <= rangeBottom) {
                                    noCrossOver = false
                                    break
                                }
                            }
                            i++
                        }
                        // 左岸
                        if (viewX.element < 0) {
                            // Clamps the drop into the range 0 to timeline width minus track
                            // width. For example, duration 60,000,000 at scale 10 is 6000 pixels,
                            // so a 400-pixel track may start at 5600 at most.
                            viewX.element = 0
                        }
                        // 右岸
                        if (viewX.element + trackView.width >
                            (ClipEvent.duration / 1000L / controller.scale()).toInt()) {
                            viewX.element = (ClipEvent.duration / 1000L / controller.scale()).toInt() - trackView.width
                        }
                        val lp = trackView.layoutParams as FrameLayout.LayoutParams
                        // When there is no overlap, updateDubClip is called with the tag's old
                        // values. Only if it returns true is the audio re-added at the new x.
                        if (noCrossOver) {
                            // 无重合
                            if (Timeline.updateDubClip(tempTag.data, tempTag.inPoint, tempTag.trimIn,
                                    tempTag.trimOut, tempTag.totalDuration, tempTag.top,
                                    tempTag.idNm, false)) {
                                lp.setMargins(viewX.element, viewY.element,
                                    viewX.element + trackView.width,
                                    viewY.element + trackView.height)
                                // The new in point converts pixels back to time with x × scale ×
                                // 1000; x 600 at scale 10 gives 6,000,000. If addDubAudio returns
                                // null, the tag keeps its old inPoint, clip and top, while the
                                // layout params already hold the new position.
                                val newDub = Timeline.addDubAudio(tempTag.data,
                                    (viewX.element * controller.scale() * 1000).toLong(),
                                    tempTag.trimIn, tempTag.trimOut, tempTag.totalDuration,
                                    viewX.element, viewY.element, tempTag.inPoint,
                                    pressViewX.element, pressViewY.element, tempTag.idNm)
                                if (newDub != null) {
                                    tempTag.inPoint = (
                                        viewX.element * controller.scale() * 1000).toLong()
                                    tempTag.clip = newDub
                                    tempTag.top = viewY.element
                                    controller.relayout(controller.scale())
                                }
                            } else {
                                // A false result from updateDubClip restores the original bounds
                                // and the press-time margins, the same as the overlap branch.
                                trackView.layout(originLeft.element, originTop.element, originRight.element, originBottom.element)
                                lp.setMargins(pressViewX.element, pressViewY.element,
                                    pressViewX.element + trackView.width,
                                    pressViewY.element + trackView.height)
                            }
                        } else {
                            // 有重合
                            trackView.layout(originLeft.element, originTop.element, originRight.element, originBottom.element)
                            lp.setMargins(pressViewX.element, pressViewY.element,
                                pressViewX.element + trackView.width,
                                pressViewY.element + trackView.height)
                        }
                        // Whatever the drop outcome, the drag cover is hidden and the box is shown
                        // again.
                        trackView.setCoverVisible(false)
                        controller.setBoxVisible(true)
                    }
                    // scrolled is reset on every up event that ends a drag or scroll, so the next
                    // gesture starts unflagged.
                    scrolled.element = false
                    return v.onTouchEvent(event)
                } else {
                    // 点击配音轨后菜单显示，再点击菜单隐藏
                    if (ClipBaseView.trackContainerTop -
                        ClipBaseView.trackContainerOffset -
                        controller.clipLayout.top < trackView.top) {
                        // A tap only acts when the track's top lies below the value computed from
                        // the track container offsets and clipLayout's top. Tapping the selected
                        // track while its menu shows hides the menu; any other tap shows the menu
                        // for this track.
                        if (controller.isMenuShown && controller.dubView == trackView) {
                            controller.setMenuShown(shown = false, v = null)
                        } else {
                            controller.showMenu(trackView)
                        }
                    }
                    return v.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // On cancel the drag restores only the bounds. The layout params were never
                // changed during the move, so they still hold the pre-drag position.
                scrolled.element = false
                if (trimming.element) {
                    trimming.element = false
                    controller.handleTouch(event, action, adjustPoint)
                    return false
                }
                if (dragMoving.element) {
                    dragMoving.element = false
                    trackView.layout(originLeft.element, originTop.element, originRight.element, originBottom.element)
                    trackView.setCoverVisible(false)
                    controller.setBoxVisible(true)
                }
                return v.onTouchEvent(event)
            }
        }
        // Other actions get default view handling.
        return v.onTouchEvent(event)
    }
}
