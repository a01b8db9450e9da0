/*
 * Reads the INI file ttsvoicer/config.ini through IniParser on the IO dispatcher, builds one
 * speaker from each section the LIST section names, and hands the list to the callback on the main
 * dispatcher. Each named section supplies that speaker's AVATAR, NAME and VNC values. The callback
 * is never called when DATA gives no names or no named section exists.
 */
package com.evdatix.msc.tts

import android.content.Context
import android.text.TextUtils
import app.config.IniParser
import app.settings.AppSettings
import com.evdatix.dependency.storage.data.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TtsSpeaker(val img: String, val name: String, val vnc: String) {


    companion object {
        fun loadFile(
            context: Context,
            callback: (list: ArrayList<TtsSpeaker>) -> Unit
        ) {
            GlobalScope.launch(Dispatchers.IO) {
                val iniParser = IniParser(context, "ttsvoicer/config.ini", true)
                val listSection = iniParser.getSection("LIST")
                val ttsVoicerId = AppSettings.getTtsVoicerId()
                TextUtils.isEmpty(ttsVoicerId)

                val data = listSection?.get("DATA")
                // DATA holds section names split on commas, so a value like "A,B" points at
                // sections A and B.
                val voicerList = StringUtils.splitEscaped(data, ",") ?: return@launch
                if (voicerList.isNullOrEmpty()) return@launch

                val speakers = ArrayList<TtsSpeaker>()
                voicerList.forEach {
                    // A listed name with no matching section is skipped, so the result can be
                    // shorter than the name list.
                    iniParser.getSection(it)?.let { section ->
                        speakers.add(
                            TtsSpeaker(
                                section["AVATAR"]!!,
                                section["NAME"]!!,
                                section["VNC"]!!
                            )
                        )
                    }
                }

                if (speakers.isNullOrEmpty()) return@launch
                // The callback runs on the main dispatcher, so it can update views directly.
                withContext(Dispatchers.Main) {
                    callback(speakers)
                }
            }
        }
    }
}
