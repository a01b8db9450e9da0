package com.evdatix.clip.activities

import android.view.View
import com.evdatix.meishe.History
import kotlinx.android.synthetic.main.activity_clip.*

class RedoClickListener(private val activity: ClipActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.clip_view.stopFling()
        // Caption mode is -1 while history replays and set back to 0 after.
        activity.getPlayerControlFrom().setCaptionMode(-1)
        History.redo {
            activity.clipViewRunFrom(it)
        }
        activity.getPlayerControlFrom().setCaptionMode(0)
    }
}
