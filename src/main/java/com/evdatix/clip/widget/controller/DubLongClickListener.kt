/*
 * Starts dragging a dub track on long press, unless the shared flags show that the gesture has
 * already scrolled or is trimming. It shares its Ref holders with DubTouchListener. It sets
 * dragMoving and snapshots the view's position, the press point and its original bounds. The touch
 * listener later moves the view, checks the drop and, if needed, restores it from these values.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.os.Vibrator
import android.view.View
import com.evdatix.clip.entity.DubTag
import kotlin.jvm.internal.Ref
import ui.timeline.track.DubTrackView

/**
 * 配音轨长按监听：未滚动且未裁剪时震动并进入拖动模式。
 * 拖动在 [DubTouchListener] 的 ACTION_MOVE 分支进行。
 */
internal class DubLongClickListener(
    private val trackView: DubTrackView,
    private val controller: ClipDubController,
    @Suppress("UNUSED_PARAMETER") tag: DubTag?,
    private val scrolled: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragMoving: Ref.BooleanRef,
    private val viewX: Ref.IntRef,
    private val viewY: Ref.IntRef,
    private val downRawX: Ref.IntRef,
    private val lastRawX: Ref.IntRef,
    private val downRawY: Ref.IntRef,
    private val lastRawY: Ref.IntRef,
    private val pressViewX: Ref.IntRef,
    private val pressViewY: Ref.IntRef,
    private val originLeft: Ref.IntRef,
    private val originTop: Ref.IntRef,
    private val originRight: Ref.IntRef,
    private val originBottom: Ref.IntRef,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // Returning true marks the long click as handled even when ignored, so no vibration or
        // drag starts partway through a scroll or trim.
        if (scrolled.element || trimming.element) return true
        val vibrator = trackView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VIBRATE_DURATION_MS)
        controller.setMenuShown(shown = false, v = null)
        dragMoving.element = true
        viewX.element = trackView.x.toInt()
        viewY.element = trackView.y.toInt()
        // onLongClick receives no event, so the drag origin reuses the last raw point that
        // DubTouchListener stored on ACTION_DOWN or ACTION_MOVE.
        downRawX.element = lastRawX.element
        downRawY.element = lastRawY.element
        pressViewX.element = viewX.element
        pressViewY.element = viewY.element
        // These bounds let the touch listener snap the view back when a drop overlaps another
        // track, the clip update fails, or the gesture is cancelled.
        originLeft.element = trackView.left
        originTop.element = trackView.top
        originRight.element = trackView.right
        originBottom.element = trackView.bottom
        trackView.setCoverVisible(true)
        return true
    }

    companion object {
        private const val VIBRATE_DURATION_MS = 20L
    }
}
