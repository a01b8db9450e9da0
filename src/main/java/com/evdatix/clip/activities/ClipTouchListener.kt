/*
 * Handles touches on a view for ClipActivity. On a finger lift it opens the clip ratio dialog over
 * the timeline's videos, then resets caption mode and the clip view's track mode. Any other action
 * goes to the activity's own touch handling.
 */
package com.evdatix.clip.activities

import android.view.MotionEvent
import android.view.View
import com.iflytek.uvoice.R
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.Timeline

class ClipTouchListener(private val activity: ClipActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                activity.getRatioDialogFrom().showClipRatioDialog(
                    activity,
                    Timeline.getVideos()
                ) { mode ->
                    // 切换裁剪比例
                    if(mode!= -1){
                        activity.getPlayerControlFrom().initTimeline()
                    }
                    activity.getPlayerControlFrom().captionMode = mode
                }
                // This is set after the dialog is shown. The dialog callback sets captionMode
                // again to the chosen mode, and it rebuilds the timeline first only when that mode
                // is not -1.
                activity.getPlayerControlFrom().captionMode = -1
                activity.findViewById<ClipView>(R.id.clip_view).resetTracksMode()
                true
            }
            else -> {
                activity.onTouchEventFrom(event)
            }
        }
    }

}
