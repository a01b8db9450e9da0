/*
 * Tracks dubbing clips: each entry owns one audio track on the wrapped timeline holding a single
 * clip, plus a song, a top offset and an integer id. addDubClip creates or refills the track for
 * an id, and removeDub removes the track and the entry together. getActiveSongs filters entries by
 * clip start against ClipEvent.duration and by album, and exportToJson writes the entries in list
 * order.
 */
package com.evdatix.meishe.manage

import android.util.Log
import com.meicam.sdk.NvsAudioClip
import com.meicam.sdk.NvsTimeline
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.DubData
import com.evdatix.meishe.data.Song
import org.json.JSONArray
import org.json.JSONObject

class DubTimeline(private val timeline: NvsTimeline) {

    private val tag = "DubTimeline"

    val dubs by lazy {
        arrayListOf<DubData>()
    }

    fun addDubClip(
        data: DubClipData,
        inPoint: Long,
        trimIn: Long,
        trimOut: Long,
        top: Int,
        idNm: Int
    ): NvsAudioClip? {
        val song = data.song
        val filePath = song.path
        val index = dubs.indexOfFirst { it.idNm == idNm }
        val clip: NvsAudioClip? = if (index == -1) {
            val track = timeline.appendAudioTrack()
            val clip = track.addClip(filePath, inPoint, trimIn, trimOut)
            if (clip == null) {
                Log.e(tag, "添加配音失败！")
                // appendAudioTrack adds at the end, so the last index is the track just created;
                // removing it keeps a failed add from leaving behind an empty track that has no
                // entry.
                timeline.removeAudioTrack(timeline.audioTrackCount() - 1)
                return null
            }
            dubs.add(DubData(track, clip, song, top, idNm))

            clip
        } else {
            val track = dubs[index].track
            track.removeAllClips()
            val clip = track.addClip(filePath, inPoint, trimIn, trimOut)
            if (clip == null) {
                Log.e(tag, "添加配音失败！")
                return null
            }
            dubs[index].clip = clip
            dubs[index].song = song
            dubs[index].top = top
            clip
        }
        return clip
    }

    fun getDubCount(): Int {
        return dubs.size
    }

    fun getActiveSongs(): ArrayList<Song> {
        val list = arrayListOf<Song>()
        dubs.forEach {
            val duration = ClipEvent.duration
            val inPoint = it.clip.inPoint
            // The range is inclusive, so a clip starting at 0 or exactly at duration counts, while
            // one starting before 0 or past duration does not; duration is read again for each
            // entry.
            if (inPoint in 0..duration) {
                if (it.song.album.isNotEmpty()) {
                    list.add(it.song)
                }
            }
        }
        return list
    }

    /**
     * Only clips are removed; tracks and entries stay, so a later addDubClip with the same idNm
     * refills the existing track.
     */
    fun clearAllClips() {
        dubs.forEach { data ->
            data.track.removeAllClips()
        }
    }

    fun removeDub(idNm: Int): Boolean {
        val index = dubs.indexOfFirst { it.idNm == idNm }
        if (index == -1) return false
        val data = dubs[index]
        val count = timeline.audioTrackCount()
        // removeAudioTrack takes an index, so the track's current position is looked up; if the
        // track is not on the timeline, nothing is removed and false is returned.
        val trackIndex = (0 until count).indexOfFirst {
            data.track == timeline.getAudioTrackByIndex(it)
        }
        val flag = trackIndex != -1
        if (flag) {
            data.track.removeAllClips()
            timeline.removeAudioTrack(trackIndex)
            dubs.removeAt(index)
        }
        return flag
    }

    fun exportToJson(): JSONArray {
        val arr = JSONArray()
        val count = getDubCount()
        for (i in 0 until count) {
            val clip = dubs[i].clip
            val song = dubs[i].song

            val obj = JSONObject()
            obj.put("filepath", clip.filePath)
            obj.put("singer", song.singer)
            obj.put("content", song.album)
            obj.put("volumn", song.volume)
            obj.put("rate", song.rate)
            obj.put("pitch", song.pitch)
            // Each object also carries emotion_progress; key spellings such as volumn, and content
            // holding the album, must match whatever reads this JSON.
            obj.put("emotion_progress", song.emotionProgress)
            obj.put("speaker_name", song.speaker_name)
            obj.put("speaker_no", song.speaker_no)
            obj.put("poster", song.poster)
            obj.put("inPoint", clip.inPoint)
            obj.put("TrimIn", clip.trimIn)
            obj.put("common_id", song.common_id)
            obj.put("TrimOut", clip.trimOut)
            obj.put("topMargin", dubs[i].top)
            arr.put(i, obj)
        }
        return arr
    }
}
