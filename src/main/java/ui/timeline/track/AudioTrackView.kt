/*
 * Shows one audio clip on a timeline track. Construction inflates a fixed item layout into this
 * view, and each setter then finds a child by id: a name label, a covering overlay it shows or
 * hides, and a waveform view. setWave loads the clip's file path, trim pair and drawing style into
 * the waveform. The two trim setters only move the range, so setWave is the call that has to come
 * first.
 */
package ui.timeline.track

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.iflytek.uvoice.R
import com.evdatix.clip.entity.AudioTag
import com.meicam.sdk.NvsWaveformView

class AudioTrackView(context: Context) : RelativeLayout(context) {

    init {
        // Inflating with this view as the root attaches the layout's children here, which lets
        // every findViewById below reach them.
        LayoutInflater.from(context).inflate(R.layout.timeline_track_item_audio, this)
    }

    fun setAudioName(name: String) {
        findViewById<TextView>(R.id.tv_song_name).text = name
    }

    fun setCoverVisible(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.rl_over).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_over).visibility = View.GONE
        }
    }

    fun setWave(audioTag: AudioTag) {
        findViewById<NvsWaveformView>(R.id.nvsWave).setAudioFilePath(audioTag.clip.filePath)
        findViewById<NvsWaveformView>(R.id.nvsWave).trimIn = audioTag.clip.trimIn
        findViewById<NvsWaveformView>(R.id.nvsWave).trimOut = audioTag.clip.trimOut
        findViewById<NvsWaveformView>(R.id.nvsWave).setWaveformColor(Color.parseColor("#d7542b"))
        findViewById<NvsWaveformView>(R.id.nvsWave).setSingleChannelMode(true)
        findViewById<NvsWaveformView>(R.id.nvsWave).setBackgroundColor(resources.getColor(R.color.timeline_background))
    }

    fun setWaveTrimIn(trimIn: Long) {
        // Writes only when the value changes, so repeated calls with the same trim leave the
        // waveform as it is.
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
