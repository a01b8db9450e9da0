/*
 * Defines the calls for adding audio, caption, dub and media clips and for setting a video filter
 * and transition. The clip calls take a needSeek flag that defaults to true, except insertMedia,
 * where callers must pass it with the insertion index.
 */
package clip.editor

import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipFxInfo

interface ClipEditor {
    //导入音频clip
    fun importAudio(clip: AudioClipData, needSeek: Boolean = true)

    //添加字幕clip
    fun addCaption(clip: CaptionClipData, needSeek: Boolean = true)

    //插入媒体clip
    fun insertMedia(clip: MediaClipData, index: Int, needSeek: Boolean)

    //添加配音clip
    fun addDub(clip: DubClipData, needSeek: Boolean = true)

    //设置视频滤镜
    fun setVideoFilter(fx: VideoClipFxInfo)

    //设置视频转场
    fun setVideoTransition(info: TransitionInfo)
}
