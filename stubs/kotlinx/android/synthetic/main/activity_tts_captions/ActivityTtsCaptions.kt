// Stand-in for the kotlinx.android.synthetic accessors of layout activity_tts_captions (Kotlin
// Android Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code
// names, looked up by its id in the activity's views.
package kotlinx.android.synthetic.main.activity_tts_captions

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.evdatix.dependency.widget.NumTipSeekBar
import com.iflytek.uvoice.R
import com.iflytek.uvoice.create.speaker.SpeakerChooseView

val Activity.tts_speed: NumTipSeekBar
    get() = requireViewById<NumTipSeekBar>(R.id.tts_speed)

val Activity.tts_tone: NumTipSeekBar
    get() = requireViewById<NumTipSeekBar>(R.id.tts_tone)

val Activity.tts_speed_value: TextView
    get() = requireViewById<TextView>(R.id.tts_speed_value)

val Activity.tts_tone_value: TextView
    get() = requireViewById<TextView>(R.id.tts_tone_value)

val Activity.ration_dialog_dismiss: View
    get() = requireViewById<View>(R.id.ration_dialog_dismiss)

val Activity.ration_dialog_ok: View
    get() = requireViewById<View>(R.id.ration_dialog_ok)

val Activity.view_speaker_choose: SpeakerChooseView
    get() = requireViewById<SpeakerChooseView>(R.id.view_speaker_choose)
