/*
 * Undoes the last history step, replaying each undone item through runClipView while captionMode
 * is held at -1, then sets captionMode back to 0.
 */
package com.evdatix.clip.activities

import android.view.View
import com.evdatix.meishe.History
import kotlinx.android.synthetic.main.activity_clip.*

class UndoClickListener(private val activity: ClipActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.clip_view.stopFling()
        activity.getPlayerControlFrom().captionMode = -1
        History.undo {
            activity.runClipView(it)
        }
        activity.getPlayerControlFrom().captionMode = 0
    }
}
