package com.evdatix.clip.activities

import android.view.View
import app.core.click.DebouncedClickListener
import com.iflytek.uvoice.R
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.data.DubClipData

/**
 * Has the selected caption's text spoken as a new dub, which is added to the dub track.
 */
internal class CaptionsDubClickListener(private val activity: ClipActivity) : DebouncedClickListener() {

  override fun onDebouncedClick(view: View?) {
    activity.startCaptionDub {
      activity.currentSong = it
      activity.findViewById<ClipView>(R.id.clip_view).addDub(DubClipData(it))
    }
  }
}
