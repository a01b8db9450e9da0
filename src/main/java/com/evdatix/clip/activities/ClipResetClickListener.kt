/*
 * Resets playback inside the clip view's video-track action by pausing the player, calling
 * Timeline.seekTo() with no arguments, then rebuilding the player's timeline.
 */
package com.evdatix.clip.activities

import android.view.View
import com.evdatix.meishe.Timeline
import kotlinx.android.synthetic.main.activity_clip.*

class ClipResetClickListener(private val activity: ClipActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.clip_view.runVideoTrackAction {
            activity.getPlayerControlFrom().pause()
            Timeline.seekTo()
            activity.getPlayerControlFrom().initTimeline()
        }
    }
}
