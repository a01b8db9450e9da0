/*
 * Keeps one Meishe streaming context and one NvsTimeline as process-wide state, and sends edits
 * through four track helpers that all wrap that same timeline: video, dub, audio and caption. Most
 * edit methods change the track first. When their isRecord or flag argument is set, and in most
 * cases only when the change succeeded, they pass the values to History. Playback position,
 * duration, play state and aspect ratio are published through ClipEvent, both from these methods
 * and from the SDK callbacks. initTimeline must run first, bindLiveWindow must run before playback
 * or caption rect binding, and release ends the session.
 */
package com.evdatix.meishe

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import app.core.dialog.LoadingDialog
import com.iflytek.ys.core.toast.ToastUtils
import app.media.ColorParamConverter
import app.media.TimelineCompiler
import app.settings.AppSettings
import com.meicam.sdk.NvsAudioClip
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsTimelineAnimatedSticker
import com.meicam.sdk.NvsTimelineCaption
import com.meicam.sdk.NvsVideoTransition
import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.TimeLineDataHelper
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.data.VideoClipFxInfo
import com.evdatix.meishe.data.WorkDataHelper
import com.evdatix.meishe.history.RatioData
import com.evdatix.meishe.manage.AudioTimeline
import com.evdatix.meishe.manage.CaptionTimeline
import com.evdatix.meishe.manage.DubTimeline
import com.evdatix.meishe.manage.VideoTimeline
import com.evdatix.meishe.widget.DrawRect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Singleton holding the SDK context, the timeline, the bound live window and the compile dialog.
 * Without the suppression, the StaticFieldLeak lint check would flag the stored window and dialog,
 * which both keep a Context.
 */
@SuppressLint("StaticFieldLeak")
object Timeline {
    private const val TAG = "Timeline"
    /**
     * Default work name. compileTimeline overwrites it, and onCompileFinished reads it back when
     * the compiled work is saved.
     */
    private var workName: String = "未命名作品"
    private var context: NvsStreamingContext? = null
    private var timelineObj: NvsTimeline? = null
    private var videoTimelineObj: VideoTimeline? = null
    private var dubTimelineObj: DubTimeline? = null
    private var audioTimelineObj: AudioTimeline? = null
    private var captionTimelineObj: CaptionTimeline? = null
    private var timeLineDataHelper: TimeLineDataHelper? = null
    private var workDataHelper: WorkDataHelper? = null

    private var liveWindow: NvsLiveWindowExt? = null
    /**
     * Unsaved-change marker. updateVideoClip, setVideoCrop and applyCrop set it, and it is
     * otherwise changed only through setModifiedFlag.
     */
    private var isModified: Boolean = false
    /**
     * Assigned only in compileTimeline. Both compile callbacks dismiss it, so they rely on
     * compileTimeline having run first, or the lateinit access throws.
     */
    private lateinit var customDialog: LoadingDialog
    /**
     * Last sticker created by addLogoSticker. The field keeps the reference after the sticker has
     * been removed from the timeline.
     */
    private var animatedSticker: NvsTimelineAnimatedSticker? = null
    /**
     * True only while a playback started by playTimeline runs. The EOF callback uses it to choose
     * between keeping the position and jumping to the end.
     */
    private var isPlaying: Boolean = false
    /**
     * Builds the helpers, takes the shared context and creates the timeline at the helper's stored
     * resolution, 25 fps and 44.1 kHz stereo audio. Each track wrapper is created from the same
     * NvsTimeline, so if createTimeline returns null all four stay null and later !! calls throw.
     */
    fun initTimeline() {
        timeLineDataHelper = TimeLineDataHelper()
        workDataHelper = WorkDataHelper()
        context = NvsStreamingContext.getInstance()
        context!!.setDefaultCaptionFade(false)
        var videoResolution = timeLineDataHelper!!.getResolution();
        val videoFps = NvsRational(25, 1);
        val audioResolution = NvsAudioResolution().apply {
            sampleRate = 44100
            channelCount = 2
        }

        this.timelineObj = context!!.createTimeline(videoResolution, videoFps, audioResolution)
        this.videoTimelineObj = timelineObj?.let { VideoTimeline(it) }
        this.dubTimelineObj = timelineObj?.let { DubTimeline(it) }
        this.audioTimelineObj = timelineObj?.let { AudioTimeline(it) }
        this.captionTimelineObj = timelineObj?.let { CaptionTimeline(it) }
    }

    // 绑定画布窗口
    fun bindLiveWindow(window: NvsLiveWindowExt) {
        // Stored so that updateCaptionRect can hand the window to the caption track.
        liveWindow = window
        context!!.connectTimelineWithLiveWindowExt(timelineObj, window)
        // The callbacks are set on the shared context, so binding again replaces the ones from the
        // previous bind.
        context!!.setPlaybackCallback(object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackEOF(timeline: NvsTimeline?) {
                // A playback started by playTimeline leaves the position where the last position
                // tick put it and sets state 2, the same value as a stop. Any other playback, such
                // as playRange, moves the position to the full duration and sets state 3, which is
                // the value seekTo also uses at the end.
                if (isPlaying) {
                    isPlaying=false
                    ClipEvent.position = ClipEvent.position
                    ClipEvent.playState = 2
                } else {
                    ClipEvent.position = ClipEvent.duration
                    ClipEvent.playState = 3
                }
            }
            override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline?) {
                ClipEvent.playState = 1
            }
            override fun onPlaybackStopped(timeline: NvsTimeline?) {
                ClipEvent.playState = 2
            }

        })
        // Position updates come from the single nested listener object, not from a new instance
        // per bind.
        context!!.setPlaybackCallback2(PlaybackPositionListener)
    }

    // 播放位置监听
    private object PlaybackPositionListener : NvsStreamingContext.PlaybackCallback2 {
        /**
         * Each position tick sets the state to 0 and publishes the position, so ClipEvent.position
         * follows playback while it runs.
         */
        override fun onPlaybackTimelinePosition(timeline: NvsTimeline, position: Long) {
            ClipEvent.playState = 0
            ClipEvent.position = position
        }
    }

    // 释放资源
    fun release() {
        // Clips are cleared before the references are dropped, and the caption track is only
        // dropped, not cleared. After this, methods that use the track fields with !! throw until
        // initTimeline runs again. timelineObj, context and liveWindow keep their old values.
        videoTimelineObj?.clearClips()
        dubTimelineObj?.clearAllClips()
        audioTimelineObj?.clearAllClips()
        timeLineDataHelper = null
        workDataHelper = null
        videoTimelineObj = null
        dubTimelineObj = null
        audioTimelineObj = null
        captionTimelineObj = null
        NvsStreamingContext.close()
    }

    // 视频片段管理
    fun setVideoClip(index: Int, data: VideoClipData) {
        // Stores data in the clip list, then walks every built-in effect on the clip and writes
        // the matching parameters. That means brightness, contrast and saturation for "Color
        // Property", degree for "Vignette" and amount for "Sharpen". Each value goes through
        // ColorParamConverter with its parameter name before reaching the SDK. Effects with other
        // names are left untouched. The final seek renders the current frame again with the new
        // values.
        getVideos()[index] = data;
        val videoClip = getVideoClip(index)
        for (i in 0 until videoClip.fxCount) {
            val fx = videoClip.getFxByIndex(i);
            val fxName = fx.builtinVideoFxName;
            when (fxName) {
                "Color Property" -> {
                    val brightness = ColorParamConverter().toEffectValue(data.brightness, "Brightness")
                    val contrast = ColorParamConverter().toEffectValue(data.contrast, "Contrast")
                    val saturation = ColorParamConverter().toEffectValue(data.saturation, "Saturation")
                    fx.setFloatVal("Brightness", brightness.toDouble());
                    fx.setFloatVal("Contrast", contrast.toDouble());
                    fx.setFloatVal("Saturation", saturation.toDouble());
                }
                "Vignette" -> {
                    val degree = ColorParamConverter().toEffectValue(data.degree, "Degree");
                    fx.setFloatVal("Degree", degree.toDouble());
                }
                "Sharpen" -> {
                    val sharpen = ColorParamConverter().toEffectValue(data.amount, "Amount");
                    fx.setFloatVal("Amount", sharpen.toDouble());
                }
            }
        }
        seekTo(ClipEvent.position);
    }
    /** Puts data's colour values on clip index and records the change from origin for undo. */
    fun updateVideoClipWithOrigin(index: Int, data: VideoClipData, origin: VideoClipData?) {
        setVideoClip(index, data)
        if (origin != null) {
            History.recordCorrection(index, origin, data)
        }
    }

    fun updateVideoClip(index: Int, data: VideoClipData) {
        // Replaces the stored clip data and applies its crop as a transform. With no crop, the
        // clip gets the neutral transform of scale 1 and zero rotation and offsets. Unlike
        // setVideoClip, it leaves colour effects alone and makes no seek.
        isModified = true;
        getVideos()[index] = data;
        if(data.cropInfo != null){
            val cropInfo = data.cropInfo!!;
            videoTimelineObj!!.updateTransform(true,index, cropInfo.scaleX.toDouble(),cropInfo.rotationZ.toDouble(),cropInfo.transX.toDouble(),cropInfo.transY.toDouble(),false);
        }else{
            videoTimelineObj!!.updateTransform(true,index, 1.0,0.0,0.0,0.0);
        }
    }
    /**
     * Saves the crop on the stored clip data, then writes the same effect parameters as
     * setVideoClip. The colour values here are read from the CropInfo instead of from
     * VideoClipData. The crop transform itself is not applied here.
     */
    fun updateVideoCrop(index: Int, data: CropInfo) {
        val clipData = getVideos()[index];
        clipData.cropInfo = data;
        getVideos()[index] = clipData;
        val videoClip = getVideoClip(index);
        for (i in 0 until videoClip.fxCount) {
            val fx = videoClip.getFxByIndex(i);
            val fxName = fx.builtinVideoFxName;
            when (fxName) {
                "Color Property" -> {
                    val brightness = ColorParamConverter().toEffectValue(data.brightness, "Brightness")
                    val contrast = ColorParamConverter().toEffectValue(data.contrast, "Contrast")
                    val saturation = ColorParamConverter().toEffectValue(data.saturation, "Saturation")
                    fx.setFloatVal("Brightness", brightness.toDouble());
                    fx.setFloatVal("Contrast", contrast.toDouble());
                    fx.setFloatVal("Saturation", saturation.toDouble());
                }
                "Vignette" -> {
                    val degree = ColorParamConverter().toEffectValue(data.degree, "Degree");
                    fx.setFloatVal("Degree", degree.toDouble());
                }
                "Sharpen" -> {
                    val sharpen = ColorParamConverter().toEffectValue(data.amount, "Amount");
                    fx.setFloatVal("Amount", sharpen.toDouble());
                }
            }
        }
        seekTo(ClipEvent.position);
    }

    /**
     * An empty media path returns before anything changes. The add is recorded only when isRecord
     * is set and the track already had clips before it, so a first clip never reaches History.
     */
    fun addMediaClip(
        media: MediaClipData,
        originIndex: Int,
        isRecord: Boolean,
        inPoint: Long,
        outPoint: Long
    ) {
        if (TextUtils.isEmpty(media.mediaData.path)) {
            return
        }
        var isOperate: Boolean = false;
        if(isRecord){
            if(this.videoTimelineObj!!.getClipCount()>0){
                isOperate = true;
            }
        }
        this.videoTimelineObj!!.addClip(media, originIndex, inPoint, outPoint)
        seekTo()
        if(isOperate){
            // An originIndex of -1 is recorded as the clip count taken after the add. With three
            // clips before the add, the record gets index 4.
            var index: Int = originIndex;
            if(originIndex == -1){
                index = this.videoTimelineObj!!.getClipCount()
            }
            History.recordVideo(media.mediaData.path, index, media.mediaData.type, inPoint, outPoint);
        }
        com.iflytek.common.util.log.LogUtil.d(TAG, "timeline" + timelineObj!!.duration)
        // Published after the add and the seek, because the new clip changes the timeline length.
        ClipEvent.duration = timelineObj!!.duration
    }

    /**
     * Removes the clip at index through removeClip2. The media, transition, filter and crop
     * arguments are passed only to History, together with the captions captured before removal. If
     * removeClip2 fails, it returns false and changes nothing else.
     */
    fun replaceVideoClip3(
        index: Int,
        media: MediaClipData,
        transitionInfo: TransitionInfo,
        filterInfo: VideoClipFxInfo,
        cropInfo: CropInfo,
        isRecord: Boolean
    ): Boolean {
        // Taken before removal, because after removeClip2 the index no longer points at this clip
        // and its in and out points are gone.
        val captions = getCaptionsForClip(index)
        if (videoTimelineObj!!.removeClip2(index)) {
            refreshCaptions()
            if (isRecord) {
                History.recordVideoEdit(
                    media.mediaData.path,
                    index,
                    media.mediaData.type,
                    media.start,
                    media.end,
                    captions,
                    transitionInfo,
                    filterInfo,
                    cropInfo
                )
            }
            ClipEvent.duration =timelineObj!!.duration
            // seekTo stores what it is given, so from position 5000 this seeks to 4999 and
            // publishes 4999 as the new position.
            seekTo(ClipEvent.position-1)
            return true
        }
        return false
    }

    /**
     * Applies only trimIn and trimOut to the track. srcIn and srcOut reach History alone. The
     * duration is published after the seek, since trimming changes it.
     */
    fun updateVideoClipTrim(
        index: Int,
        srcIn: Long,
        srcOut: Long,
        trimIn: Long,
        trimOut: Long,
        isRecord: Boolean = true
    ) {
        videoTimelineObj!!.trimClip(index, trimIn, trimOut)
        seekTo()
        if (isRecord) {
            History.recordTrimVideo(index, srcIn, srcOut, trimIn, trimOut)
        }
        ClipEvent.duration = timelineObj!!.duration
    }
    fun getVideoClip(index: Int) = videoTimelineObj!!.getClip(index)
    fun getVideoClipVolume(index: Int): Float {return videoTimelineObj!!.getClipVolume(index)}
    fun applyVideoFx(info: VideoClipFxInfo?): Boolean {
        // info must be non-null, and its srcClipIndex picks the clip the effect is set on.
        return videoTimelineObj!!.setClipFx(getVideoClip(info!!.srcClipIndex),info)
    }
    fun applyTransition(info: TransitionInfo?): Boolean {
        return videoTimelineObj!!.setTransition(info)
    }
    fun setVideoClipVolume(index: Int, volume: Float) {videoTimelineObj!!.setClipVolume(index, volume)}
    /**
     * Moves the clip from index1 to index2, drops captions left empty, and seeks so that the frame
     * at the current position follows the new order.
     */
    fun setVideoClipSize(index1: Int, index2: Int) {
        videoTimelineObj!!.moveClip2(index1, index2)
        refreshCaptions()
        seekTo()
    }
    /**
     * Reuses one info object and overwrites its srcClipIndex for each clip. Afterwards it holds
     * the last index, the count minus one. With no clips the loop does not run and info is
     * unchanged. The results of applyVideoFx are ignored.
     */
    fun applyFxToAllClips(info: VideoClipFxInfo) {
        for (index in 0 until getVideoClipCount()) {
            info.srcClipIndex = index
            applyVideoFx(info)
        }
    }
    fun getVideoTransition(index: Int): NvsVideoTransition? {return videoTimelineObj!!.getTransitionByIndex(index)}
    fun getVideoFxInfos() = videoTimelineObj!!.getFxInfos()
    /**
     * Works like the crop branch of updateVideoClip, but takes the CropInfo directly and stores it
     * on the existing clip data instead of replacing the data.
     */
    fun setVideoCrop(index: Int, data: CropInfo) {
        isModified = true;
        val clipData = getVideos()[index];
        clipData.cropInfo = data;
        getVideos()[index] = clipData;
        videoTimelineObj!!.updateTransform(true,index, data.scaleX.toDouble(),data.rotationZ.toDouble(),data.transX.toDouble(),data.transY.toDouble(),false);
    }
    /**
     * An index of -1 is skipped, as in applyCrop.
     */
    fun setVideoTransform(index: Int, scale: Double, rotation: Double, transX: Double, transY: Double, flag: Boolean = false) {
        if(index != -1){
            videoTimelineObj!!.updateTransform(false, index, scale,rotation,transX,transY,flag);
        }
    }
    /**
     * Marks the project modified even when index is -1 and nothing is applied. cropFinishCB is
     * handed to the track, which decides when to call it.
     */
    fun applyCrop(cropInfo: CropInfo, index: Int, cropFinishCB: ((CropInfo) -> Unit)? = null,animFlag: Boolean = false) {
        isModified = true;
        if(index != -1){
            videoTimelineObj!!.applyCrop(cropInfo,index,cropFinishCB, animFlag);
        }
    }
    fun getVideoClipCount() = videoTimelineObj!!.getClipCount()

    // 音频片段管理
    fun addAudioClipFromFile(
        data: AudioClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip?= audioTimelineObj!!.addAudioClip(data, inPoint, outPoint, trimIn, srcIn, srcOut)
        if (isRecord && audioClip != null) {
            History.recordAudio(data, inPoint, outPoint, trimIn, trimOut, srcIn, srcOut)
        }
        return audioClip
    }

    /**
     * Makes the same track call as addAudioClipFromFile, but records it as a trim step carrying
     * prevIn, prevOut and prevIndex.
     */
    fun addAudioClipToTimeline(
        data: AudioClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Long,
        prevOut: Long,
        prevIndex: Long,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean = true
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip? = audioTimelineObj!!.addAudioClip(data, inPoint, outPoint, trimIn, srcIn, srcOut)
        if (isRecord && audioClip != null) {
            History.recordTrimAudio(
                data, inPoint, outPoint, trimIn, trimOut,
                prevIn, prevOut, prevIndex, srcIn, srcOut
            )
        }
        return audioClip
    }

    /**
     * Passes prevOut and targetIndex in the two slots where the other add methods pass srcIn and
     * srcOut. It records the step as a move that carries both the previous values and the target
     * index.
     */
    fun insertAudioClipAt(
        data: AudioClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Int,
        prevOut: Int,
        prevIndex: Long,
        srcIn: Int,
        srcOut: Int,
        targetIndex: Int,
        isRecord: Boolean = true
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip? =
            audioTimelineObj!!.addAudioClip(data, inPoint, outPoint, trimIn, prevOut, targetIndex)
        if (isRecord && audioClip != null) {
            History.recordMoveAudio(
                data, inPoint, outPoint, trimIn, trimOut,
                prevIn, prevOut, prevIndex, srcIn, srcOut, targetIndex
            )
        }
        return audioClip
    }

    /**
     * Adds nothing. It removes the audio identified by srcOut and, when the removal succeeds and
     * isRecord is set, records a repeat step with the other arguments. It returns the removal
     * result.
     */
    fun updateAudioClipInfo(
        data: AudioClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean = true
    ): Boolean {
        val flag = audioTimelineObj!!.removeAudio(srcOut)
        if (isRecord && flag) {
            History.recordAudioRepeat(
                data, inPoint, outPoint, trimIn, trimOut,
                srcIn, srcOut
            )
        }
        return flag
    }

    // 配音管理
    fun addDubAudioClip(
        data: DubClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Long,
        prevOut: Long,
        prevIndex: Long,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean = true
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip? = dubTimelineObj!!.addDubClip(data, inPoint, outPoint, trimIn, srcIn, srcOut)
        if (isRecord && audioClip != null) {
            History.recordTrimDub(
                data, inPoint, outPoint, trimIn, trimOut,
                prevIn, prevOut, prevIndex, srcIn, srcOut
            )
        }
        return audioClip
    }
    /**
     * Dub counterpart of insertAudioClipAt. prevOut and targetIndex take the srcIn and srcOut
     * slots, and the step is recorded as a dub move.
     */
    fun addDubAudio(
        data: DubClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Int,
        prevOut: Int,
        prevIndex: Long,
        srcIn: Int,
        srcOut: Int,
        targetIndex: Int,
        isRecord: Boolean = true
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip? = dubTimelineObj!!.addDubClip(data, inPoint, outPoint, trimIn, prevOut, targetIndex)
        if (isRecord && audioClip != null) {
            History.recordMoveDub(
                data, inPoint, outPoint, trimIn, trimOut,
                prevIn, prevOut, prevIndex, srcIn, srcOut, targetIndex
            )
        }
        return audioClip
    }

    /**
     * Plain dub add, recorded only when the track returned a clip. trimOut goes to History alone.
     */
    fun addDubClip(
        data: DubClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean
    ): NvsAudioClip? {
        val audioClip: NvsAudioClip? = dubTimelineObj!!.addDubClip(data, inPoint, outPoint, trimIn, srcIn, srcOut)
        if (isRecord && audioClip != null) {
            History.recordDub(
                data, inPoint, outPoint, trimIn, trimOut,
                srcIn, srcOut
            )
        }
        return audioClip
    }

    /**
     * Removes the dub identified by originOut. The record carries originIn and originOut together
     * with the new timing values.
     */
    fun updateDubClip(
        data: DubClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        originIn: Int,
        originOut: Int,
        isRecord: Boolean = true
    ): Boolean {
        val flag = dubTimelineObj!!.removeDub(originOut)
        if (isRecord && flag) {
            History.recordDubRepeat(
                data, inPoint, outPoint, trimIn, trimOut,
                originIn, originOut
            )
        }
        return flag
    }

    fun getSongs() = dubTimelineObj!!.getActiveSongs()
    /**
     * Read from the dub track on each access, not cached.
     */
    val dubCount get() = dubTimelineObj!!.getDubCount()

    // 字幕管理
    fun addCaptionClip(
        data: CaptionClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        originIndex: Int,
        isRecord: Boolean
    ): NvsTimelineCaption? {
        val caption: NvsTimelineCaption? = captionTimelineObj!!.createCaption(data, inPoint, outPoint, trimIn)
        if (isRecord && caption != null) {
            History.recordCaption(data, inPoint, outPoint, trimIn, originIndex)
        }
        return caption
    }

    /**
     * Moves the caption's in and out points. The record is made whenever isRecord is set, since
     * changeCaptionPoints gives back nothing to check. trimIn and trimOut go only to History.
     */
    fun updateCaptionTime(
        caption: NvsTimelineCaption,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Int,
        prevOut: Int,
        prevIndex: Int,
        isRecord: Boolean = true
    ) {
        captionTimelineObj!!.changeCaptionPoints(caption, inPoint, outPoint)
        if (isRecord) {
            History.recordTrimCaption(prevIndex, inPoint, outPoint, trimIn, trimOut, prevIn, prevOut)
        }
    }

    /**
     * The caption is built from data alone. Every timing argument is passed only to History as a
     * move step.
     */
    fun addCaption(
        data: CaptionClipData,
        inPoint: Long,
        outPoint: Long,
        trimIn: Long,
        trimOut: Long,
        prevIn: Int,
        prevOut: Int,
        prevIndex: Int,
        srcIn: Int,
        srcOut: Int,
        isRecord: Boolean = true
    ): NvsTimelineCaption? {
        val caption: NvsTimelineCaption? = captionTimelineObj!!.addCaption(data)
        if (isRecord && caption != null) {
            History.recordMoveCaption(
                data, inPoint, outPoint, trimIn, trimOut,
                prevIn, prevOut, prevIndex, srcIn, srcOut
            )
        }
        return caption
    }

    fun deleteCaption(delCaption: NvsTimelineCaption, data: CaptionClipData, originIndex: Int, isRecord: Boolean = true): Boolean {
        // Read before the delete so that the record gets the removed caption's span. For example,
        // in 2000000 and out 5000000 give a length of 3000000.
        val trimIn = delCaption.inPoint
        val trimOut = delCaption.outPoint
        val flag = captionTimelineObj!!.deleteCaption(delCaption)
        if (isRecord && flag) {
            History.replaceCaption(data, trimIn, trimOut, trimOut - trimIn, originIndex)
        }
        return flag
    }

    /**
     * Applies data to the existing caption object. origiData and origiIndex go to History only
     * when flag is set.
     */
    fun updateCaption(
        data: CaptionClipData,
        origiData: CaptionClipData,
        origiIndex: Int,
        caption: NvsTimelineCaption,
        flag: Boolean
    ) {
        captionTimelineObj!!.updateCaption(data, caption)
        if (flag) {
            History.recordEditCaption(data, origiData, origiIndex)
        }
    }

    /**
     * These properties read from the caption track on each access. Several return values whose
     * track method names differ from the property names. For example, captionLabel returns the
     * out-animation package id, captionText the animation package id, and captionCount the
     * animation period.
     */
    val captionDatas get() = captionTimelineObj!!.getAllCaptionData()
    val captionTimelines get() = captionTimelineObj!!.getCaptions()
    val captionLabel get() = captionTimelineObj!!.getOutAnimationPackageId()
    val captionPath get() = captionTimelineObj!!.getInAnimationPackageId()
    val captionText get() = captionTimelineObj!!.getAnimationPackageId()
    val captionState get() = captionTimelineObj!!.getInAnimationDuration()
    val captionCount get() = captionTimelineObj!!.getAnimationPeriod()
    fun setCaptionEnabled(flag: Boolean) {captionTimelineObj!!.setDrawRectEnabled(flag)}
    /**
     * setCaptionIndex sets the animation period, setCaptionState the in-animation duration, and
     * setCaptionMode the out-animation duration.
     */
    fun setCaptionIndex(index: Int) { captionTimelineObj!!.setAnimationPeriod(index);}
    fun setCaptionState(state: Int) { captionTimelineObj!!.setInAnimationDuration(state);}
    fun setCaptionMode(mode: Int) { captionTimelineObj!!.setOutAnimationDuration(mode);}
    /**
     * clearCaptions only updates the draw-rect visibility. Of the next three, resetVideoTimeline
     * restores volume, resetVideo mutes, and refreshVideo clears transitions.
     */
    fun clearCaptions() {captionTimelineObj!!.updateDrawRectVisibility()}
    fun resetVideoTimeline() {videoTimelineObj!!.restoreVolume()}
    fun resetVideo() {videoTimelineObj!!.muteVolume()}
    fun refreshVideo() {videoTimelineObj!!.clearTransitions()}
    fun addCaptionListener(listener: CaptionTimeline.CaptionListener) {captionTimelineObj!!.setListener(listener)}
    fun selectCaption(mCurCaption: NvsTimelineCaption) {captionTimelineObj!!.selectCaption(mCurCaption)}
    val captionLimit get() = captionTimelineObj!!.getOutAnimationDuration()
    /**
     * Uses the clip's timeline in and out points to ask the caption track for caption data in that
     * range. getCaptionsInClip does the same but returns the caption objects.
     */
    fun getCaptionsForClip(index: Int): ArrayList<CaptionClipData> {
        val clip = videoTimelineObj!!.getClip(index)
        return captionTimelineObj!!.getCaptionDataInRange(clip.inPoint, clip.outPoint)
    }
    fun moveCaption(prePointF: PointF, nowPointF: PointF, caption: NvsTimelineCaption, flag: Boolean = true) {
        captionTimelineObj!!.moveCaption(prePointF,nowPointF,caption,flag)
    }

    fun transformCaption(captionWidth: Float, captionSpecial: PointF?, captionRotation: Float, caption: NvsTimelineCaption) {
        captionTimelineObj!!.scaleRotateCaption(captionWidth,captionSpecial,captionRotation,caption)
    }

    fun getCaptionsInClip(index: Int): ArrayList<NvsTimelineCaption> {
        val clip = videoTimelineObj!!.getClip(index)
        return captionTimelineObj!!.getCaptionsInRange(clip.inPoint, clip.outPoint)
    }

    fun updateCaptionByUuid(uuid: String, caseIndex: Int): Boolean {
        return captionTimelineObj!!.applyAnimationByType(uuid, caseIndex)
    }

    /**
     * liveWindow must already be set by bindLiveWindow, or the !! throws.
     */
    fun updateCaptionRect(drawRect: DrawRect) {
        captionTimelineObj!!.bindDrawRect(drawRect, liveWindow!!)
    }

    fun commitCaptions() {
        captionTimelineObj!!.clearSelection()
    }

    // 添加后立即移除 logo 贴纸
    private fun addLogoSticker(){
        animatedSticker = timelineObj!!.addCustomAnimatedSticker(0, timelineObj!!.duration, "com.evdatix.aiclips", "assets:/logo.png");
        if (animatedSticker != null) {
            timelineObj!!.removeAnimatedSticker(animatedSticker);
        }
    }

    // 项目管理
    fun setModifiedFlag(modified: Boolean) {isModified = modified}
    fun isModifiedFlag(): Boolean { return isModified }
    /**
     * Copies every reference into locals at the start of the IO coroutine, so the null check and
     * the save use the same objects even if release clears the fields meanwhile. If any is null,
     * nothing is saved and no error is reported.
     */
    fun saveProject(name: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val helper = timeLineDataHelper
            val timeline = timelineObj
            val video = videoTimelineObj
            val dub = dubTimelineObj
            val audio = audioTimelineObj
            val caption = captionTimelineObj
            if (helper == null || timeline == null || video == null || dub == null || audio == null || caption == null) {
                return@launch
            }
            helper.save(
                name, timeline, video, dub, audio, caption
            )
        }
    }
    /**
     * Unlike saveProject, it reads the fields again after the null check, and it also needs
     * workDataHelper to be set.
     */
    fun saveWork(name: String, status: Int, compilePath: String, workId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            if (timelineObj == null || videoTimelineObj == null) {
                return@launch
            }
            workDataHelper!!.save(name, timelineObj!!, videoTimelineObj!!, status, compilePath, workId)
        }
    }
    /**
     * The listener is installed before the compile starts, so the finish and fail callbacks
     * capture this call's callback, path, sourceType and workId. The whole timeline is compiled,
     * from 0 to its current duration, to compilePath.
     */
    fun compileTimeline(callBack: (Int) -> Unit, name: String, c: Context, compilePath: String, sourceType: Int, workId: String) {
        workName = name;
        setCompileListener(callBack,compilePath, sourceType, workId);

        // 显示合成中对话框
        customDialog = LoadingDialog(c, "合成中");
        customDialog.show();

        TimelineCompiler.compileTimeline(context, timelineObj!!,compilePath,0L,timelineObj!!.duration)
    }
    /**
     * On success, the logo sticker is added and removed, the compile configurations are cleared,
     * the work is saved with sourceType as its status, and callBack gets 1. On failure, callBack
     * gets 0 after a toast. CompileCompletedListener is installed as well.
     */
    private fun setCompileListener(callBack: (Int) -> Unit,compilePath: String, sourceType: Int, workId: String) {
        context!!.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            override fun onCompileFinished(nvsTimeline: NvsTimeline) {
                addLogoSticker()
                customDialog.dismiss()
                context!!.setCompileConfigurations(null)
                saveWork(workName, sourceType, compilePath, workId)
                callBack(1);
            }
            override fun onCompileProgress(nvsTimeline: NvsTimeline, progress: Int) {}
            override fun onCompileFailed(nvsTimeline: NvsTimeline) {
                customDialog.dismiss()
                ToastUtils.showShort("合成失败")
                callBack(0);
            }
        })
        context!!.setCompileCallback2(CompileCompletedListener)
    }
    /**
     * Returns false for null input or when no context instance is available, and otherwise the
     * SDK's result.
     */
    fun removeTimeline(timeline: NvsTimeline?): Boolean {
        if (timeline == null) {
            return false
        }
        return NvsStreamingContext.getInstance()?.removeTimeline(timeline) ?: false
    }

    // 播放控制
    fun seekTo(position: Long = ClipEvent.position, seekFlag: Int = 4) {
        context!!.seekTimeline(timelineObj, position, 1, seekFlag)
        ClipEvent.position = position
        if(position == ClipEvent.duration){
            ClipEvent.playState = 3
        }
    }
    /**
     * Clears isPlaying so that EOF moves the position to the end and sets state 3. The state is
     * set to -1 before playback, and the position ticks then change it to 0.
     */
    fun playRange(start: Long = ClipEvent.position, end: Long = timelineObj!!.duration) {
        isPlaying = false
        ClipEvent.playState = -1
        context!!.playbackTimeline(
            timelineObj,
            start,
            end,
            1,
            true,
            512
        )
    }
    /**
     * Sets isPlaying so that EOF keeps the last position and sets state 2. Only that EOF branch
     * and playRange set it back to false.
     */
    fun playTimeline(start: Long, end: Long) {
        isPlaying = true;
        context!!.playbackTimeline(
            timelineObj,
            start, end, 1, true,
            512
        )
    }
    fun stopPlayback() {context!!.stop()}
    fun refreshCaptions() {captionTimelineObj!!.removeEmptyCaptions()}

    /**
     * Returns at once on a successful status, leaving that case to onCompileFinished. Otherwise it
     * dismisses the dialog, as onCompileFailed also does, and clears the compile configurations.
     */
    object CompileCompletedListener : NvsStreamingContext.CompileCallback2 {
        override fun onCompileCompleted(timeline: NvsTimeline?, status: Boolean) {
            if (status) {
                return
            }
            customDialog.dismiss()
            context!!.setCompileConfigurations(null)
        }
    }

    fun getTimelineResolution() = timeLineDataHelper!!.getResolution()
    /**
     * Returns the timeline's Boolean result, which applyRatioSize uses to choose its path.
     */
    fun changeVideoSize(width: Int, height: Int) = timelineObj!!.changeVideoSize(width, height)
    fun reserved() {}

    /**
     * Tries the given size first. If the timeline accepts it, captions are brought back inside,
     * the frame is rendered again, and the ratio is recorded and published. If the size is
     * refused, applyRatio retries with the size RatioData gives for the ratio. Exceptions from the
     * caption step are caught so the rest still runs. Only the applyRatio path stores the ratio in
     * AppSettings.
     */
    fun applyRatioSize(ratio: Float, width: Int, height: Int,isRecord: Boolean){
        val changeSize = changeVideoSize(width, height)
        if (changeSize){
            try {
                adjustCaptionPositions(width, height);
            }catch (e:Exception){
            }
            seekTo();
            if(isRecord){
                History.recordRatio(ClipEvent.ratio,ratio);
            }
            ClipEvent.ratio = ratio;
        }else{
            applyRatio(ratio,isRecord);
        }
    }

    /**
     * Returns the object itself, for callers that expect an instance.
     */
    val instance: Timeline get() = this

    /** Puts back a ratio left without a choice (the ratio dialog's back key); no history record. */
    fun restoreRatio(ratio: Float) = applyRatio(ratio, false)

    /**
     * Rounds the width down to a multiple of 4 and the height down to a multiple of 2, so 1082 by
     * 1921 becomes 1080 by 1920. The result of changeVideoSize is not checked here.
     */
    fun applyRatio(ratio: Float, isRecord: Boolean = true) {
        val width = RatioData.getWidth(ratio);
        val height = RatioData.getHeight(ratio);
        val wide = width - (width % 4);
        val high = height - (height % 2);
        changeVideoSize(wide, high)
        try {
            adjustCaptionPositions(wide, high);
        }catch (e:Exception){
        }
        seekTo();
        // History gets the old ratio from ClipEvent before the next line overwrites it, so the
        // record holds both sides of the change.
        if(isRecord){
            History.recordRatio(ClipEvent.ratio,ratio);
        }
        ClipEvent.ratio = ratio;
        AppSettings.setRatio(ratio.toString());
    }

    /**
     * Translations are compared by absolute value with half the new size, using integer division.
     * A caption already marked out on an axis is snapped to that edge with its sign kept, and once
     * isOut is set no bounds check is made. Otherwise, a caption past the half size is snapped and
     * marked. With height 1920, y 1000 exceeds 960 and becomes 870; with width 1080, x -600
     * becomes -520. Flags are only set here, never cleared.
     */
    fun adjustCaptionPositions(width: Int, height: Int){
        val captionDatas = this.captionDatas;
        for(i in captionDatas.indices){
            val caption = captionDatas[i];
            var x = caption.caption.captionTranslation.x;
            var y = caption.caption.captionTranslation.y;
            if(caption.data.isOut_y){
                y = if (y > 0){
                    (height / 2 - 90).toFloat();
                }else{
                    (-(height / 2 - 90)).toFloat();
                }
            }
            if(caption.data.isOut_x){
                x = if (x > 0){
                    (width / 2 - 20).toFloat();
                }else{
                    (-(width / 2 - 20)).toFloat();
                }
            }
            if(caption.data.isOut){
                caption.caption.captionTranslation = PointF(x,y);
                continue;
            }
            if(Math.abs(y) > height / 2){
                y = if (y > 0){
                    (height / 2 - 90).toFloat();
                }else{
                    (-(height / 2 - 90)).toFloat();
                }
                caption.data.isOut_y = true;
                caption.data.isOut = true;
            }
            if(Math.abs(x) > width / 2){
                x = if (x > 0){
                    (width / 2 - 20).toFloat();
                }else{
                    (-(width / 2 - 20)).toFloat();
                }
                caption.data.isOut_x = true;
                caption.data.isOut = true;
            }
            if(caption.data.isOut){
                caption.caption.captionTranslation = PointF(x,y);
            }
        }
    }

    fun registerFont(path: String): String = context!!.registerFontByFilePath(path)
    /**
     * The package id the SDK writes goes into a new StringBuilder that is then dropped, so callers
     * get only the install result.
     */
    fun installAssetPackage2(filePath: String, licensePath: String?, type: Int) = context!!.assetPackageManager.installAssetPackage(
        filePath,
        licensePath, type, true, StringBuilder())
    fun getAllTransitionNames(): List<String> = context!!.allBuiltinVideoTransitionNames
    /**
     * Only records. Unlike updateVideoClipWithOrigin, it does not apply data to the clip.
     */
    fun recordVideoClipChange(i: Int, data: VideoClipData, origidata: VideoClipData, flag: Boolean = true) {
        if(flag){
            History.recordCorrection(i,origidata,data);
        }
    }

    /**
     * Every clip-data read and write in this object goes through this list from the video track.
     */
    fun getVideos(): ArrayList<VideoClipData> = videoTimelineObj!!.videoDatas

}
