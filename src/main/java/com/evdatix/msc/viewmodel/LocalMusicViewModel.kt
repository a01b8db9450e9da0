package com.evdatix.msc.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdatix.msc.tts.TtsSpeaker

class LocalMusicViewModel() : ViewModel() {

    val speakers = MutableLiveData<ArrayList<TtsSpeaker>>()

    /** Starts loading the speakers at once, for holders made outside a ViewModelProvider. */
    constructor(context: Context) : this() {
        init(context)
    }

    fun init(context: Context) {
        // postValue works from any thread; nothing is posted when no speakers load.
        TtsSpeaker.loadFile(context) { speakers.postValue(it) }
    }

}
