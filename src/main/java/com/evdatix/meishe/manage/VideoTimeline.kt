/*
 * Wraps one NvsVideoTrack, appended lazily to the given timeline, and keeps two lists beside it:
 * videoDatas, one settings record per clip, and videoTransitions, one record per source clip
 * index. Adding, removing and moving clips change the track and videoDatas at the same index, and
 * then call resetTransitions, because clip indices shift. applyMediaEffects builds each new clip's
 * effect chain. applyCrop and updateTransform edit the Transform 2D and Mask Generator effects,
 * then rebuild the clip's videoDatas entry through updateVideoData and can record History steps.
 * The JSON builders read the track and both lists, so videoDatas must stay index-aligned with the
 * track's clips.
 */
package com.evdatix.meishe.manage

import android.text.TextUtils
import android.util.Log

import app.media.ColorParamConverter

import com.iflytek.common.util.log.LogUtil

import com.meicam.sdk.NvsMaskRegionInfo
import com.meicam.sdk.NvsPosition2D
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoTrack
import com.meicam.sdk.NvsVideoTransition

import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.TransitionData
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.data.VideoClipFxInfo

import java.util.ArrayList
import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

/**
 * 视频时间线封装
 * 负责管理视频轨道上的所有操作
 */
class VideoTimeline(private val timeline: NvsTimeline) {
    
    /**
     * Log tag used by addVideoData.
     */
    private val tag = "VideoTimeline"
    
    /**
     * The track is appended on first access, not at construction, so a VideoTimeline that is never
     * used adds no track, and each instance appends at most one.
     */
    private val videoTrack: NvsVideoTrack by lazy {
        timeline.appendVideoTrack()
    }
    
    /**
     * Stays true until muteVolume runs and goes back to true in restoreVolume; buildVideoJson
     * writes it into every clip entry as "originvolume".
     */
    private var originVolume = true
    /**
     * Left and right gain saved by muteVolume; both start at 0f, so calling restoreVolume before
     * any mute sets the track gain to 0, 0.
     */
    private var originalLeftVolume = 0f
    private var originalRightVolume = 0f
    
    /**
     * Index i describes track clip i; the property cannot be reassigned from outside, but the list
     * itself is mutable.
     */
    var videoDatas = ArrayList<VideoClipData>()
        private set
    
    /**
     * Holds at most one record per srcClipIndex, enforced by saveTransition; resetTransitions does
     * not touch it, only clearTransitions empties it.
     */
    val videoTransitions: ArrayList<TransitionData> by lazy {
        ArrayList<TransitionData>()
    }
    
    /**
     * 获取视频片段数量
     */
    fun getClipCount(): Int {
        return videoTrack.clipCount
    }
    
    /**
     * 获取指定索引的视频片段
     */
    fun getClip(index: Int): NvsVideoClip {
        return videoTrack.getClipByIndex(index)
    }
    
    /**
     * 添加视频片段
     */
    fun addClip(meida: MediaClipData, idx: Int, start: Long, out: Long) {
        // start and out are multiplied by 1000 below, so a range of 2000 to 5000 reaches the track
        // as 2000000 to 5000000.
        val path = meida.mediaData.path

        // Only an idx in [0, clipCount) inserts before that clip; -1, clipCount or any other value
        // appends. With 3 clips, idx 3 appends.
        val videoClip = if (idx >= 0 && idx<videoTrack.clipCount) {
            // 在指定位置插入片段
            videoTrack.insertClip(path, start * 1000, out * 1000, idx)
        } else {
            videoTrack.appendClip(path, start * 1000, out * 1000)
        }

        // For clips whose videoType is 1, image motion is switched off and pan-and-scan is set to
        // (0, 1) before effects are applied.
        if (videoClip.videoType == 1) {
            videoClip.setImageMotionAnimationEnabled(false)
            videoClip.setImageMotionMode(0)
            videoClip.setPanAndScan(0f, 1f)
        }
        
        // idx is passed unchanged, so -1 for an appended clip, which decides how applyMediaEffects
        // computes the crop scale.
        applyMediaEffects(idx, meida, videoClip)
        // The insert shifts the clips that follow, so the transitions on the track are reset for
        // every gap.
        resetTransitions()
        
        // The settings record goes to the same position: -1 appends, any other idx inserts at idx.
        addVideoData(idx, meida)
    }
    
    /**
     * 删除视频片段
     */
    fun removeClip2(index: Int): Boolean {
        // Transitions are reset only when the track reports success, while the videoDatas entry at
        // index is removed in both cases.
        val ret = videoTrack.removeClip(index, false)
        if (ret) {
            resetTransitions()
        }
        videoDatas.removeAt(index)
        return ret
    }
    
    /**
     * 移动视频片段
     */
    fun moveClip2(fromIndex: Int, toIndex: Int) {
        // videoDatas mirrors the move by removing and then reinserting; for [A, B, C], moving 0 to
        // 2 gives [B, C, A].
        videoTrack.moveClip(fromIndex, toIndex)
        resetTransitions()
        val moved = videoDatas.removeAt(fromIndex)
        videoDatas.add(toIndex, moved)
    }
    
    /**
     * 裁剪视频片段
     */
    fun trimClip(index: Int, start: Long, end: Long) {
        // Unlike addClip, start and end reach the clip without the ×1000 scaling, and videoDatas
        // is not updated here.
        val clip = videoTrack.getClipByIndex(index)
        clip.changeTrimInPoint(start, true)
        clip.changeTrimOutPoint(end, true)
    }
    
    /**
     * 静音
     */
    fun muteVolume() {
        // The current track gain is saved before it is zeroed so that restoreVolume() can put it
        // back. The pair is saved only when the track is not already muted.
        if (originVolume) {
            originalLeftVolume = videoTrack.volumeGain.leftVolume
            originalRightVolume = videoTrack.volumeGain.rightVolume
        }
        originVolume = false
        videoTrack.setVolumeGain(0f, 0f)
    }
    
    /**
     * 恢复音量
     */
    fun restoreVolume() {
        // Puts back whatever pair muteVolume last saved, whether or not the track is currently
        // muted.
        videoTrack.setVolumeGain(originalLeftVolume, originalRightVolume)
        originVolume = true
    }
    
    /**
     * 获取指定片段的音量
     */
    fun getClipVolume(index: Int): Float {
        // Reads only the left channel; setClipVolume writes the same value to both channels, so
        // the two stay equal when set through this class.
        return videoTrack.getClipByIndex(index).volumeGain.leftVolume
    }
    
    /**
     * 设置指定片段的音量
     */
    fun setClipVolume(index: Int, volume: Float) {
        videoTrack.getClipByIndex(index).setVolumeGain(volume, volume)
    }
    
    /**
     * 清空所有片段
     */
    fun clearClips() {
        // Only clips and videoDatas are cleared; videoTransitions records remain until
        // clearTransitions is called.
        videoTrack?.removeAllClips()
        videoDatas.clear()
    }
    
    /**
     * 获取片段URL
     */
    fun getFirstClipUrl(): String {
        return if (getClipCount() == 0) {
            ""
        } else {
            "file://" + getClip(0).filePath
        }
    }
    
    /**
     * 设置转场
     */
    fun setTransition(info: TransitionInfo?): Boolean {
        // Returns false when there is no info, no source clip index (-1), or fewer than two clips,
        // since a transition needs a following clip.
        if (info == null) return false
        if (info.srcClipIndex == -1) return false
        if (getClipCount() <= 1) return false
        
        // The transition mode picks a builtin transition by id or a packaged one by package id at
        // the same source index.
        val transition = if (info.transitionMode == TransitionInfo.TRANSITIONMODE_BUILTIN) {
            videoTrack.setBuiltinTransition(info.srcClipIndex, info.transitionId)
        } else {
            videoTrack.setPackagedTransition(info.srcClipIndex, info.transitionId)
        }
        // When the track returns no transition, nothing is saved but the method still returns
        // true, so true means only that the guards passed.
        if (transition != null) {
            info.setVideoTransition(transition)
            // The duration comes from info.transitionInterval; the saved record then lets
            // getTransitionsJson export it.
            transition.setVideoTransitionDuration(info.transitionInterval, 1)
            saveTransition(info)
        }
        return true
    }
    
    /**
     * 添加转场
     */
    fun saveTransition(info: TransitionInfo?) {
        // Works as an upsert keyed by srcClipIndex: saving index 2 twice leaves one record that
        // holds the later id, mode and interval.
        if (info == null) return
        
        var idx = -1
        for (i in 0 until videoTransitions.size) {
            if (info.srcClipIndex == videoTransitions[i].srcClipIndex) {
                idx = i
                break
            }
        }
        
        if (idx == -1) {
            val model = TransitionData(
                info.srcClipIndex,
                info.transitionId,
                info.transitionMode,
                info.transitionInterval
            )
            videoTransitions.add(model)
        } else {
            videoTransitions[idx].transitionId = info.transitionId
            videoTransitions[idx].transitionMode = info.transitionMode
            videoTransitions[idx].transitionInterval = info.transitionInterval
        }
    }
    
    /**
     * 清空所有转场
     */
    fun clearTransitions() {
        videoTransitions.clear()
    }
    
    /**
     * 重置所有转场为无转场
     */
    private fun resetTransitions() {
        // For N clips, passes an empty builtin id to source indices 0 through N-2; with 4 clips
        // that is indices 0, 1 and 2. With fewer than two clips there is no gap and nothing is
        // called.
        if (videoTrack.clipCount >= 2) {
            for (i in 1 until videoTrack.clipCount) {
                videoTrack.setBuiltinTransition(i - 1, "")
            }
        }
    }
    
    /**
     * 为片段设置特效
     */
    fun setClipFx(clip: NvsVideoClip, info: VideoClipFxInfo?): Boolean {
        // Only the passed clip is changed; info.srcClipIndex is checked to be set but is not used
        // to look up a clip.
        if (info == null) return false
        if (info.srcClipIndex == -1) return false
        if (getClipCount() < 1) return false
        
        // removeUnknownFx returns true for any non-null clip, so a non-null clip always gets the
        // new fx, followed by a seek to ClipEvent.position with mode 0.
        if (removeUnknownFx(clip)) {
            applyFx(clip, info)
            Timeline.seekTo(ClipEvent.position, 0)
            return true
        }
        return false
    }
    
    /**
     * 创建VideoClip特效信息
     */
    private fun applyFx(clip: NvsVideoClip, info: VideoClipFxInfo?) {
        // An empty fxId returns before anything is appended, leaving the clip with only the
        // effects removeUnknownFx kept.
        if (info == null) return
        
        var fx: NvsVideoFx? = null
        val fxId = info.fxId
        
        if (TextUtils.isEmpty(fxId)) {
            return
        }
        
        val fxMode = info.fxMode
        val fxIntensity = info.fxIntensity
        val keyFrameInfoMap = info.keyFrameInfoMap
        
        // fxMode 0 appends a builtin fx; any other mode appends a packaged fx, and only that path
        // applies keyframes.
        if (fxMode == 0) {
            fx = clip.appendBuiltinFx(fxId)
            fx?.setFilterIntensity(fxIntensity)
        } else {
            fx = clip.appendPackagedFx(fxId)
            fx?.setFilterIntensity(fxIntensity)
            
            // Each keyFrameInfoMap entry sets "Filter Intensity" to its value at its key
            // timestamp, on top of the constant intensity set just above.
            keyFrameInfoMap?.forEach {
                val currentStamp = it.key
                val keyFrameValue = it.value
                
                fx?.let {
                    it.setFloatValAtTime("Filter Intensity", keyFrameValue, currentStamp)
                } ?: Log.e("filternullkeyFrameValue", "the fx is null when set keyFrameValue")
            }
        }
    }
    
    /**
     * 更新变换属性
     */
    fun updateTransform(
        noPush: Boolean, 
        pos: Int, 
        scans: Double, 
        rotate: Double, 
        x: Double, 
        y: Double, 
        help: Boolean = false
    ) {
        // Searches the clip's regular fx list, not the raw list, for the first builtin (type 0)
        // Transform 2D, which is the one applyMediaEffects appends; the loop stops after it.
        val clip = videoTrack.getClipByIndex(pos)
        
        for (i in 0 until clip.fxCount) {
            val fx = clip.getFxByIndex(i)
            if (fx.videoFxType == 0 && "Transform 2D" == fx.builtinVideoFxName) {
                // One scans value drives both Scale X and Scale Y, so the transform always keeps
                // the aspect ratio.
                fx.setFloatVal("Scale X", scans)
                fx.setFloatVal("Scale Y", scans)
                fx.setFloatVal("Rotation", rotate)
                fx.setFloatVal("Trans X", x)
                fx.setFloatVal("Trans Y", y)
                // The timeline is refreshed before the bookkeeping below, so the change shows even
                // when neither help nor noPush is set.
                refreshTimeline(ClipEvent.position)
                if (help || noPush) {
                    // A copy is taken before the live model is changed, to serve as the
                    // before-state for History.
                    val oldModel = Timeline.getVideos()[pos].copy()
                    val model = Timeline.getVideos()[pos]
                    // oldInfo is the live model's cropInfo (or a new one) and gets the new
                    // transform values; newInfo comes from the copy and supplies the region and
                    // window sizes passed to updateVideoData.
                    val oldInfo = model.cropInfo ?: CropInfo()
                    val newInfo = oldModel.cropInfo
                    
                    oldInfo.scaleX = scans.toFloat()
                    oldInfo.scaleY = scans.toFloat()
                    oldInfo.rotationZ = rotate.toFloat()
                    oldInfo.transX = x.toFloat()
                    oldInfo.transY = y.toFloat()
                    model.cropInfo = oldInfo
                    Timeline.getVideos()[pos] = model
                    
                    val cutWindow = floatArrayOf(
                        newInfo!!.cutViewWidth.toFloat(),
                        newInfo.cutViewHeight.toFloat()
                    )
                    val liveWindow = floatArrayOf(
                        newInfo.liveWindowWidth.toFloat(),
                        newInfo.liveWindowHeight.toFloat()
                    )
                    // Rebuilds the videoDatas entry from the clip's current fx, so it picks up the
                    // values just written.
                    updateVideoData(pos, newInfo.regionData, cutWindow, liveWindow)
                    
                    // scaleY is left out of the comparison because it always equals scaleX here; a
                    // history step is recorded only when a value changed and noPush is false.
                    if (newInfo.scaleX != oldInfo.scaleX ||
                        newInfo.rotationZ != oldInfo.rotationZ ||
                        newInfo.transX != oldInfo.transX ||
                        newInfo.transY != oldInfo.transY
                    ) {
                        if (!noPush) {
                            History.recordAdjust(pos, oldModel, model)
                        }
                    }
                }
                break
            }
        }
    }
    
    /**
     * 应用裁剪
     */
    fun applyCrop(cropInfo: CropInfo, videoPosion: Int, result: ((CropInfo) -> Unit)?, help: Boolean) {
        // cutScaleX is the user's zoom level and realScale the fill ratio; the engine's scale is
        // their quotient.
        val scale = cropInfo.cutScaleX
        val x = cropInfo.cutTransX
        val y = cropInfo.cutTransY
        val realScale = cropInfo.realScale
        val cutWidth = cropInfo.cutViewWidth
        val cutHeight = cropInfo.cutViewHeight
        val liveWidth = cropInfo.liveWindowWidth
        val liveHeight = cropInfo.liveWindowHeight
        val regionData = cropInfo.regionData
        
        val clip = videoTrack.getClipByIndex(videoPosion)
        val oldModel = videoDatas[videoPosion].copy()
        val newModel = videoDatas[videoPosion]
        
        var transFx: NvsVideoFx? = null
        var maskFx: NvsVideoFx? = null
        
        // Searches the raw fx list; if a name occurs more than once, the last match is used.
        for (i in 0 until clip.rawFxCount) {
            val fx = clip.getRawFxByIndex(i)
            when (fx.builtinVideoFxName) {
                "Transform 2D" -> {
                    transFx = fx
                }
                "Mask Generator" -> {
                    maskFx = fx
                }
            }
        }
        
        // A missing Transform 2D is created with normalized coordinates, so the translations below
        // are in the engine's normalized units, not pixels.
        if (transFx == null) {
            transFx = clip.appendRawBuiltinFx("Transform 2D")
            transFx!!.setBooleanVal("Is Normalized Coord", true)
        }
        
        transFx?.let {
            // Example: scale 2, realScale 1, x 100, liveWidth 1000 gives scaleX 2 and transX
            // 2*100/1000/2*2 = 0.2; y 50 with liveHeight 500 gives transY -0.2. Y is negated, and
            // transY also multiplies by scaleX.
            if (liveWidth != 0) {
                val fillScaleRatio = realScale
                val userScaleLevel = scale
                val scaleX = userScaleLevel / fillScaleRatio
                val scaleY = userScaleLevel / fillScaleRatio

                val transX = (2 * x / liveWidth / userScaleLevel * scaleX).toDouble()
                val transY = -(2 * y / liveHeight / userScaleLevel * scaleX).toDouble()

                it.setFloatVal(
                    "Scale X",
                    scaleX.toDouble()
                )
                it.setFloatVal(
                    "Scale Y",
                    scaleY.toDouble()
                )
                it.setFloatVal(
                    "Trans X",
                    transX
                )
                it.setFloatVal(
                    "Trans Y",
                    transY
                )
            } else {
                // With no live window width, the transform falls back to identity: scale 1, no
                // translation.
                it.setFloatVal("Scale X", 1.0)
                it.setFloatVal("Scale Y", 1.0)
                it.setFloatVal("Trans X", 0.0)
                it.setFloatVal("Trans Y", 0.0)
            }
        }
        
        // A newly created mask is tagged with the "CROP" attachment; an existing one keeps its
        // attachment.
        if (maskFx == null) {
            maskFx = clip.appendRawBuiltinFx("Mask Generator")
            maskFx!!.setAttachment("Mask_TYPE", "CROP")
        }
        
        maskFx?.let {
            val mask = CropInfo()
            
            // The fallback region is five points: the four corners of the normalized square from
            // -1 to 1, then (-1, 0).
            val quadRegion = floatArrayOf(
                -1f, 1f,
                1f, 1f,
                1f, -1f,
                -1f, -1f,
                -1f, 0f
            )
            
            mask.regionData = cropInfo.regionData ?: quadRegion
            
            val regionInfo = buildMaskRegionInfo(mask)
            // RGB is kept, the region is not inverted and the edge is not feathered, so only the
            // crop region's shape changes what shows.
            it.setBooleanVal("Keep RGB", true)
            it.setBooleanVal("Inverse Region", false)
            it.setArbDataVal("Region Info", regionInfo)
            it.setFloatVal("Feather Width", 0.0)
        }
        
        // newModel is the same object as videoDatas[videoPosion] at this point; its cropInfo is
        // replaced by the argument and mirrored into Timeline's list.
        refreshTimeline(ClipEvent.position)
        
        newModel.cropInfo = cropInfo
        Timeline.getVideos()[videoPosion] = newModel
        
        val cutWindow = floatArrayOf(cutWidth.toFloat(), cutHeight.toFloat())
        val liveWindow = floatArrayOf(liveWidth.toFloat(), liveHeight.toFloat())
        // updateVideoData then replaces the videoDatas entry with a record rebuilt from the fx,
        // multiplying the stored scale by realScale to get cutScaleX back.
        updateVideoData(videoPosion, regionData, cutWindow, liveWindow, realScale)
        
        // The callback receives the cropInfo that was passed in, not the rebuilt record.
        result?.invoke(newModel.cropInfo!!)
        
        // History is recorded only when help is true, using the copy taken before any change.
        if (help) {
            History.recordCutView(videoPosion, oldModel, newModel)
        }
    }
    
    /**
     * 构建遮罩区域信息
     */
    private fun buildMaskRegionInfo(info: CropInfo): NvsMaskRegionInfo {
        // Reads the flat array as x, y pairs; [-1, 1, 1, 1, 1, -1, -1, -1] becomes four points.
        // With null or fewer than 8 floats, the region is still added but with no points.
        val regionData = info.regionData
        val regionInfo = NvsMaskRegionInfo()
        val points = ArrayList<NvsPosition2D>()
        
        if (regionData != null && regionData.size >= 8) {
            var i = 0
            while (i < regionData.size) {
                val x = regionData[i]
                i++
                val y = regionData[i]
                i++
                points.add(NvsPosition2D(x, y))
            }
        }
        
        val regionData2 = NvsMaskRegionInfo.RegionInfo(0)
        regionData2.setPoints(points)
        regionInfo.addRegionInfo(regionData2)
        return regionInfo
    }
    
    /**
     * 应用媒体特效
     */
    private fun applyMediaEffects(index: Int, meida: MediaClipData, clip: NvsVideoClip) {
        // Run only from addClip, so every new clip gets a fresh chain of these effects, built from
        // the media's values.
        val media = meida.mediaData
        
        // Known effects are removed first so that re-applying does not duplicate them; unknown
        // effects stay.
        removeKnownFx(clip)

        // On a clip with no other effects, Color Property, Vignette, Sharpen and Transform 2D land
        // at indices 0 to 3, so one extra fx makes fxCount 5, the case that getFilterJson and
        // getFxInfos read at index 4.
        val fx = clip.appendBuiltinFx("Color Property")
        if (fx != null) {
            // Slider values from the media are converted to engine values; updateVideoData
            // converts them back with toSliderValue.
            val brightness = ColorParamConverter().toEffectValue(media.brightness, "Brightness")
            val contrast = ColorParamConverter().toEffectValue(media.contrast, "Contrast")
            val saturation = ColorParamConverter().toEffectValue(media.saturation, "Saturation")
            fx.setFloatVal("Brightness", brightness.toDouble())
            fx.setFloatVal("Contrast", contrast.toDouble())
            fx.setFloatVal("Saturation", saturation.toDouble())
        }
        val degree = ColorParamConverter().toEffectValue(media.degree, "Degree")
        clip.appendBuiltinFx("Vignette").setFloatVal("Degree", degree.toDouble())

        val amount = ColorParamConverter().toEffectValue(media.amount, "Amount")
        clip.appendBuiltinFx("Sharpen").setFloatVal("Amount", amount.toDouble())

        val transform2d = clip.appendBuiltinFx("Transform 2D")
        if (transform2d != null) {
            transform2d.setFloatVal("Scale X", media.scaleX.toDouble())
            transform2d.setFloatVal("Scale Y", media.scaleY.toDouble())
            transform2d.setFloatVal("Rotation", media.rotationZ.toDouble())
            transform2d.setFloatVal("Trans X", media.transX.toDouble())
            transform2d.setFloatVal("Trans Y", media.transY.toDouble())
        }

        // A crop is rebuilt only when the media has a region; the raw fx are appended here without
        // searching for existing ones.
        if (media.regionData != null) {
            val transFx = clip.appendRawBuiltinFx("Transform 2D")
            val maskFx = clip.appendRawBuiltinFx("Mask Generator")
            transFx.setBooleanVal("Is Normalized Coord", true)
            var scaleX = media.cutScaleX.toDouble()
            var scaleY = media.cutScaleY.toDouble()
            val transX = media.cutTransX.toDouble()
            val transY = media.cutTransY.toDouble()

            // For an insert (index not -1), both scales become cutScaleX / realScale, e.g. 3 / 1.5
            // = 2. For an append, cutScaleX and cutScaleY are used as stored. Translations are
            // never converted.
            if(index != -1) {
                val fillScaleRatio = media.realScale
                scaleX = (media.cutScaleX / fillScaleRatio).toDouble()
                scaleY = scaleX
            }
            transFx.setFloatVal("Scale X", scaleX)
            transFx.setFloatVal("Scale Y", scaleY)
            transFx.setFloatVal("Trans X", transX)
            transFx.setFloatVal("Trans Y", transY)

            // The stored region becomes the mask with the same settings that applyCrop uses.
            val mask = CropInfo()
            mask.rotationZ = 0f
            mask.regionData = media.regionData
            val regionInfo = buildMaskRegionInfo(mask)
            maskFx.setBooleanVal("Keep RGB", true)
            maskFx.setBooleanVal("Inverse Region", false)
            maskFx.setArbDataVal("Region Info", regionInfo)
            maskFx.setFloatVal("Feather Width", 0.0)
        }
    }
    
    /**
     * 删除除已知特效之外的所有特效
     */
    fun removeUnknownFx(nvsVideoClip: NvsVideoClip?): Boolean {
        // Returns false only for a null clip; otherwise it keeps the twelve listed names, removes
        // every other fx and returns true.
        if (nvsVideoClip == null) {
            return false
        }
        val size = nvsVideoClip.fxCount
        var i = 0
        while (i < size) {
            val fx = nvsVideoClip.getFxByIndex(i)
            if (fx != null) {
                val fxName = fx.builtinVideoFxName
                if ((fxName != "BasicImageAdjust")
                    && (fxName != "Color Property")
                    && (fxName != "Saturation")
                    && (fxName != "Mask Generator")
                    && (fxName != "Sharpen")
                    && (fxName != "Vignette")
                    && (fxName != "Tint")
                    && (fxName != "Noise")
                    && (fxName != "Transform 2D")
                    && (fxName != "Contrast")
                    && (fxName != "Brightness")
                    && (fxName != "Storyboard")
                ) {
                    nvsVideoClip.removeFx(i)
                    // 删除后后续特效前移，重新检查当前下标
                    i--
                }
            }
            i++
        }
        return true
    }
    
    /**
     * 删除所有已知特效
     */
    private fun removeKnownFx(nvsVideoClip: NvsVideoClip?): Boolean {
        // The inverse of removeUnknownFx: removes only the twelve listed names, so packaged or
        // other effects survive.
        if (nvsVideoClip == null) {
            return false
        }
        val size = nvsVideoClip.fxCount
        var i = 0
        while (i < size) {
            val fx = nvsVideoClip.getFxByIndex(i)
            if (fx == null) {
                i++
                continue
            }
            val fxName = fx.builtinVideoFxName
            if ((fxName == "BasicImageAdjust")
                || (fxName == "Color Property")
                || (fxName == "Saturation")
                || (fxName == "Mask Generator")
                || (fxName == "Sharpen")
                || (fxName == "Vignette")
                || (fxName == "Tint")
                || (fxName == "Noise")
                || (fxName == "Transform 2D")
                || (fxName == "Contrast")
                || (fxName == "Brightness")
                || (fxName == "Storyboard")
            ) {
                nvsVideoClip.removeFx(i)
                // 删除后后续特效前移，重新检查当前下标
                i--
            }
            i++
        }
        return true
    }
    
    /**
     * 更新视频数据
     */
    fun updateVideoData(
        index: Int = -1,
        regionData: FloatArray? = null,
        cutView: FloatArray? = null,
        liveView: FloatArray? = null,
        realScale: Float = 1f
    ) {
        // Builds a new VideoClipData from the clip's current fx and replaces videoDatas[index], so
        // fields not read from the fx come back as new defaults.
        videoTrack.let { track ->
            val clip = track.getClipByIndex(index)
            clip?.let { 
                // Maps clip videoType 0 to 1 and 1 to 0, and any other value to 0; buildVideoJson
                // maps both 0 and 1 to 1.
                val videoType = if (clip.videoType == 0) {
                    1
                } else if (clip.videoType == 1) {
                    0
                } else {
                    0
                }
                
                val videoData = VideoClipData(it.filePath, videoType)
                
                // 从 NvsVideoFx 中获取数据
                for (i in 0 until it.fxCount) {
                    val fx = it.getFxByIndex(i)
                    val fxName = fx.builtinVideoFxName
                    fxName?.let {
                        when (it) {
                            "Color Property" -> {
                                videoData.brightness = ColorParamConverter().toSliderValue(
                                    fx.getFloatVal("Brightness").toFloat(),
                                    "Brightness"
                                )
                                videoData.contrast = ColorParamConverter().toSliderValue(
                                    fx.getFloatVal("Contrast").toFloat(),
                                    "Contrast"
                                )
                                videoData.saturation = ColorParamConverter().toSliderValue(
                                    fx.getFloatVal("Saturation").toFloat(),
                                    "Saturation"
                                )
                            }

                            "Vignette" -> videoData.degree = ColorParamConverter().toSliderValue(
                                fx.getFloatVal("Degree").toFloat(),
                                "Degree"
                            )

                            "Sharpen" -> videoData.amount = ColorParamConverter().toSliderValue(
                                fx.getFloatVal("Amount").toFloat(),
                                "Amount"
                            )

                            "Transform 2D" -> {
                                val cropInfo = videoData.cropInfo
                                val cropInfo2 = cropInfo ?: CropInfo()

                                cropInfo2.scaleX = fx.getFloatVal("Scale X").toFloat()
                                cropInfo2.scaleY = fx.getFloatVal("Scale Y").toFloat()
                                cropInfo2.rotationZ = fx.getFloatVal("Rotation").toFloat()
                                cropInfo2.transX = fx.getFloatVal("Trans X").toFloat()
                                cropInfo2.transY = fx.getFloatVal("Trans Y").toFloat()

                                videoData.cropInfo = cropInfo2
                            }
                        }
                    }
                }
                
                // 从 NvsVideoClip 的原始特效中获取数据
                for (i in 0 until it.rawFxCount) {
                    val fx = it.getRawFxByIndex(i)
                    val fxName = fx.builtinVideoFxName
                    fxName?.let {
                        when (it) {
                            "Transform 2D" -> {
                                val cropInfo = videoData.cropInfo
                                val cropInfo2 = cropInfo ?: CropInfo()
                                
                                val cutScale = fx.getFloatVal("Scale X")
                                val cutTransX = fx.getFloatVal("Trans X")
                                val cutTransY = fx.getFloatVal("Trans Y")
                                
                                cropInfo2.cutScaleX = cutScale.toFloat() * realScale
                                cropInfo2.cutScaleY = cutScale.toFloat() * realScale
                                cropInfo2.cutTransX = cutTransX.toFloat()
                                cropInfo2.cutTransY = cutTransY.toFloat()
                                cropInfo2.realScale = realScale
                                
                                // The region is replaced only when a non-null regionData was
                                // passed, so a null argument leaves it unset on the new record.
                                regionData?.let { data ->
                                    if (cropInfo2.regionData == null || regionData != null) {
                                        cropInfo2.regionData = data
                                    }
                                }
                                
                                // Window sizes are copied only when their first value is non-zero;
                                // otherwise they keep the new record's defaults.
                                cutView?.let { view ->
                                    if (view[0].toInt() != 0) {
                                        cropInfo2.cutViewWidth = view[0].toInt()
                                        cropInfo2.cutViewHeight = view[1].toInt()
                                    }
                                }
                                
                                liveView?.let { view ->
                                    if (view[0].toInt() != 0) {
                                        cropInfo2.liveWindowWidth = view[0].toInt()
                                        cropInfo2.liveWindowHeight = view[1].toInt()
                                    }
                                }
                                
                                videoData.cropInfo = cropInfo2
                            }
                        }
                    }
                }
                videoDatas[index] = videoData
            }
        }
    }
    
    /**
     * 将视频数据添加到列表
     */
    private fun addVideoData(idx: Int, meida: MediaClipData) {
        // Builds the record from the media's stored values, not from the clip, so slider values
        // are kept unconverted and the type comes from media.type.
        val regionData = meida.mediaData.regionData
        val cutView = meida.mediaData.cutView
        val liveView = meida.mediaData.liveView
        val realScale = meida.mediaData.realScale
        
        val media = meida.mediaData
        val videoType = media.type
        val data = VideoClipData(media.path, videoType)
        
        // 保存数据到VideoClipData中
        data.brightness = media.brightness
        data.contrast = media.contrast
        data.saturation = media.saturation
        data.degree = media.degree
        data.amount = media.amount
        
        // 设置CropInfo
        val cropInfo = data.cropInfo ?: CropInfo()
        cropInfo.scaleX = media.scaleX
        cropInfo.scaleY = media.scaleY
        cropInfo.rotationZ = media.rotationZ
        cropInfo.transX = media.transX
        cropInfo.transY = media.transY
        cropInfo.cutScaleX = media.cutScaleX
        cropInfo.cutScaleY = media.cutScaleY
        cropInfo.cutTransX = media.cutTransX
        cropInfo.cutTransY = media.cutTransY
        cropInfo.realScale = realScale
        
        // Assigns the media region even when it is null, because a new CropInfo has no region yet.
        if (cropInfo.regionData == null || regionData != null) {
            cropInfo.regionData = regionData
        }
        
        // A width of 0 counts as "not measured" and leaves the default sizes in place.
        if (cutView != null && cutView[0].toInt() != 0) {
            cropInfo.cutViewWidth = cutView[0].toInt()
            cropInfo.cutViewHeight = cutView[1].toInt()
        }
        
        if (liveView != null && liveView[0].toInt() != 0) {
            cropInfo.liveWindowWidth = liveView[0].toInt()
            cropInfo.liveWindowHeight = liveView[1].toInt()
        }
        
        data.cropInfo = cropInfo
        
        LogUtil.d(tag, "addVideoData meida=$meida videoDatas size=${videoDatas.size}")
        
        // 按位置添加到List中
        if (idx == -1) {
            videoDatas.add(data)
        } else {
            videoDatas.add(idx, data)
        }
    }
    
    /**
     * 刷新时间线
     */
    fun refreshTimeline(timestamp: Long) {
        // Seeks with mode 2, while setClipFx seeks with mode 0.
        updateTimeline(timestamp, 2)
    }
    
    /**
     * 更新时间线
     */
    private fun updateTimeline(timestamp: Long, seekMode: Int) {
        Timeline.seekTo(timestamp, seekMode)
    }
    
    /**
     * 构建片段信息JSON
     */
    fun buildVideoJson(): JSONArray {
        // One JSON entry per track clip; when videoDatas is shorter than the track, a default
        // record stands in for the missing settings.
        val array = JSONArray()
        for (i in 0 until videoTrack.clipCount) {
            val clip = videoTrack.getClipByIndex(i)
            val type = if (clip.videoType == 0 || clip.videoType == 1) 1 else 0
            var data = VideoClipData(clip.filePath, type)
            if (i < videoDatas.size) {
                data = videoDatas[i]
            }
            val json = JSONObject()
            json.put("filepath", clip.filePath)
            // Writes the raw clip videoType, not the mapped type used for the fallback record.
            json.put("type", clip.videoType)
            json.put("start", clip.trimIn)
            json.put("end", clip.trimOut)
            json.put("VIDEOVOLUMELeft", clip.volumeGain.leftVolume)
            json.put("originvolume", originVolume)
            json.put("Brightness", data.brightness)
            json.put("Contrast", data.contrast)
            json.put("Saturation", data.saturation)
            json.put("Amount", data.amount)
            json.put("Degree", data.degree)
            if (data.cropInfo != null) {
                json.put("scaleValue", data.cropInfo!!.scaleX)
                json.put("transX", data.cropInfo!!.transX)
                json.put("transY", data.cropInfo!!.transY)
                json.put("cutTransX", data.cropInfo!!.cutTransX)
                json.put("cutTransY", data.cropInfo!!.cutTransY)
                if (data.cropInfo!!.regionData != null) {
                    // Arrays are written as text through contentToString, for example "[1080.0,
                    // 1920.0]".
                    json.put("regionData", data.cropInfo!!.regionData.contentToString())
                }
                val cutView = floatArrayOf(
                    data.cropInfo!!.cutViewWidth.toFloat(),
                    data.cropInfo!!.cutViewHeight.toFloat()
                )
                json.put("cutView", cutView.contentToString())
                val liveWindow = floatArrayOf(
                    data.cropInfo!!.liveWindowWidth.toFloat(),
                    data.cropInfo!!.liveWindowHeight.toFloat()
                )
                json.put("liveWindow", liveWindow.contentToString())
                // Only the X scales are exported; the Y scales always equal them when set through
                // this class.
                json.put("cutScaleValue", data.cropInfo!!.cutScaleX)
                json.put("realScale", data.cropInfo!!.realScale)
            }
            array.put(i, json)
        }
        return array
    }
    
    /**
     * 构建编译用的JSON
     */
    fun buildCompileJson(compilePath: String): JSONArray {
        // Every entry gets the same compilePath, with each clip's own type and trim range.
        val array = JSONArray()
        for (i in 0 until videoTrack.clipCount) {
            val json = JSONObject()
            val clip = videoTrack.getClipByIndex(i)
            clip?.let {
                json.put("filepath", compilePath)
                json.put("type", it.videoType)
                json.put("start", it.trimIn)
                json.put("end", it.trimOut)
                array.put(i, json)
            }
        }
        return array
    }
    
    /**
     * 获取转场JSON
     */
    fun getTransitionsJson(): JSONArray {
        val array = JSONArray()
        // Gap i lies between clips i and i+1. An entry is written only when the track has a
        // transition there and a saved record exists for i; skipped indices come out as null in
        // the array, because org.json pads JSONArray.put(index, value).
        for (i in 0 until videoTrack.clipCount - 1) {
            val nvsVideoTransition = videoTrack.getTransitionBySourceClipIndex(i)
            if (nvsVideoTransition != null) {
                var index = -1
                for (j in 0 until videoTransitions.size) {
                    if (i == videoTransitions[j].srcClipIndex) {
                        index = j
                        break
                    }
                }
                if (index != -1) {
                    val m = JSONObject()
                    m.put("srcClipIndex", videoTransitions[index].srcClipIndex)
                    m.put("transitionId", videoTransitions[index].transitionId)
                    m.put("transitionMode", videoTransitions[index].transitionMode)
                    m.put("transitionInterval", videoTransitions[index].transitionInterval)
                    array.put(i, m)
                }
            }
        }
        return array
    }
    
    /**
     * 获取滤镜JSON
     */
    fun getFilterJson(): JSONArray {
        val array = JSONArray()
        
        val length = videoTrack.clipCount
        if (length == 0) {
            return array
        }

        for (i in 0 until length) {
            // Only clips with exactly five fx are exported, and the fifth (index 4) is taken as
            // the filter; other clips leave null slots.
            if (videoTrack.getClipByIndex(i).fxCount == 5) {
                val fx = videoTrack.getClipByIndex(i).getFxByIndex(4)
                val json = JSONObject()
                // A builtin fx is identified by its builtin name, any other by its package id.
                json.put("FIlterId", if (fx.videoFxType == 0) fx.builtinVideoFxName else fx.videoFxPackageId)
                json.put("filtermode", fx.videoFxType)
                json.put("filtersrcclipIndex", i)
                json.put("filterinstensity", fx.filterIntensity)
                array.put(i, json)
            }
        }
        return array
    }
    
    /**
     * 获取特效信息列表
     */
    fun getFxInfos(): ArrayList<VideoClipFxInfo> {
        val list = ArrayList<VideoClipFxInfo>()
        val length = videoTrack.clipCount
        if(length == 0) {
            return list
        }
        // Each clip yields exactly one entry, in clip order; when fx 4 is missing, the entry has
        // only srcClipIndex set.
        for (i in 0 until length) {
            var fx = videoTrack.getClipByIndex(i).getFxByIndex(4)
            if(fx != null) {
                val info = VideoClipFxInfo().apply {
                    // Uses the package id even for builtin fx, unlike getFilterJson.
                    fxId = fx.videoFxPackageId
                    srcClipIndex = i
                    fxMode = fx.videoFxType
                    fxIntensity = fx.filterIntensity
                }
                list.add(info)
            } else {
                val info = VideoClipFxInfo().apply {
                    srcClipIndex = i
                }
                list.add(info)
            }
        }
        return list
    }
    
    /**
     * 根据索引获取过渡
     */
    fun getTransitionByIndex(index: Int): NvsVideoTransition? {
        // The index is the source clip, so index i returns the transition between clips i and i+1.
        return videoTrack.getTransitionBySourceClipIndex(index)
    }
}
