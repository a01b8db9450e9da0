/*
 * Starts a caption drag when a caption track view is pressed and held. It vibrates briefly, clears
 * the controller's selection and sets the dragging flag. It then records the view's position and
 * bounds in Ref holders, the same kinds CaptionTouchListener takes, so a listener given the same
 * holders can move and drop the view. The view switches to a move colour and to a blue or red
 * background chosen by data.isBlueText.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.os.Vibrator
import android.view.View
import ui.timeline.track.CaptionTrackView
import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.clip.R
import com.evdatix.meishe.data.CaptionClipData
import kotlin.jvm.internal.Ref

internal class CaptionLongClickListener(
    private val captionView: CaptionTrackView,
    private val controller: ClipCaptionController,
    private val data: CaptionClipData,
    caption: NvsTimelineCaption,
    private val moved: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragging: Ref.BooleanRef,
    private val dragLeft: Ref.IntRef,
    private val dragTop: Ref.IntRef,
    private val savedX: Ref.IntRef,
    private val lastRawX: Ref.IntRef,
    private val savedY: Ref.IntRef,
    private val lastRawY: Ref.IntRef,
    private val startLeft: Ref.IntRef,
    private val startTop: Ref.IntRef,
    private val oldLeft: Ref.IntRef,
    private val oldTop: Ref.IntRef,
    private val oldRight: Ref.IntRef,
    private val oldBottom: Ref.IntRef,
    index: Int
) : View.OnLongClickListener {

    /**
     * Called when a view has been clicked and held.
     *
     * @param v The view that was clicked and held.
     * @return true if the callback consumed the long click, false otherwise.
     */
    override fun onLongClick(v: View): Boolean {
        // ignored while scrolling or trimming
        if (moved.element || trimming.element) {
            // Returns true even when the press is ignored, so the long press is still consumed.
            return true
        }
        val mVibrator = captionView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mVibrator.vibrate(20)

        //cancel show edit box first
        controller.setSelectedCaption(false, null)
        dragging.element = true
        dragLeft.element = captionView.x.toInt()
        dragTop.element = captionView.y.toInt()
        // lastRawX and lastRawY hold the last raw pointer position written by other code; copying
        // them marks where the pointer was when the drag started.
        savedX.element = lastRawX.element
        savedY.element = lastRawY.element
        startLeft.element = dragLeft.element
        startTop.element = dragTop.element
        // These layout bounds are what the view is put back to with layout() when a drop is
        // refused or the gesture is cancelled.
        oldLeft.element = captionView.left
        oldTop.element = captionView.top
        oldRight.element = captionView.right
        oldBottom.element = captionView.bottom
        val context = captionView.context
        captionView.setTextColor(context.resources.getColor(R.color.caption_move_text))
        if (data.isBlueText) {
            captionView.setBackgroundResource(R.drawable.bg_caption_move_blue)
        } else {
            captionView.setBackgroundResource(R.drawable.bg_caption_move_red)
        }
        return true
    }
}
