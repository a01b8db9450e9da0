/*
 * Starts a local dub when clicked while the dub tab is selected. It then stores the chosen item as
 * the current song, adds it to the clip view as a dub clip and logs an event. Unlike the other
 * listeners in this package, it uses a plain click listener with no debouncing.
 */
package com.evdatix.clip.activities

import android.view.View
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.data.DubClipData

internal class LocalDubClickListener(private val activity: ClipActivity) : View.OnClickListener {

  override fun onClick(view: View?) {
    // dub tab selected
    if (activity.selectedTab == R.id.clip_rd_dub) {
      activity.startLocalDub {
        activity.currentSong = it
        activity.findViewById<ClipView>(R.id.clip_view).addDub(DubClipData(
          it
        ))
        IFlyCollector.onEvent(
          IFlyCollector.EventInfo("A1130001")
            .setDuration(100000)
            .setUdMap(null)
            .setObjectId("obj_1")
            .setModuleId("module_1")
            .setExtension("ext_label")
        )
      }
    }
  }
}
