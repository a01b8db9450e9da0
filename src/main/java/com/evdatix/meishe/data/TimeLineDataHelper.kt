/*
 * Restores a saved editing draft from JSON into a ClipEditor, and writes the current timelines
 * back out as a draft of the same shape. init reads the "video" array first, inserting each clip
 * and tracking the widest aspect ratio among them. It then applies transitions, filters, dubs,
 * audio and captions, each entry in its own try so that a bad entry is logged and skipped. Last,
 * it picks the timeline ratio from the stored resolution and runs the callback. save builds a JSON
 * object under the same keys from the timeline objects and stores it under ID, creating a draft
 * row first when ID is -1. Companion fields (ID, radio, originCheckBox and the volume lists) are
 * shared across calls; init writes them and appends to the lists, which nothing here clears.
 */
package com.evdatix.meishe.data

import android.text.TextUtils
import app.json.JsonUtils
import app.settings.AppSettings
import com.iflytek.common.util.log.LogUtil as Logger
import clip.editor.ClipEditor
import app.media.MediaQuery
import app.media.MusicUtils
import com.iflytek.common.util.log.LogUtil
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.manage.AudioTimeline
import com.evdatix.meishe.manage.CaptionTimeline
import com.evdatix.meishe.manage.DubTimeline
import com.evdatix.meishe.manage.VideoTimeline
import org.json.JSONArray
import org.json.JSONObject

/**
 * Everything that restores a draft lives in the companion and is called without an instance; only
 * getResolution and save need one.
 */
class TimeLineDataHelper {

    companion object {

        private const val TAG = "TimeLineData"
        private const val RESOLUTION = "resolution"
        private const val RATIO = "ratio"
        private const val IMAGE_WIDTH = "width"
        private const val IMAGE_HEIGHT = "height"
        private const val VIDEO = "video"
        private const val TRANSITION = "transition"
        private const val FILTER = "filter"
        private const val DUB = "dub"
        private const val AUDIO = "audio"
        private const val CAPTION = "caption"

        /**
         * -1 means no stored draft yet. save uses this to choose between adding a row and editing
         * one, and init sets it only when the whole restore succeeds.
         */
        var ID: Long = -1
        /**
         * Holds the ratio applied by the last successful init; the local radio inside init shadows
         * this name, so it is written through the class qualifier.
         */
        private var radio: Float = 1.0f

        /**
         * Returns false on empty content, unparsable JSON, a missing "video" array, a single video
         * entry that fails, or a failed resolution step, and true otherwise. Media, effects and
         * text are pushed into clipView as they are read, so a false return after the video loop
         * can leave a partly filled editor.
         */
        fun init(id: Long, content: String?, clipView: ClipEditor, call_back: () -> Unit): Boolean {
            LogUtil.debug(TAG, "TimeLineDataHelper init id = $id content = $content")
            // Null or empty content returns before anything touches the editor or the shared
            // fields.
            if (TextUtils.isEmpty(content)) {
                LogUtil.debug(TAG, "TextUtils.isEmpty(content) true")
                return false
            }
            Logger.info(TAG, content)
            try {
                // The isEmpty check above rules out null, so the !! does not throw here; malformed
                // JSON throws and reaches the outer catch.
                val rootJSON = JSONObject(content!!)
                //比例
                var minRatioValue: Float = 0f
                // Width and height of the clip that currently holds the widest ratio, kept so the
                // timeline can be sized to that clip later.
                var max_width: Float = 0f
                var max_height: Float = 0f

                // Unlike the later arrays, "video" is required: getJSONArray throws when it is
                // absent, and the outer catch returns false.
                val videoArray = rootJSON.getJSONArray(VIDEO)
                for (i in 0 until videoArray.length()) {
                    try {
                        val json = videoArray.get(i) as JSONObject
                        val type = json.getInt("type")
                        val filePath = json.getString("filepath")
                        // Type 0 is read as a video and type 1 as an image; an entry of any other
                        // type inserts nothing but still reaches the volume reads below.
                        if (type == 0) {
                            var videowidth: Float = MusicUtils.getVideoWidth(filePath)
                            // Width is rounded down to a multiple of 4 and height to a multiple of
                            // 2, so a 1922x1081 video becomes 1920x1080 with a ratio of about
                            // 1.778.
                            videowidth = videowidth - videowidth % 4
                            var videoHeight: Float = MusicUtils.getVideoHeight(filePath)
                            videoHeight = videoHeight - videoHeight % 2
                            val videoRatio: Float = videowidth * 1.0f / videoHeight
                            // Despite its name, minRatioValue keeps the largest ratio seen, with 0
                            // meaning unset. For clips of 0.5625, then 1.778, then 1.0, the second
                            // replaces the first and the third is ignored.
                            if (minRatioValue.compareTo(
                                    (0.0f)
                                ) == 0 || minRatioValue.compareTo(videoRatio) < 0
                            ) {
                                minRatioValue = videoRatio
                                max_width = videowidth
                                max_height = videoHeight
                            }
                            // Clips are inserted in array order, so their positions match the
                            // srcClipIndex values used by the transitions and filters below.
                            val videoInfo = MediaQuery.getVideoData(filePath)
                            insertMedia(clipView, json, videoInfo)
                        } else if (type == 1) {
                            // baseSize is read as [width, height], and the same rounding to
                            // multiples of 4 and 2 applies as for videos.
                            val baseSize = MusicUtils.getImageSize(filePath)
                            var imageWidth = baseSize[0]
                            imageWidth = imageWidth - imageWidth % 4
                            val imageHeight = baseSize[1]
                            val image_h = imageHeight - imageHeight % 2
                            val imageRatio = imageWidth * 1.0f / image_h.toFloat()
                            if (minRatioValue.compareTo(
                                    (0.0f)
                                ) == 0 || minRatioValue.compareTo(imageRatio) < 0
                            ) {
                                minRatioValue = imageRatio
                                max_width = imageWidth.toFloat()
                                max_height = image_h.toFloat()
                            }

                            val photoInfo = MediaQuery.getImageData(filePath)
                            insertMedia(clipView, json, photoInfo)
                        }
                        // This runs after the clip is already inserted, so if these keys are
                        // missing the clip stays in the editor but adds no entry to
                        // leftVolumeList. originCheckBox ends up holding the value from the last
                        // clip that reads it.
                        originCheckBox = json.getBoolean("originvolume")
                        val VIDEOVOLUMELeft = json.getDouble("VIDEOVOLUMELeft")
                        leftVolumeList.add(VIDEOVOLUMELeft)
                    } catch (e: Exception) {
                        // With a single video entry, any failure aborts the whole restore. With
                        // several entries, a failing one is skipped without a log line.
                        if (videoArray.length() == 1) {
                            return false
                        }
                    }
                }
                // A missing "transition" key yields an empty array, so the loop does nothing; the
                // filter, dub, audio and caption sections are optional in the same way.
                val transitionArray = try {
                    rootJSON.getJSONArray(TRANSITION)
                } catch (e: Exception) {
                    JSONArray()
                }
                for (i in 0 until transitionArray.length()) {
                    try {
                        val json = transitionArray.get(i) as JSONObject
                        val srcClipIndex = json.getInt("srcClipIndex")
                        val transitionId = json.getString("transitionId")
                        val transitionMode = json.getInt("transitionMode")
                        val transitionInterval = json.getLong("transitionInterval")
                        // srcClipIndex refers to a clip's position in the order the video loop
                        // inserted them.
                        val transition = TransitionInfo()
                        transition.srcClipIndex = srcClipIndex
                        transition.transitionId = transitionId
                        transition.transitionMode = transitionMode
                        transition.transitionInterval = (transitionInterval)
                        clipView.setVideoTransition(transition)
                    } catch (e: Exception) {
                        Logger.error(TAG,"error",e)
                    }
                }

                val filterArray = try {
                    rootJSON.getJSONArray(FILTER)
                } catch (e: Exception) {
                    JSONArray()
                }

                for (i in 0 until filterArray.length()) {
                    try {
                        val json = filterArray.get(i) as JSONObject
                        val srcClipIndex = json.getInt("filtersrcclipIndex")
                        // The keys are read exactly as spelled, such as "FIlterId" and
                        // "filterinstensity". A key that differs throws, and the entry is logged
                        // and skipped.
                        val filterId = json.getString("FIlterId")
                        val filterMode = json.getInt("filtermode")
                        val filterInstensity = json.getDouble("filterinstensity").toFloat()
                        val videoClipFxInfo = VideoClipFxInfo()
                        videoClipFxInfo.srcClipIndex = srcClipIndex
                        videoClipFxInfo.fxId = filterId
                        videoClipFxInfo.fxMode = filterMode
                        videoClipFxInfo.fxIntensity = filterInstensity
                        clipView.setVideoFilter(videoClipFxInfo)
                    } catch (e: Exception) {
                        Logger.error(TAG,"error",e)
                    }
                }
                val dubList = try {
                    rootJSON.getJSONArray(DUB)
                } catch (e: Exception) {
                    JSONArray()
                }

                for (i in 0 until dubList.length()) {
                    try {
                        val dubJson = dubList.get(i) as JSONObject
                        val singer = dubJson.getString("singer")
                        val file = dubJson.getString("filepath")
                        val bgText = dubJson.getString("content")
                        // The volume is appended before the remaining fields are read, so a dub
                        // entry that fails later still leaves its volume in dubVolumeList.
                        val volume = dubJson.getInt("volumn")
                        dubVolumeList.add(volume)
                        val rate = dubJson.getInt("rate")
                        val pitch = dubJson.getInt("pitch")
                        val speaker = dubJson.getString("speaker_name")
                        val speakerNo = dubJson.getString("speaker_no")
                        val poster = dubJson.getString("poster")
                        val commonId = dubJson.getInt("common_id")
                        val emotionProgress = dubJson.getInt("emotion_progress")

                        val song = MusicUtils.createSongDetailed(
                            file, singer, bgText, volume, rate, pitch,
                            speaker, poster, speakerNo, commonId, emotionProgress
                        )
                        val dub = DubClipData(song)
                        // Timing fields go through JsonUtils with 0 passed as the default, while
                        // the text fields above use org.json getters, which throw when a key is
                        // absent.
                        dub.inPoint = JsonUtils.getLong(dubJson, "inPoint", 0)
                        dub.trimIn = JsonUtils.getLong(dubJson, "TrimIn", 0)
                        dub.trimOut = JsonUtils.getLong(dubJson, "TrimOut", 0)
                        dub.topMargin = JsonUtils.getInteger(dubJson, "topMargin", 0)
                        // Every restored dub gets type 2, as do the audio and caption items below.
                        dub.type = 2
                        clipView.addDub(dub, false)
                    } catch (e: Exception) {
                        Logger.error(TAG,"error",e)
                    }
                }
                val audioList = try {
                    rootJSON.getJSONArray(AUDIO)
                } catch (e: Exception) {
                    JSONArray()
                }

                for (i in 0 until audioList.length()) {
                    try {
                        val audioJson = audioList.get(i) as JSONObject
                        val singer = audioJson.getString("singer")
                        val file = audioJson.getString("filepath")
                        val bgText = audioJson.getString("content")
                        val volume = audioJson.getInt("volumn")
                        audioVolumeList.add(volume)
                        val rate = audioJson.getInt("rate")
                        val pitch = audioJson.getInt("pitch")
                        LogUtil.debug(TAG, "importAudio")
                        // Audio builds its song with createSong from six fields, fewer than the
                        // dub path passes to createSongDetailed.
                        val song = MusicUtils.createSong(file, singer, bgText, volume, rate, pitch)
                        val audio = AudioClipData(song)
                        audio.inPoint = JsonUtils.getLong(audioJson, "inPoint", 0)
                        audio.trimIn = JsonUtils.getLong(audioJson, "TrimIn", 0)
                        audio.trimOut = JsonUtils.getLong(audioJson, "TrimOut", 0)
                        audio.topMargin = JsonUtils.getInteger(audioJson, "topMargin", 0)
                        audio.type = 2
                        clipView.importAudio(audio, false)
                    } catch (e: Exception) {
                        Logger.error(TAG,"error",e)
                    }
                }

                val captionList = try {
                    rootJSON.getJSONArray(CAPTION)
                } catch (e: Exception) {
                    JSONArray()
                }
                for (i in 0 until captionList.length()) {
                    try {
                        val phraseJson = captionList.get(i) as JSONObject
                        val id = JsonUtils.getLong(phraseJson, "id", 0)
                        val text = phraseJson.getString("text")
                        val color = phraseJson.getString("color")
                        val alpha = phraseJson.getInt("alpha")
                        // The spacing, translation, scale and rotation values are stored as
                        // strings and parsed with toFloat. A non-numeric string throws
                        // NumberFormatException, and the catch logs and skips that caption.
                        val lineSpacing = phraseJson.getString("lineSpacing").toFloat()
                        val letterSpacing = phraseJson.getString("letterSpacing").toFloat()
                        // The alignment value is read from the key "array".
                        val alignmentValue = phraseJson.getString("array")
                        val fontName = phraseJson.getString("font")
                        val outline = phraseJson.getString("outline")
                        val animationId = phraseJson.getString("animation_uuid")
                        val animationDuration = phraseJson.getInt("animation_peroid")
                        val animationInId = phraseJson.getString("animation_in_uuid")
                        val animationInDuration = phraseJson.getInt("animation_in_duration")
                        val animationOutId = phraseJson.getString("animation_out_uuid")
                        val animationOutDuration = phraseJson.getInt("animation_out_duration")
                        val inPoint = JsonUtils.getLong(phraseJson, "inPoint", 0)
                        val outPoint = JsonUtils.getLong(phraseJson, "outPoint", 0)
                        val topMargin = JsonUtils.getInteger(phraseJson, "topMargin", 0)
                        val isBlueText = JsonUtils.getBoolean(phraseJson, "is_blue_text")
                        val transX = phraseJson.getString("trans_x").toFloat()
                        val transY = phraseJson.getString("trans_y").toFloat()
                        val scaleX = phraseJson.getString("scaleX").toFloat()
                        val scaleY = phraseJson.getString("scaleY").toFloat()
                        val rotationZ = phraseJson.getString("rotationZ").toFloat()
                        val caption = Caption(
                            id, text, color, alpha, lineSpacing, letterSpacing, alignmentValue,
                            fontName, outline, animationId, animationDuration, animationInId,
                            animationInDuration, animationOutId, animationOutDuration
                        )
                        val captionClipData = CaptionClipData(caption)
                        captionClipData.inPoint = inPoint
                        captionClipData.outPoint = outPoint
                        captionClipData.topMargin = topMargin
                        captionClipData.isBlueText = isBlueText
                        // transPoint is updated in place instead of replaced.
                        captionClipData.transPoint.set(transX, transY)
                        captionClipData.scaleX = scaleX
                        captionClipData.scaleY = scaleY
                        captionClipData.rotationZ = rotationZ
                        captionClipData.type = 2
                        clipView.addCaption(captionClipData, false)
                    } catch (e: Exception) {
                        Logger.error(TAG,"error",e)
                    }
                }

                // A missing or malformed resolution object returns false after all media, effects
                // and text are already in the editor, and ID is left unchanged.
                try {
                    val resolutionJSON = rootJSON.getJSONObject(RESOLUTION)
                    // When a dimension is absent, 1280 is used, so an empty resolution object
                    // gives a ratio of 1.0.
                    val tlWidth = JsonUtils.getInteger(resolutionJSON, IMAGE_WIDTH, 1280)
                    val tlHeight = JsonUtils.getInteger(resolutionJSON, IMAGE_HEIGHT, 1280)
                    val radio = tlWidth * 1.0f / tlHeight
                    // Exact float comparison. A stored 1920x1080 resolution gives about 1.778 and
                    // matches a widest clip of 1920x1080, so the timeline is sized from that clip.
                    // A stored 1280x1280 against the same clip does not match, and the square
                    // ratio is applied instead.
                    if (radio.compareTo(minRatioValue)  ==  0) {
                        TimeLineDataHelper.radio = minRatioValue
                        // max_width and max_height are already rounded, so applying % 4 and % 2
                        // again leaves them unchanged.
                        Timeline.applyRatioSize(
                            minRatioValue,
                            (max_width - max_width % 4).toInt(), (max_height - max_height % 2).toInt(), false
                        )
                        // The callback runs in both branches before ID is set. If it throws, the
                        // catch below returns false and ID keeps its old value.
                        call_back()
                    } else {
                        TimeLineDataHelper.radio = radio
                        Timeline.applyRatio(
                            radio, false
                        )
                        call_back()
                    }


                } catch (e: Exception) {
                    Logger.error(TAG,"error",e)
                    return false
                }
                // ID is set only at the end, so a later save edits this draft instead of adding a
                // new one.
                ID = id
                return true
            } catch (e: Exception) {
                Logger.error(TAG,"error",e)
                return false
            }
        }

        /**
         * Copies the stored image adjustments and transforms onto mediaData, wraps it in
         * MediaClipData with its trim range, and inserts it into the editor. Every numeric key has
         * a default, so the only entry fields init requires are type and filepath.
         */
        private fun insertMedia(clipView: ClipEditor, json: JSONObject, mediaData: MediaData) {
            mediaData.brightness = JsonUtils.getInteger(json, "Brightness", 0)
            mediaData.contrast = JsonUtils.getInteger(json, "Contrast", 0)
            mediaData.saturation = JsonUtils.getInteger(json, "Saturation", 0)
            mediaData.amount = JsonUtils.getInteger(json, "Amount", 0)
            mediaData.degree = JsonUtils.getInteger(json, "Degree", 0)
            mediaData.scaleX = JsonUtils.getFloat(json, "scaleValue", 1.0f)
            // scaleX and scaleY both read "scaleValue", so a restored clip is always scaled
            // uniformly.
            mediaData.scaleY = JsonUtils.getFloat(json, "scaleValue", 1.0f)
            mediaData.realScale = (JsonUtils.getFloat(json, "realScale", 1.0f))
            // The cut scale is stored divided by realScale: a cutScaleValue of 2.0 with a
            // realScale of 0.5 gives 4.0. A realScale of 0 yields an infinite float rather than an
            // exception.
            mediaData.cutScaleX = (JsonUtils.getFloat(json, "cutScaleValue", 1.0f) / mediaData.realScale)
            mediaData.cutScaleY = (JsonUtils.getFloat(json, "cutScaleValue", 1.0f) / mediaData.realScale)
            mediaData.transX = JsonUtils.getFloat(json, "transX", 0.0f)
            mediaData.transY = JsonUtils.getFloat(json, "transY", 0.0f)
            mediaData.cutTransX = (JsonUtils.getFloat(json, "cutTransX", 0.0f))
            mediaData.cutTransY = (JsonUtils.getFloat(json, "cutTransY", 0.0f))
            mediaData.regionData = (JsonUtils.getFloatArray(json, "regionData", null))
            mediaData.cutView = (JsonUtils.getFloatArray(json, "cutView", null))
            mediaData.liveView = (JsonUtils.getFloatArray(json, "liveWindow", null))
            val data = MediaClipData(mediaData)
            // Stored times are divided by 1000 with integer truncation, so 5000 becomes 5 and 1999
            // becomes 1. A missing end gives -1000 / 1000 = -1.
            data.start = (JsonUtils.getLong(json, "start", 0) / 1000)
            data.end = (JsonUtils.getLong(json, "end", -1000) / 1000)
            clipView.insertMedia(data, -1, false)
        }

        /**
         * Starts as true and is overwritten by each video entry that init reads successfully.
         */
        var originCheckBox: Boolean = true

        //视频的音量
        var leftVolumeList = ArrayList<Double>()

        //配音音量
        var dubVolumeList: ArrayList<Int> = ArrayList()

        //音乐音量
        var audioVolumeList: ArrayList<Int> = ArrayList()
    }

    /**
     * Always returns a new square 1280x1280 resolution with a 1:1 pixel aspect, independent of
     * radio or any loaded draft.
     */
    fun getResolution(): NvsVideoResolution {
        val videoResolution = NvsVideoResolution()
        videoResolution.imageWidth = 1280
        videoResolution.imageHeight = 1280
        videoResolution.imagePAR = NvsRational(1, 1)
        return videoResolution
    }

    /**
     * Writes the same keys that init reads, and also writes RATIO from AppSettings, which init
     * never reads back because it derives the ratio from the resolution and the clips.
     */
    fun save(
        name: String,
        timeline: NvsTimeline,
        videoTimeline: VideoTimeline,
        dubTimeline: DubTimeline,
        audioTimeline: AudioTimeline,
        captionTimeline: CaptionTimeline
    ) {
        val draft = JSONObject()
        // The actual timeline resolution is stored here; on restore, init compares it against the
        // widest clip ratio to choose how the timeline is sized.
        val videoRes = timeline.videoRes
        val resolutionJSON = JSONObject()
        resolutionJSON.put(IMAGE_WIDTH, videoRes.imageWidth)
        resolutionJSON.put(IMAGE_HEIGHT, videoRes.imageHeight)
        draft.put(RESOLUTION, resolutionJSON)

        draft.put(RATIO, AppSettings.getRatio())

        val videoJson = videoTimeline.buildVideoJson()
        draft.put(VIDEO, videoJson)

        val transitionJson = videoTimeline.getTransitionsJson()
        draft.put(TRANSITION, transitionJson)

        val dubJson = dubTimeline.exportToJson()
        draft.put(DUB, dubJson)

        val audioJson = audioTimeline.exportToJson()
        draft.put(AUDIO, audioJson)

        val captionJson = captionTimeline.exportCaptionsJson()
        draft.put(CAPTION, captionJson)

        val filterJson = videoTimeline.getFilterJson()
        draft.put(FILTER, filterJson)
        // The full draft JSON is logged before it is stored.
        Logger.info(TAG, draft.toString())

        LogUtil.info(TAG,"save name=$name")

        // The first save of a new draft creates a database row and keeps the returned id in ID, so
        // later saves take the edit branch. Both branches write the JSON body under that same id.
        if (ID == -1L) {
            ID = TimeLineDBHelper
                .getInstance()
                .addDraft(name, videoTimeline.getFirstClipUrl())
            VideoDraftData.write(ID, draft.toString())
        } else {
            TimeLineDBHelper
                .getInstance()
                .edit(ID, videoTimeline.getFirstClipUrl())
            VideoDraftData.write(ID, draft.toString())
        }
    }
}
