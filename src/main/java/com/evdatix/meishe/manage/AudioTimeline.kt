/*
 * Keeps a list of audio entries, each pairing its own audio track on the wrapped timeline with one
 * clip, a song, a top offset and an integer id. addAudioClip creates a track for a new id or
 * replaces the clip on the track of a known id. removeAudio drops the track and the entry
 * together, and exportToJson writes the entries in list order. If a track is removed from the
 * timeline by other means, removeAudio returns false and leaves its entry in place.
 */
package com.evdatix.meishe.manage

import android.util.Log
import com.meicam.sdk.NvsAudioClip
import com.meicam.sdk.NvsTimeline
import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.AudioData
import com.evdatix.meishe.data.Song
import org.json.JSONArray
import org.json.JSONObject

class AudioTimeline(private val timeline: NvsTimeline) {
    private val tag = "AudioTimeline"
    /**
     * Created on first access; entries stay in the order they were added, which is also the order
     * exportToJson writes them in.
     */
    val audios by lazy {
        arrayListOf<AudioData>()
    }

    fun addAudioClip(
        data: AudioClipData,
        inPoint: Long,
        trimIn: Long,
        trimOut: Long,
        top: Int,
        idNm: Int
    ): NvsAudioClip? {
        val song = data.song
        val filePath = song.path
        // Ids are matched by value: an unknown id gets a fresh track appended to the timeline, and
        // a known id reuses its existing track.
        val index = audios.indexOfFirst { it.idNm == idNm }
        val clip: NvsAudioClip? = if (index == -1) {
            val track = timeline.appendAudioTrack()
            val clip = track.addClip(filePath, inPoint, trimIn, trimOut)
            if (clip == null) {
                Log.e(tag, "添加配音失败！")
                return null
            }
            audios.add(AudioData(track, clip, song, top, idNm))

            clip
        } else {
            val track = audios[index].track
            // Clearing first leaves the reused track holding only the new clip, while the entry
            // keeps its idNm and track.
            track.removeAllClips()
            val clip = track.addClip(filePath, inPoint, trimIn, trimOut)
            if (clip == null) {
                Log.e(tag, "添加配音失败！")
                return null
            }
            audios[index].clip = clip
            audios[index].song = song
            audios[index].top = top
            clip
        }
        return clip
    }

    fun getAudioCount(): Int {
        return audios.size
    }

    fun clearAllClips() {
        audios.forEach { data ->
            data.track.removeAllClips()
        }
    }

    fun removeAudio(idNm: Int): Boolean {
        val index = audios.indexOfFirst { it.idNm == idNm }
        if (index == -1) return false
        val data = audios[index]
        val count = timeline.audioTrackCount()
        // Timeline tracks are addressed by position, and positions shift as tracks are removed, so
        // the current position is found each time by comparing against the stored track.
        val trackIndex = (0 until count).indexOfFirst {
            data.track == timeline.getAudioTrackByIndex(it)
        }
        val flag = trackIndex != -1
        if (flag) {
            data.track.removeAllClips()
            timeline.removeAudioTrack(trackIndex)
            audios.removeAt(index)
        }
        return flag
    }

    fun exportToJson(): JSONArray {
        val arr = JSONArray()
        val count = getAudioCount()
        for (i in 0 until count) {
            val clip = audios[i].clip
            val song = audios[i].song
            val obj = JSONObject()
            obj.put("filepath", clip.filePath)
            obj.put("inPoint", clip.inPoint)
            obj.put("TrimIn", clip.trimIn)
            obj.put("TrimOut", clip.trimOut)
            obj.put("singer", song.singer)
            obj.put("content", song.album)
            obj.put("volumn", song.volume)
            obj.put("rate", song.rate)
            obj.put("pitch", song.pitch)
            obj.put("speaker_name", song.speaker_name)
            obj.put("speaker_no", song.speaker_no)
            obj.put("common_id", song.common_id)
            obj.put("poster", song.poster)
            obj.put("topMargin", audios[i].top)
            arr.put(i, obj)
        }
        return arr
    }
}
