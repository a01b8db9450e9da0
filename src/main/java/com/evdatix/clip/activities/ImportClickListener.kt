/*
 * Routes a debounced import click by the selected tab. On the music tab it starts a music import,
 * then logs an event, stores the result as the current song and imports it into the clip view as
 * an audio clip. On the subtitle tab it adds a caption with empty text to the clip view. Any other
 * tab does nothing.
 */
package com.evdatix.clip.activities

import android.view.View
import app.core.click.DebouncedClickListener
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData

internal class ImportClickListener(private val activity: ClipActivity) : DebouncedClickListener() {

  override fun onDebouncedClick(view: View?) {
    when (activity.selectedTab) {
      // music tab
      R.id.clip_rd_music -> {
        activity.startImportMusic {
          IFlyCollector.onEvent(
            IFlyCollector.EventInfo("A1400001")
              .setDuration(100000)
              .setUdMap(null)
              .setObjectId("obj_1")
              .setModuleId("module_1")
              .setExtension("ext_label")
          )
          activity.currentSong = it
          activity.findViewById<ClipView>(R.id.clip_view).importAudio(AudioClipData(
            it
          ))
        }
      }

      // caption tab
      R.id.clip_rd_subtitle -> {
        activity.findViewById<ClipView>(R.id.clip_view).addCaption(CaptionClipData(Caption("")))
      }
    }
  }
}
