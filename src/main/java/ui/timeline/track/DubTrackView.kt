/*
 * Shows one dub clip on a timeline track, built like the audio track item but with its own layout
 * and waveform color. Construction inflates the layout into this view. The setters look children
 * up by id to set the name label, show or hide the overlay, and configure the waveform. setWave
 * supplies the file path along with the clip's trim pair, single-channel drawing and background,
 * so it runs before setWaveTrimIn or setWaveTrimOut, which adjust only the range.
 */
package ui.timeline.track

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.iflytek.uvoice.R
import com.evdatix.clip.entity.DubTag
import com.meicam.sdk.NvsWaveformView

class DubTrackView(context: Context) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.timeline_track_item_dub, this)
    }

    fun setDubName(name: String) {
        findViewById<TextView>(R.id.tv_song_name).text = name
    }

    fun setCoverVisible(visible: Boolean) {
        if (visible) {
            // GONE rather than INVISIBLE, so the hidden overlay takes no room in this layout.
            findViewById<RelativeLayout>(R.id.rl_over).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_over).visibility = View.GONE
        }
    }

    fun setWave(dubTag: DubTag) {
        findViewById<NvsWaveformView>(R.id.nvsWave).setAudioFilePath(dubTag.clip.filePath)
        findViewById<NvsWaveformView>(R.id.nvsWave).trimIn = dubTag.clip.trimIn
        findViewById<NvsWaveformView>(R.id.nvsWave).trimOut = dubTag.clip.trimOut
        findViewById<NvsWaveformView>(R.id.nvsWave).setWaveformColor(Color.parseColor("#6f5fd6"))
        findViewById<NvsWaveformView>(R.id.nvsWave).setSingleChannelMode(true)
        findViewById<NvsWaveformView>(R.id.nvsWave).setBackgroundColor(resources.getColor(R.color.timeline_background))
    }

    fun setWaveTrimIn(trimIn: Long) {
        if (findViewById<NvsWaveformView>(R.id.nvsWave).trimIn != trimIn) {
            findViewById<NvsWaveformView>(R.id.nvsWave).trimIn = trimIn
        }
    }

    fun setWaveTrimOut(trimOut: Long) {
        if (findViewById<NvsWaveformView>(R.id.nvsWave).trimOut != trimOut) {
            findViewById<NvsWaveformView>(R.id.nvsWave).trimOut = trimOut
        }
    }
}
