package com.evdatix.clip.activities

import android.view.View
import app.core.click.DebouncedClickListener
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.domain.bean.Speaker
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.DubClipData
import kotlinx.android.synthetic.main.activity_clip.*

class SongDubClickListener(private val activity: ClipActivity) : DebouncedClickListener() {
    // Re-synthesises the selected dub with its stored voice settings and adds its text as type 6
    // blue captions.
    override fun onDebouncedClick(v: View?) {

        // Throws if no song is selected.
        val clip = activity.clip_view.song!!
        val vcn = clip.singer
        val text = clip.album
        val vol = clip.volume
        val speed = clip.rate
        val pitch = clip.pitch
        val emotion_progress = clip.emotionProgress
        val speaker_name = clip.speaker_name
        val speaker_no = clip.speaker_no
        val poster = clip.poster
        val path = clip.path
        // A path containing ".mp3" or empty text only shows the cannot-modify toast.
        if (!path.contains(".mp3") && text.isNotEmpty()) {
            var speak = Speaker()
            speak.vcn = vcn
            speak.speaker_no = speaker_no
            speak.speaker_name = speaker_name
            speak.img_url = poster
            activity.editDub2(speak, text, vol, speed, pitch, emotion_progress, {
                activity.clip_view.handleSongSelect(activity.selectedTab)
                // Synth text is rebuilt as every song's album text joined in list order.
                val list = Timeline.getSongs()
                activity.synthText = ""
                for (song in list) {
                    activity.synthText += song.album
                }
                activity.clip_view.addDub(DubClipData(it))
            }, {
                val dubList = mutableListOf<CaptionClipData>()
                val list = mutableListOf<CharSequence>()
                var oneStr = it.text
                // Split the text at full-width comma, question mark and full stop
                var needBreak = true
                // Same split as recognition: first mark per pass, empty pieces dropped, unmarked
                // remainder kept whole.
                while (needBreak && oneStr.isNotEmpty()) {
                    needBreak = false
                    var hasSign = false
                    oneStr.toCharArray().forEachIndexed { index, sign ->
                        if (!hasSign && (sign.toString() == "，" || sign.toString() == "？" || sign.toString() == "。")) {
                            hasSign = true
                            try {
                                val subStr = oneStr.substring(0, index)
                                if (subStr.isNotEmpty()) {
                                    list.add(subStr)
                                }
                            } catch (e: Exception) {
                            }
                            oneStr = try {
                                oneStr.substring(index + 1, oneStr.length)
                            } catch (e: Exception) {
                                ""
                            }
                            needBreak = true
                        }
                    }
                    if (!hasSign && oneStr.isNotEmpty()) {
                        list.add(oneStr)
                        oneStr = ""
                    }
                }
                // Captions start at the current playhead position.
                val startPoint = ClipEvent.position
                // E.g. dubDuration 3 gives 3000, which 2 pieces share as 1500 each; integer
                // division drops any remainder.
                val time = (it.dubDuration * 1000L)
                if(list.isNotEmpty()){
                    val perTime = time/list.size
                    list.forEachIndexed{ index, s ->
                        val start = startPoint + perTime * index
                        dubList.add(CaptionClipData(Caption(s as String)).apply {
                            this.inPoint = start
                            this.outPoint = start+perTime
                        })
                    }
                }else{
                    // With no pieces, one caption from the whole result spans the full duration.
                    dubList.add(CaptionClipData(it).apply {
                        this.inPoint = startPoint
                        this.outPoint = startPoint+time
                    })
                }
                dubList.forEach {
                    activity.clip_view.addCaption(it.apply {
                        this.type = 6
                        this.isBlueText = true
                    })
                }
            })
        } else {
            ToastUtils.showShort("导入的配音无法修改")
        }
    }
}
