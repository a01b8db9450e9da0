/*
 * Wraps a LocalMusicViewModel as a function that posts any given speaker list to its speakers
 * LiveData.
 */
package com.evdatix.msc.viewmodel

import com.evdatix.msc.tts.TtsSpeaker
import com.evdatix.msc.viewmodel.LocalMusicViewModel as SingleViewModel

class PostSpeakers(private val viewModel: SingleViewModel) : (ArrayList<TtsSpeaker>) -> Unit {

    override fun invoke(it: ArrayList<TtsSpeaker>) {
        viewModel.speakers.postValue(it)
    }
}
