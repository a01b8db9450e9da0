/*
 * Once selectMusic returns a pick, logs an analytics event, stores the pick as currentSong, adds
 * it as a dub clip, rebuilds synthText from every timeline song's album and hides the clip volume
 * view.
 */
package com.evdatix.clip.activities

import android.view.View
import com.iflytek.idata.IFlyCollector
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.DubClipData
import kotlinx.android.synthetic.main.activity_clip.*

class SongSelectClickListener(private val activity: ClipActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selectMusic {
            IFlyCollector.onEvent(IFlyCollector.EventInfo("A1200001").setDuration(100000).setUdMap(null)
                .setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label")
            )
            activity.currentSong = it
            activity.clip_view.addDub(DubClipData(it))
            val list = Timeline.getSongs()
            activity.synthText = ""
            for (song in list) {
                activity.synthText += song.album
            }
            activity.clip_volume.visibility = View.GONE
        }
    }
}
