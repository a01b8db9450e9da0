/*
 * Starts a drag of an audio clip view on a long press by writing the drag state into the Ref
 * holders it was given. AudioTouchListener works on holders of the same kinds: it sets moved and
 * trimming, and at finger-up or cancel it reads the saved positions to place the view or put it
 * back. A long press does nothing while a scrub or trim is under way, yet the click is always
 * reported as consumed.
 */
package com.evdatix.clip.widget.controller

import android.os.Vibrator
import android.view.View
import com.evdatix.clip.entity.AudioTag
import kotlin.jvm.internal.Ref
import ui.timeline.track.AudioTrackView
import android.content.Context

class AudioLongClickListener(
    private val trackView: AudioTrackView,
    private val controller: ClipAudioController,
    tag: AudioTag,
    private val moved: Ref.BooleanRef,
    private val trimming: Ref.BooleanRef,
    private val dragging: Ref.BooleanRef,
    private val viewX: Ref.IntRef,
    private val viewY: Ref.IntRef,
    private val touchX: Ref.IntRef,
    private val touchY: Ref.IntRef,
    private val baseX: Ref.IntRef,
    private val baseY: Ref.IntRef,
    private val pressX: Ref.IntRef,
    private val pressY: Ref.IntRef,
    private val pressLeft: Ref.IntRef,
    private val pressTop: Ref.IntRef,
    private val pressRight: Ref.IntRef,
    private val pressBottom: Ref.IntRef
) : View.OnLongClickListener {

    override fun onLongClick(clickedView: View): Boolean {
        // AudioTouchListener sets moved once a finger scrolls and trimming once a trim handle is
        // grabbed; a long press during either starts no drag.
        if (!moved.element && !trimming.element) {
            val vibrator = trackView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(20L)
            controller.setSelected(false, null)
            dragging.element = true
            viewX.element = trackView.x.toInt()
            viewY.element = trackView.y.toInt()
            touchX.element = touchY.element
            baseX.element = baseY.element
            // The start position and the left, top, right and bottom bounds are kept so that a
            // rejected or cancelled drop can restore the view.
            pressX.element = viewX.element
            pressY.element = viewY.element
            pressLeft.element = trackView.left
            pressTop.element = trackView.top
            pressRight.element = trackView.right
            pressBottom.element = trackView.bottom
            // The cover stays shown for the whole drag; AudioTouchListener hides it again at the
            // drop or on cancel.
            trackView.setCoverVisible(true)
        }
        // Returning true consumes the long click even when no drag was started.
        return true
    }
}
