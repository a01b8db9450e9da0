/*
 * Handles every touch on one caption track view and sorts it into four gestures: trimming the
 * selected caption's ends, dragging after a long press, scrubbing the timeline with a horizontal
 * swipe, and tapping to select or deselect. Its state lives in Ref holders passed in, such as the
 * moved, trimming and dragging flags and the last raw pointer position, so each event sees what
 * earlier events of the same gesture set. Horizontal pixels map to timeline time as pixels × zoom
 * scale × 1000. A drop deletes the caption from the Timeline and adds it back at the new place,
 * unless it overlaps another caption view.
 */
package com.evdatix.clip.widget.controller

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import ui.timeline.track.CaptionTrackView
import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.clip.R
import com.evdatix.clip.entity.CaptionTag
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CaptionClipData
import kotlin.jvm.internal.Ref

internal class CaptionTouchListener(
    private val captionView: CaptionTrackView,
    private val controller: ClipCaptionController,
    private val data: CaptionClipData,
    caption: NvsTimelineCaption,
    private val moved: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragging: Ref.BooleanRef,
    private val dragLeft: Ref.IntRef,
    private val dragTop: Ref.IntRef,
    savedX: Ref.IntRef,
    private val lastRawX: Ref.IntRef,
    savedY: Ref.IntRef,
    private val lastRawY: Ref.IntRef,
    private val marginLeft: Ref.IntRef,
    private val marginTop: Ref.IntRef,
    private val oldLeft: Ref.IntRef,
    private val oldTop: Ref.IntRef,
    private val oldRight: Ref.IntRef,
    private val oldBottom: Ref.IntRef,
    private val trackIndex: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // action has the pointer-index bits masked off and is what handleTrimTouch receives. The
        // when below switches on the unmasked event.action, so pointer-down and pointer-up events
        // for extra fingers match no branch and go straight to v.onTouchEvent.
        val action = event.action and MotionEvent.ACTION_MASK
        val point = Point(0, 0)
        // point is in timeline content coordinates. x adds the playhead's pixel offset, position /
        // 1000 / zoom, to the raw screen x. y adds the view's top and the controller's top margin
        // to the touch y. For example, position 5,000,000 at zoom 50 gives 100, so raw x 300
        // becomes 400. Without a selected view, point stays at (0, 0).
        if (ClipCaptionController.isSelectedOf(controller) && ClipCaptionController.getSelectedViewOf(
                controller
            ) != null
        ) {
            val x = (ClipEvent.position / 1000L / ClipCaptionController.getZoomScaleOf(controller))
                .toInt() + event.rawX.toInt()
            // Indexed assignment calls Point.set(x, y), so this line sets both coordinates.
            point[x] = event.getY(0).toInt() + v.top + ClipCaptionController.getTopMarginOf(
                controller
            )
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The position at touch-down is the base for the first 5-pixel movement check and
                // for the drag deltas in proCaptionMove.
                lastRawX.element = event.rawX.toInt()
                lastRawY.element = event.rawY.toInt()

                // check whether to do trimming
                if (ClipCaptionController.isSelectedOf(controller) && ClipCaptionController.getSelectedViewOf(controller) != captionView) {
                    if (ClipCaptionController.getSelectionBorderOf(controller).top <= point.y && ClipCaptionController.getSelectionBorderOf(
                            controller
                        ).bottom >= point.y
                    ) {
                        // The end zones scale with the border height divided by 112, and a ratio
                        // below 1 is doubled. For example, a height of 56 gives 0.5, doubled to
                        // 1.0, so clickWidth is 38.5; a height of 224 gives 2.0, so clickWidth is
                        // 77.
                        var ratio: Float = ClipCaptionController.getSelectionBorderOf(controller).height.toFloat() / 112
                        if (ratio < 1) {
                            ratio *= 2
                        }
                        // width of the touch zone at each end of the selection border
                        val clickWidth = ratio * 38.5
                        // This is the left end zone, border.left to border.left + clickWidth. Once
                        // trimming is set, later MOVE, UP and CANCEL events go to handleTrimTouch
                        // before any drag or scrub logic runs.
                        if (ClipCaptionController.getSelectionBorderOf(controller).left <= point.x &&
                            ClipCaptionController.getSelectionBorderOf(controller).left + clickWidth >= point.x
                        ) {
                            trimming.element = true
                            controller.handleTrimTouch(event, action, point)
                            // Returning false leaves the event unconsumed, and Android then passes
                            // it to the view's own onTouchEvent.
                            return false
                        }
                        if (ClipCaptionController.getSelectionBorderOf(controller).right >= point.x &&
                            ClipCaptionController.getSelectionBorderOf(controller).right - clickWidth <= point.x
                        ) {
                            trimming.element = true
                            controller.handleTrimTouch(event, action, point)
                            return false
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (trimming.element) {
                    controller.handleTrimTouch(event, action, point)
                    return false
                }
                // dragging is set by the long press, so a drag only begins after that press has
                // fired.
                if (dragging.element) {
                    val rawX = event.rawX.toInt()
                    val rawY = event.rawY.toInt()
                    proCaptionMove(v, rawX, rawY)
                } else {
                    val diff = event.rawX - lastRawX.element
                    val diffY = event.rawY - lastRawY.element
                    // Movement under 5 pixels on both axes still counts as a tap. Past that, the
                    // larger axis decides: a horizontal move scrubs, and a vertical move calls
                    // setIntercept(true) on the clip view. Both set moved, so UP will not treat
                    // the gesture as a tap.
                    if (Math.abs(diff) > 5 || Math.abs(diffY) > 5) {
                        if (Math.abs(diff) > Math.abs(diffY)) {
                            moved.element = true
                            // Scrubbing moves time against the finger. For example, a 20-pixel
                            // move to the right at zoom 50 subtracts 20 × 50 × 1000 = 1,000,000
                            // from position. The result is clamped to 0..duration before seeking.
                            val timestamp = ClipEvent.position - diff * ClipCaptionController.getZoomScaleOf(
                                controller
                            ) * 1000
                            val newTimestamp =
                                if (timestamp < 0) 0 else if (timestamp > ClipEvent.duration) ClipEvent.duration else timestamp
                            Timeline.seekTo(newTimestamp.toLong())
                        } else if (Math.abs(diff) < Math.abs(diffY)) {
                            ClipCaptionController.getClipViewOf(controller).setIntercept(true)
                            moved.element = true
                        }
                    }
                    // The last position is updated on every non-drag move, so the 5-pixel
                    // threshold applies to each step rather than to the distance since touch-down.
                    lastRawX.element = event.rawX.toInt()
                    lastRawY.element = event.rawY.toInt()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (trimming.element) {
                    trimming.element = false
                    controller.handleTrimTouch(event, action, point)
                    return false
                }
                // A drag or a scrub ends here. Only a drag needs a drop, and moved is cleared in
                // both cases so the next touch starts fresh.
                if (dragging.element || moved.element) {
                    if (dragging.element) {
                        dragging.element = false
                        val tagInfo = captionView.tag as CaptionTag
                        val count =
                            ClipCaptionController.getCaptionContainerOf(
                                controller
                            ).childCount
                        // A drop overlaps another child when their horizontal spans meet, with
                        // either edge of one inside the other and edges inclusive, and the dragged
                        // top lies within that child's top..bottom. For example, with a child at x
                        // 100..200 and y 40..80, a drop at left 150 and top 60 is refused.
                        var noOverlapped = true
                        for (i in 0 until count) {
                            val tmp = ClipCaptionController.getCaptionContainerOf(
                                controller
                            ).getChildAt(i)
                            if (tmp != null && tmp !== captionView) {
                                val x = tmp.x
                                val y = tmp.y
                                val r = x + tmp.width
                                val b = y + tmp.height
                                val newR = dragLeft.element + captionView.width
                                if (dragLeft.element >= x && dragLeft.element <= r ||
                                    newR >= x && newR <= r ||
                                    x >= dragLeft.element && x <= newR ||
                                    r >= dragLeft.element && r <= newR
                                ) {
                                    if (dragTop.element >= y && dragTop.element <= b) {
                                        noOverlapped = false
                                        break
                                    }
                                }
                            }
                        }
                        // Left is clamped to 0, and the right edge to the timeline's pixel length,
                        // duration / 1000 / zoom. The clamping runs after the overlap check, which
                        // used the unclamped left.
                        if (dragLeft.element < 0) {
                            dragLeft.element = 0
                        }
                        if (dragLeft.element + captionView.width > (ClipEvent.duration / 1000L / ClipCaptionController.getZoomScaleOf(
                                controller
                            )).toInt()
                        ) {
                            dragLeft.element = (ClipEvent.duration / 1000L / ClipCaptionController.getZoomScaleOf(
                                controller
                            )).toInt() - captionView.width
                        }
                        val lp =
                            captionView.layoutParams as FrameLayout.LayoutParams
                        if (noOverlapped) {
                            // The caption's translation, scale and rotation are copied into data
                            // before the caption is deleted, so data carries them into addCaption.
                            data.transPoint.set(tagInfo.caption.captionTranslation)
                            data.scaleX = tagInfo.caption.scaleX
                            data.scaleY = tagInfo.caption.scaleY
                            data.rotationZ = tagInfo.caption.rotationZ
                            // Only when deleteCaption reports success is the caption added again.
                            // Otherwise the view goes back to its old bounds and margins.
                            if (Timeline.deleteCaption(
                                    tagInfo.caption,
                                    data,
                                    trackIndex,
                                    false
                                )
                            ) {
                                lp.setMargins(
                                    dragLeft.element,
                                    dragTop.element,
                                    dragLeft.element + captionView.width,
                                    dragTop.element + captionView.height
                                )
                                // Pixels convert to time here. For example, left 100 at zoom 50
                                // gives inPoint 100 × 50 × 1000 = 5,000,000. outPoint uses left
                                // plus the view's width, so the caption's length in pixels is
                                // kept.
                                data.inPoint =
                                    (dragLeft.element * ClipCaptionController.getZoomScaleOf(
                                        controller
                                    ) * 1000).toLong()
                                data.outPoint =
                                    ((dragLeft.element + captionView.width) * ClipCaptionController.getZoomScaleOf(
                                        controller
                                    ) * 1000).toLong()
                                data.topMargin = dragTop.element
                                //再次添加
                                val caption =
                                    Timeline.addCaption(
                                        data,
                                        (dragLeft.element * ClipCaptionController.getZoomScaleOf(
                                            controller
                                        ) * 1000).toLong(),
                                        ((dragLeft.element + captionView.width) * ClipCaptionController.getZoomScaleOf(
                                            controller
                                        ) * 1000).toLong(),
                                        (marginLeft.element * ClipCaptionController.getZoomScaleOf(
                                            controller
                                        ) * 1000).toLong(),
                                        ((marginLeft.element + captionView.width) * ClipCaptionController.getZoomScaleOf(
                                            controller
                                        ) * 1000).toLong(),
                                        dragLeft.element,
                                        dragTop.element,
                                        marginLeft.element,
                                        marginTop.element,
                                        trackIndex
                                    )
                                // addCaption receives the new range from dragLeft and the prior
                                // range from marginLeft, the margins a refused drop restores. When
                                // it returns a caption, the tag is pointed at it so the next drop
                                // deletes that one.
                                caption?.let {
                                    tagInfo.caption = it
                                }
                                controller.refreshLayout(
                                    ClipCaptionController.getZoomScaleOf(
                                        controller
                                    )
                                )
                            } else {
                                //恢复原来位置
                                captionView.layout(
                                    oldLeft.element,
                                    oldTop.element,
                                    oldRight.element,
                                    oldBottom.element
                                )
                                // layout() moves the view back at once. Resetting the margins
                                // keeps the next layout pass from placing it anywhere else.
                                lp.setMargins(
                                    marginLeft.element,
                                    marginTop.element,
                                    marginLeft.element + captionView.width,
                                    marginTop.element + captionView.height
                                )
                            }
                        } else {
                            // An overlapping drop is refused the same way, and the Timeline is
                            // left untouched.
                            captionView.layout(
                                oldLeft.element,
                                oldTop.element,
                                oldRight.element,
                                oldBottom.element
                            )
                            lp.setMargins(
                                marginLeft.element,
                                marginTop.element,
                                marginLeft.element + captionView.width,
                                marginTop.element + captionView.height
                            )
                        }
                        // The normal text colour and background replace the move look set by the
                        // long press, and the selection box is shown again.
                        val context = captionView.context
                        captionView.setTextColor(context.resources.getColor(R.color.clip_caption_text))
                        if (data.isBlueText) {
                            captionView.setBackgroundResource(R.drawable.bg_caption_blue)
                        } else {
                            captionView.setBackgroundResource(R.drawable.bg_caption_red)
                        }
                        ClipCaptionController.setBoxVisibleOf(
                            controller,
                            true
                        )
                    }
                    moved.element = false
                } else {
                    run {
                        // A tap acts only when the view's top is greater than trackContainerTop
                        // minus trackContainerOffset minus the container's top. Tapping the
                        // selected view clears the selection; tapping any other view focuses it.
                        if (ClipBaseView.trackContainerTop -
                            ClipBaseView.trackContainerOffset -
                            ClipCaptionController.getCaptionContainerOf(
                                controller
                            ).top < captionView.top
                        ) {
                            if (ClipCaptionController.isSelectedOf(controller) && ClipCaptionController.getSelectedViewOf(
                                    controller
                                ) == captionView
                            ) {
                                controller.setSelectedCaption(false, null)
                            } else {
                                ClipCaptionController.focusCaptionOf(controller, captionView)
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture ends a trim and puts a dragged caption back without a drop.
                moved.element = false
                if (trimming.element) {
                    trimming.element = false
                    controller.handleTrimTouch(event, action, point)
                    return false
                }
                if (dragging.element) {
                    dragging.element = false
                    captionView.layout(oldLeft.element, oldTop.element, oldRight.element, oldBottom.element)
                    captionView.setTextColor(captionView.context.resources.getColor(R.color.clip_caption_text))
                    if (data.isBlueText) {
                        captionView.setBackgroundResource(R.drawable.bg_caption_blue)
                    } else {
                        captionView.setBackgroundResource(R.drawable.bg_caption_red)
                    }
                    ClipCaptionController.setBoxVisibleOf(controller, true)
                }
            }
        }
        // Every branch that does not return early falls through to here, and the view's own
        // onTouchEvent result becomes the listener's result.
        return v.onTouchEvent(event)
    }

    /**
     * Moves the dragged view by the pointer delta since the last applied step, along one axis per
     * call. Vertical steps snap by whole tracks. For example, with traceChangeDistance at 30, a
     * 12-pixel vertical move returns early and leaves lastRaw unchanged. The offset then builds up
     * until it reaches 30, and the view jumps by subTrackHeight + trackSpace.
     */
    private fun proCaptionMove(v: View, rawX: Int, rawY: Int) {
        val diffX = rawX - lastRawX.element
        var diffY = rawY - lastRawY.element
        // only move horizontally or vertically
        if (Math.abs(diffY) > Math.abs(diffX)) {
            if (diffY >= ClipCaptionController.traceChangeDistance) {
                // A vertical drag snaps by whole tracks: one subTrackHeight plus trackSpace per
                // step once the offset reaches traceChangeDistance.
                diffY = ClipBaseView.subTrackHeight + ClipBaseView.trackSpace
            } else if (diffY <= -ClipCaptionController.traceChangeDistance) {
                diffY = -ClipBaseView.subTrackHeight - ClipBaseView.trackSpace
            } else {
                return
            }
        } else {
            diffY = 0
        }
        // check range
        var diff = diffX
        // At the left edge, where dragLeft is 0 or less, leftward steps are dropped. At the right
        // edge, where left plus width reaches the timeline's pixel length, rightward steps are
        // dropped. A single step can still overshoot, for example from left 5 by -20 to -15, and
        // the drop clamps that.
        if (dragLeft.element <= 0) {
            if (diff < 0) {
                diff = 0
            }
        }
        if (dragLeft.element + captionView.width >= (ClipEvent.duration / 1000L / ClipCaptionController.getZoomScaleOf(
                controller
            )).toInt()
        ) {
            if (diff > 0) {
                diff = 0
            }
        }
        // Upward steps stop once the top is at or above trackSpace.
        if (dragTop.element <= ClipBaseView.trackSpace) {
            if (diffY < 0) {
                diffY = 0
            }
        }
        // layout() shifts the view without touching its layout params; the drop is what writes the
        // margins.
        captionView.layout(
            captionView.left + diff,
            captionView.top + diffY,
            captionView.right + diff,
            captionView.bottom + diffY
        )
        // The last position is stored only after a step is applied, so ignored vertical motion
        // keeps adding up.
        lastRawX.element = rawX
        lastRawY.element = rawY
        // dragLeft and dragTop are read back from v after the layout, and the drop uses them for
        // the overlap check and the new time range.
        dragLeft.element = v.x.toInt()
        dragTop.element = v.y.toInt()
    }
}
