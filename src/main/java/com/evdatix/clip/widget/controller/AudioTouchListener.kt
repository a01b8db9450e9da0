/*
 * Drives direct manipulation of audio clip views, with one listener per clip view. The gesture
 * state lives in Ref holders passed in from outside, so a drag begun by the long-press listener is
 * carried on here. A trim is detected at finger-down from the controller's selection border. From
 * then on every event goes to the controller's onTouchEvent with a point in container coordinates.
 * When the finger lifts, a drag is tested against every sibling in the audio container and clamped
 * to the timeline length. It is then either committed through Timeline and the controller or
 * reverted to the saved position.
 */
package com.evdatix.clip.widget.controller

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.evdatix.clip.entity.AudioTag
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import kotlin.jvm.internal.Ref
import ui.timeline.track.AudioTrackView

/**
 * Handles down, move, up and cancel on one audio clip view. These either trim the selected clip's
 * edges, drag a clip after a long press, or scrub the timeline.
 */
class AudioTouchListener(
    private val trackView: AudioTrackView,
    private val controller: ClipAudioController,
    tag: AudioTag,
    private val moved: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragging: Ref.BooleanRef,
    private val viewX: Ref.IntRef,
    private val viewY: Ref.IntRef,
    tempI: Ref.IntRef,
    private val touchX: Ref.IntRef,
    tempJ: Ref.IntRef,
    private val touchY: Ref.IntRef,
    private val baseX: Ref.IntRef,
    private val baseY: Ref.IntRef,
    private val pressX: Ref.IntRef,
    private val pressY: Ref.IntRef,
    private val pressLeft: Ref.IntRef,
    private val pressTop: Ref.IntRef
) : View.OnTouchListener {

    /**
     * Events that belong to a trim go to the controller and return false. Every other path ends by
     * passing the event to the view's own onTouchEvent.
     */
    override fun onTouch(touchedView: View, event: MotionEvent): Boolean {
        // Masks off the pointer-index bits; this masked value is the one the controller receives.
        val action = event.action and 0xFF
        // Stays at (0,0) unless a selected audio view exists.
        val containerPoint = Point(0, 0)
        if (controller.isAudioSelectedOf && controller.selectedViewOf != null) {
            // ClipEvent.position is divided by 1000 and by the zoom, which is the same conversion
            // from timeline time to x that the drop code uses. The point's x is therefore measured
            // along the whole timeline, and its y adds the view's top and the controller's top
            // offset.
            val timelineTimeMs = ClipEvent.position / 1000 / controller.zoomOf()
            containerPoint.set(
                event.rawX.toInt() + timelineTimeMs.toInt(),
                event.getY(0).toInt() + touchedView.top +
                    controller.topOffsetOf
            )
        }
        // 0, 1, 2 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
        when (event.action) {
            // Each down records the raw touch point that later move deltas are measured from.
            0 -> {
                touchX.element = event.rawX.toInt()
                touchY.element = event.rawY.toInt()
                // A trim starts only when the touch lies within the selection border's vertical
                // span and inside a handle band at its left or right edge.
                if (controller.isAudioSelectedOf && controller.selectedViewOf != trackView) {
                    val selBorder = controller.selBorderOf
                    if (selBorder.top <= containerPoint.y && selBorder.bottom >= containerPoint.y) {
                        // The handle width scales with the border height divided by 112, doubled
                        // when that ratio is under 1. A height of 56 gives 0.5 * 2 = 1.0 and a
                        // 38.5 band, while a height of 224 gives 2.0 and a 77 band.
                        val screenMultiple = if (selBorder.height.toFloat() / 112 < 1) {
                            selBorder.height.toFloat() / 112 * 2
                        } else {
                            selBorder.height.toFloat() / 112
                        }
                        val trimHandleWidth = 38.5 * screenMultiple
                        if (selBorder.left <= containerPoint.x && selBorder.left + trimHandleWidth >= containerPoint.x) {
                            trimming.element = true
                            // trimming stays set until up or cancel, so later moves go to the
                            // controller and any long press is ignored.
                            controller.onTouchEvent(event, action, containerPoint)
                            return false
                        }
                        if (selBorder.right >= containerPoint.x && selBorder.right - trimHandleWidth <= containerPoint.x) {
                            trimming.element = true
                            controller.onTouchEvent(event, action, containerPoint)
                            return false
                        }
                    }
                }
            }
            // At up, a running trim is ended first. Otherwise a drag is resolved, a scrub only
            // clears moved, and a plain tap toggles the selection.
            1 -> {
                if (trimming.element) {
                    trimming.element = false
                    controller.onTouchEvent(event, action, containerPoint)
                    return false
                }
                if (dragging.element || moved.element) {
                    if (dragging.element) {
                        dragging.element = false
                        val dropTag = trackView.tag as AudioTag
                        val childrenCount = controller.audioContainerOf.childCount
                        var notOverlapped = true
                        var i = 0
                        // The drop is rejected when it overlaps another clip horizontally and its top lies within that clip
                        while (i < childrenCount) {
                            val other = controller.audioContainerOf.getChildAt(i)
                            if (other != null && other != trackView) {
                                val otherLeft = other.x
                                val otherTop = other.y
                                val otherRight = other.width + otherLeft
                                val otherBottom = other.height + otherTop
                                // Example: a clip dropped at x 100 with width 50 spans 100..150. A
                                // neighbour at 140..200 overlaps it, and so does one at 110..120
                                // lying wholly inside, which is why containment is tested in both
                                // directions.
                                val droppedRight = (viewX.element + trackView.width).toFloat()
                                val overlapsByX =
                                    viewX.element.toFloat() in otherLeft..otherRight ||
                                        droppedRight in otherLeft..otherRight ||
                                        otherLeft in viewX.element.toFloat()..droppedRight ||
                                        otherRight in viewX.element.toFloat()..droppedRight
                                val overlapsByY =
                                    viewY.element.toFloat() in otherTop..otherBottom
                                if (overlapsByX && overlapsByY) {
                                    notOverlapped = false
                                    break
                                }
                            }
                            i++
                        }
                        // Clamps the drop x to the range from 0 to the timeline length in x units
                        // minus the view width. For example, duration/1000/zoom of 1000 with width
                        // 300 limits x to 700.
                        if (viewX.element < 0) {
                            viewX.element = 0
                        }
                        if (viewX.element + trackView.width > (ClipEvent.duration / 1000 / controller.zoomOf()).toInt()) {
                            viewX.element =
                                (ClipEvent.duration / 1000 / controller.zoomOf()).toInt() -
                                    trackView.width
                        }
                        val params = trackView.layoutParams as FrameLayout.LayoutParams
                        // An overlapping drop goes straight to the restore branch. Otherwise the
                        // Boolean from Timeline.updateAudioClipInfo, called with the tag's old
                        // values, decides whether the clip is re-inserted or the view is restored.
                        if (notOverlapped) {
                            if (Timeline.updateAudioClipInfo(
                                    dropTag.data,
                                    dropTag.inPoint,
                                    dropTag.trimIn,
                                    dropTag.trimOut,
                                    dropTag.totalDuration,
                                    dropTag.top,
                                    dropTag.idNm,
                                    false
                                )
                            ) {
                                params.setMargins(
                                    viewX.element,
                                    viewY.element,
                                    viewX.element + trackView.width,
                                    viewY.element + trackView.height
                                )
                                // The new in point is the drop x times the zoom times 1000, the
                                // inverse of the x conversion; x 200 at zoom 50 gives 10,000,000.
                                val meishiClip = Timeline.insertAudioClipAt(
                                    dropTag.data,
                                    (viewX.element * controller.zoomOf() * 1000).toLong(),
                                    dropTag.trimIn,
                                    dropTag.trimOut,
                                    dropTag.totalDuration,
                                    viewX.element,
                                    viewY.element,
                                    dropTag.inPoint,
                                    baseX.element,
                                    baseY.element,
                                    dropTag.idNm
                                )
                                // The tag takes the new in point, clip and top only when insertion
                                // returned a clip, after which updateZoom is called with the
                                // unchanged zoom. A null result leaves the tag unchanged and
                                // nothing is restored.
                                if (meishiClip != null) {
                                    dropTag.inPoint = (viewX.element * controller.zoomOf()
                                        * 1000).toLong()
                                    dropTag.clip = meishiClip
                                    dropTag.top = viewY.element
                                    controller.updateZoom(controller.zoomOf())
                                }
                            } else {
                                // Restores the view from the values saved at the long press and
                                // sets its margins back from baseX and baseY.
                                trackView.layout(
                                    pressX.element,
                                    pressY.element,
                                    pressLeft.element,
                                    pressTop.element
                                )
                                params.setMargins(
                                    baseX.element,
                                    baseY.element,
                                    baseX.element + trackView.width,
                                    baseY.element + trackView.height
                                )
                            }
                        } else {
                            trackView.layout(
                                pressX.element,
                                pressY.element,
                                pressLeft.element,
                                pressTop.element
                            )
                            params.setMargins(
                                baseX.element,
                                baseY.element,
                                baseX.element + trackView.width,
                                baseY.element + trackView.height
                            )
                        }
                        // Whether the drop was kept or restored, the drag cover is hidden and the
                        // controller's box is made visible again.
                        trackView.setCoverVisible(false)
                        controller.setBoxVisibleOf = true
                    }
                    // Clearing moved lets the next gesture start a drag or count as a tap.
                    moved.element = false
                } else {
                    // A tap toggles the selection only when the view's top lies below a threshold.
                    // The threshold is computed from the ClipBaseView offsets and the audio
                    // container's top; a tap at or above it changes nothing.
                    if (ClipBaseView.trackContainerTop -
                        ClipBaseView.trackContainerOffset -
                        controller.audioContainerOf.top < trackView.top
                    ) {
                        if (controller.isAudioSelectedOf &&
                            controller.selectedViewOf == trackView
                        ) {
                            controller.setSelected(false, null)
                        } else {
                            controller.setSelectedViewOf = trackView
                        }
                    }
                    return touchedView.onTouchEvent(event)
                }
            }
            // During a trim, moves go only to the controller. During a drag the view follows the
            // finger. Otherwise a move either scrubs the timeline or asks the clip view to
            // intercept.
            2 -> {
                if (trimming.element) {
                    controller.onTouchEvent(event, action, containerPoint)
                    return false
                }
                if (dragging.element) {
                    val currentX = event.rawX.toInt()
                    val currentY = event.rawY.toInt()
                    var deltaX = currentX - touchX.element
                    val deltaY = currentY - touchY.element
                    var verticalOffset = 0
                    // A mostly vertical move snaps by one track height plus spacing once it passes
                    // traceChangeDistance, and the horizontal delta is still applied with the
                    // snap. Below the threshold the reference point is kept, so small vertical
                    // steps add up until one crosses it.
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (deltaY >= ClipCaptionController.traceChangeDistance) {
                            verticalOffset = ClipBaseView.subTrackHeight + ClipBaseView.trackSpace
                        } else if (deltaY <= -ClipCaptionController.traceChangeDistance) {
                            verticalOffset = -ClipBaseView.subTrackHeight - ClipBaseView.trackSpace
                        } else {
                            return touchedView.onTouchEvent(event)
                        }
                    }
                    // Horizontal motion is zeroed when the view already sits at or before the
                    // start and the finger goes left, or at or past the end and the finger goes
                    // right.
                    if (viewX.element <= 0 && deltaX < 0) {
                        deltaX = 0
                    }
                    if (viewX.element + trackView.width >=
                        (ClipEvent.duration / 1000 / controller.zoomOf()).toInt() && deltaX > 0
                    ) {
                        deltaX = 0
                    }
                    // An upward snap is dropped while the view is within trackSpace of the top,
                    // which keeps it on the first track.
                    val dragVertical = if (viewY.element <= ClipBaseView.trackSpace && verticalOffset < 0) 0 else verticalOffset
                    // layout() only moves the view on screen; its layout params' margins are
                    // changed only at the drop.
                    trackView.layout(
                        trackView.left + deltaX,
                        trackView.top + dragVertical,
                        trackView.right + deltaX,
                        trackView.bottom + dragVertical
                    )
                    // The reference point and the view position are refreshed after each applied
                    // move. Later deltas are therefore incremental, and viewX and viewY hold the
                    // spot used at the drop.
                    touchX.element = event.rawX.toInt()
                    touchY.element = event.rawY.toInt()
                    viewX.element = touchedView.x.toInt()
                    viewY.element = touchedView.y.toInt()
                } else {
                    val deltaX = event.rawX - touchX.element
                    val deltaY = event.rawY - touchY.element
                    // Moves within 5 px on both axes are ignored, but the reference point is still
                    // updated below.
                    if (!(Math.abs(deltaX) <= 5.0f && Math.abs(deltaY) <= 5.0f)) {
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            moved.element = true
                            // Scrubbing moves the play position against the finger. For example,
                            // deltaX 20 at zoom 50 subtracts 1,000,000; the result is then clamped
                            // to 0..duration and sought.
                            var newPosition =
                                (ClipEvent.position - deltaX * controller.zoomOf() * 1000).toLong()
                            newPosition = if (newPosition < 0) {
                                0L
                            } else if (newPosition > ClipEvent.duration) {
                                ClipEvent.duration
                            } else {
                                newPosition
                            }
                            Timeline.seekTo(newPosition)
                        } else if (Math.abs(deltaX) < Math.abs(deltaY)) {
                            // Setting moved makes the release clear the flag instead of being
                            // treated as a tap.
                            controller.clipViewOf.setIntercept(true)
                            moved.element = true
                        }
                    }
                    touchX.element = event.rawX.toInt()
                    touchY.element = event.rawY.toInt()
                }
            }
            3 -> {
                // A cancelled gesture ends a trim and puts a dragged clip back without a drop.
                moved.element = false
                if (trimming.element) {
                    trimming.element = false
                    controller.onTouchEvent(event, action, containerPoint)
                    return false
                }
                if (dragging.element) {
                    dragging.element = false
                    // Unlike the up branch, cancel restores the on-screen layout but leaves the
                    // margins unchanged.
                    trackView.layout(pressX.element, pressY.element, pressLeft.element, pressTop.element)
                    trackView.setCoverVisible(false)
                    controller.setBoxVisibleOf = true
                }
            }
        }
        return touchedView.onTouchEvent(event)
    }
}
