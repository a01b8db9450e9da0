/*
 * Exposes a MutableLiveData list of TtsSpeaker entries that starts with no value; callers observe
 * or fill it through getSpeakers.
 */
package app.music.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdatix.msc.tts.TtsSpeaker

class TtsSpeakerViewModel(context: Context) : ViewModel() {

    private val speakers = MutableLiveData<ArrayList<TtsSpeaker>>()

    init {
        MutableLiveData<ArrayList<TtsSpeaker>>()
    }

    fun getSpeakers(): MutableLiveData<ArrayList<TtsSpeaker>> {
        return speakers
    }
}
