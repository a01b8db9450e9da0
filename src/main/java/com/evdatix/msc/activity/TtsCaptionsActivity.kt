/*
 * Shows a full-width panel pinned to the bottom of the screen, where the user tunes speech speed
 * and tone for text passed in through the intent. Each slider change hands the value to the base
 * class through setSpeed or setVolume, then replays the text through updateVolumeProgress with
 * file type 0 and no saving. The OK button replays it with file type 1 and saving turned on. The
 * close button finishes the screen, and touches outside the panel do not.
 */
package com.evdatix.msc.activity

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import app.music.viewmodel.MusicResViewModel
import com.iflytek.uvoice.R
import kotlinx.android.synthetic.main.activity_tts_captions.*

class TtsCaptionsActivity : TtsBaseActivity() {

    // Text to speak. It is set from the intent in initView; when that extra is missing it becomes
    // null and updateVolumeProgress does nothing.
    private var content: String? = ""

    override fun getViewModelClass() = MusicResViewModel::class.java

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tts_captions
    }

    override fun initView() {
        this.content = intent.getStringExtra("content")
        // 50 is the neutral midpoint where both sliders start, and each value label keeps its
        // default styling only while its slider sits exactly there.
        tts_speed.selectProgress = 50
        tts_tone.selectProgress = 50
        tts_speed.setOnProgressChangeListener {
            setSpeed(it)
            updateVolumeProgress(0, false)

            if (tts_speed.selectProgress == 50) {
                tts_speed_value.setTextColor(resources.getColor(R.color.tts_value_default_text))
                tts_speed_value.background = resources.getDrawable(R.drawable.shape_volume_value_select)
            } else {
                tts_speed_value.setTextColor(resources.getColor(R.color.tts_value_changed_text))
                tts_speed_value.background = resources.getDrawable(R.drawable.shape_volume_value_unselect)
            }
        }
        tts_speed_value.setOnClickListener {
            tts_speed.selectProgress = 50
        }
        tts_tone.setOnProgressChangeListener {
            setVolume(it)
            updateVolumeProgress(0, false)

            if (tts_tone.selectProgress == 50) {
                tts_tone_value.setTextColor(resources.getColor(R.color.tts_value_default_text))
                tts_tone_value.background = resources.getDrawable(R.drawable.shape_volume_value_select)
            } else {
                tts_tone_value.setTextColor(resources.getColor(R.color.tts_value_changed_text))
                tts_tone_value.background = resources.getDrawable(R.drawable.shape_volume_value_unselect)
            }
        }
        tts_tone_value.setOnClickListener {
            tts_tone.selectProgress = 50
        }
        ration_dialog_dismiss.setOnClickListener {
            finish()
        }
        ration_dialog_ok.setOnClickListener {
            updateVolumeProgress(1, true)
        }
        view_speaker_choose.initWithSpeaker(null, -1, getSpeakerListener())
        view_speaker_choose.setPlaySampleVoice(false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        var mWindowBackgroundLayoutParams = window.attributes
        mWindowBackgroundLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        mWindowBackgroundLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = mWindowBackgroundLayoutParams
        setFinishOnTouchOutside(false)
        window.setDimAmount(0.0f)
    }


    override fun initListener() {

    }

    override fun setEmotionVolumeVisible(visible: Boolean) {

    }

    override fun getLogTag(): String {
        return "TtsCaptionsActivity"
    }

    // Slider changes and the OK button both end up here, and only the OK path passes saveToLocal
    // as true. The last argument to startTts is always false from this screen.
    override fun updateVolumeProgress(fileType: Int, saveToLocal: Boolean) {
        content?.let {
            startTts(it, fileType, saveToLocal, false)
        }

    }
}
