/*
 * Drives the video track of a clip-editing timeline. Each clip is a VideoThumbView in the ordered
 * list thumbs, laid out left to right from the frame's horizontal middle, with a width of duration
 * divided by zoomFactor. Transition labels sit at the junctions between clips, and each label's
 * tag is the clip on its left. The selection index select controls the selection border, the
 * toolbox and the callbacks. Touch handlers trim a clip or reorder clips by long-press drag, and
 * each edit goes to Timeline and History before the views are rebuilt. Structural edits follow a
 * set order: stash transitions with updateThumbTags, change the clip list, run
 * updateThumbStartPositions, rebuild the labels, then call relayoutThumbs.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.settings.AppSettings
import app.files.DensityUtils
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.common.util.log.LogUtil as Logger
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition as GuideOffset
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape as GuideRectShape
import volume.dialog.VolumeDialog
import app.media.ColorParamConverter
import app.media.MediaQuery
import ui.timeline.track.PlainTrackView
import ui.timeline.track.SimpleTrackView
import app.ui.overlay.ClipOverlayHolder
import com.iflytek.uvoice.R
import com.iflytek.ys.core.util.common.DensityUtils as DimensionUtils
import com.meicam.sdk.NvsTimelineCaption
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoTransition
import com.evdatix.clip.impl.AdjustDialogImpI
import com.evdatix.clip.impl.TransitionDialogImpl
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.clip.widget.ClipView
import com.evdatix.clip.widget.VideoThumbView
import com.evdatix.clip.widget.dialog.CorrectionColorDialog
import com.evdatix.clip.widget.dialog.VideoFilterDialog
import com.evdatix.dependency.widget.gridview.highlight.HighLight
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.MediaData
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.data.VideoClipFxInfo
import com.evdatix.meishe.history.CutViewData
import com.evdatix.meishe.history.FilterData
import com.evdatix.meishe.history.SortVideoData
import com.evdatix.meishe.history.SplitVideoData
import com.evdatix.meishe.history.TransitionData
import com.evdatix.meishe.history.TrimVideoData
import com.evdatix.meishe.history.VideoData
import com.evdatix.meishe.history.setAllFilterData
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.min

/**
 * Every view this class creates (thumbs, transition labels, the tinted band, the audio toggle and
 * the selection border) is added to clipFrame, and all positions are set through FrameLayout
 * margins.
 */
class ClipViewVideoController(context: Context, clipFrame: FrameLayout, clipView: ClipView) : ClipOverlayHolder(context, clipFrame) {
    private val clipView: ClipView = clipView
    /**
     * When false, the original-sound checkbox listener skips its "off" toast; resetCheckBox clears
     * it only while it unchecks the box in code.
     */
    private var checkEventEnabled = true
    /**
     * Holds the FirstSelectVideoTrack flag, which applySelectionState reads so the guide highlight
     * appears only on the first selection.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("FirstOpenData", Context.MODE_PRIVATE)
    private val prefsEditor: SharedPreferences.Editor = prefs.edit()
    /**
     * Built on first use through the factory object, which receives this controller.
     */
    private val volumeDialog: VolumeDialog by lazy { VolumeDialogFactory(this, context)() }
    internal val transitionDialog: TransitionDialogImpl by lazy { TransitionDialogFactory(this, context)() }
    /**
     * The dialog cannot be cancelled. In the all-clips branch every slot of Timeline.getVideos()
     * receives the same VideoClipData instance and also goes through setVideoClip. The single-clip
     * branch writes only index select. Both branches copy the colour fields onto the thumb's model
     * through applyColorData.
     */
    private val correctionColorDialog: CorrectionColorDialog by lazy {
        CorrectionColorDialog.newInstance().apply {
            isCancelable = false
            changeListener = object : CorrectionColorDialog.ColorChangeListener {
                override fun onApplyClip(isAll: Boolean, videoNewClipData: VideoClipData, videoOldClipData: VideoClipData?) {
                    if (isAll) {
                        for (i in Timeline.getVideos().indices) {
                            Timeline.getVideos()[i] = videoNewClipData
                            Timeline.updateVideoClipWithOrigin(i, videoNewClipData, videoOldClipData)
                            Timeline.setVideoClip(i, videoNewClipData)
                            applyColorData(i, videoNewClipData)
                        }
                    } else {
                        Timeline.getVideos()[select] = videoNewClipData
                        Timeline.updateVideoClipWithOrigin(select, videoNewClipData, videoOldClipData)
                        applyColorData(select, videoNewClipData)
                    }
                }

                // During a live slider change it seeks to the current position again, so the
                // preview frame is rendered again with the new value.
                override fun onValueChanged(value: Float, isAllClips: Boolean, videoNewClipData: VideoClipData?, videoOldClipData: VideoClipData?) {
                    Timeline.seekTo(ClipEvent.getPosition())
                }
            }
        }
    }
    private val videoFilterDialog: VideoFilterDialog by lazy { VideoFilterDialog() }
    private val adjustDialog: AdjustDialogImpI by lazy { AdjustDialogImpI() }
    /**
     * Parallel to the Timeline's video clips: index i here is clip i in Timeline. Each swap,
     * insert and delete keeps the two in step.
     */
    val thumbs: ArrayList<VideoThumbView> = ArrayList()
    /**
     * One label per junction. Labels are looked up by their tag, never by list index, because
     * addTransitionLabel can append a rebuilt label out of timeline order.
     */
    private val transitionLabels: ArrayList<PlainTrackView> = ArrayList()
    /**
     * A translucent band at the top of the frame, videoOffsetTop high, whose width relayoutThumbs
     * sets from the timeline duration.
     */
    private val container: RelativeLayout = RelativeLayout(context)
    /**
     * Created and added to clipFrame on first access. The init block reaches it through the
     * checkbox lookup, so it exists from construction onwards.
     */
    private val originalRl: SimpleTrackView by lazy {
        SimpleTrackView(context).also {
            clipFrame.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
    }
    /**
     * Stays hidden until a clip is selected. applySelectionState sizes it around the selected
     * thumb, widened by one trim handle on each side.
     */
    private val selBorder: RelativeLayout by lazy {
        RelativeLayout(context).also {
            it.visibility = View.GONE
            clipFrame.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
    }
    /**
     * Milliseconds of media per pixel: a 4000 ms clip at 8.0 is 500 px wide, and at 4.0 it is 1000
     * px wide.
     */
    private var zoomFactor: Double = 8.0
    private var clipHighLight: HighLight? = null
    private var windowHighLight: HighLight? = null
    /**
     * Which handle the current gesture is trimming: -1 is the left (start) handle, 1 is the right
     * (end) handle, 0 means no trim.
     */
    private var trimSide = 0
    private var trimDownPoint: Point = Point(-1, -1)
    /**
     * The clip's in and out values at touch-down. They are passed as the previous trim when the
     * drag is committed on release.
     */
    private var trimStart: Long = 0
    private var trimEnd: Long = 0
    /**
     * The selected thumb's right edge at touch-down. A left-handle drag computes the new start
     * from the distance between the finger and this edge.
     */
    private var trimDownX = 0
    /**
     * dragging is true only once a long press has turned into a reorder drag. longPressing means a
     * drag was armed at touch-down and is waiting for the hold time.
     */
    private var dragging = false
    private var longPressing = false
    /**
     * Touch-down point while waiting for the long press. Once dragging, it holds the previous move
     * point, so each move shifts the thumb by the delta since the last event.
     */
    private var dragPoint: Point = Point(-1, -1)
    /**
     * sortIndex is the thumb being dragged; dragToIndex is the last thumb it displaced. Both are
     * -1 outside a drag.
     */
    private var sortIndex = -1
    private var dragToIndex = -1
    /**
     * The finger's x when dragging began. The dragged square started here and snaps back here if
     * released nearby.
     */
    private var dragStartX = 0
    private var downTime: Long = 0
    /**
     * The selected clip's VideoClipData and a copy of it, taken just before a colour, adjust or
     * filter dialog opens.
     */
    private var originalClipData: VideoClipData? = null
    private var originalClipCopy: VideoClipData? = null

    /**
     * The band is only videoOffsetTop high, so it fills the strip above the video track.
     */
    init {
        container.setBackgroundColor(context.resources.getColor(R.color.transparency_15))
        clipFrame.addView(container, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            ClipBaseView.videoOffsetTop))

        // 播放位置变化时，剪辑模式下跟随播放头选中片段，否则取消选中
        ClipEvent.addPositionListener { _: Long ->
            if (select != -1 && cutMode) {
                // In cut mode the selection follows whichever clip is under the play position.
                // Otherwise any move that leaves the selected clip clears the selection.
                select = playheadIndex
                refreshSelection()
            } else if (select != playheadIndex) {
                select = -1
                refreshSelection()
            }
        }

        // 视频原声开关
        (originalRl.findViewById<View>(R.id.checkbox) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ToastUtils.showShort("视频原声已打开~")
                buttonView.text = "关闭原声"
                Timeline.stopPlayback()
                Timeline.resetVideoTimeline()
                checkEventEnabled = true
            } else {
                if (checkEventEnabled) ToastUtils.showShort("视频原声已关闭~")
                buttonView.text = "打开原声"
                Timeline.stopPlayback()
                Timeline.resetVideo()
            }
            val projectName = AppSettings.generateDraftName(false)
            Timeline.saveProject(projectName)
        }
    }

    /**
     * Label visibility is updated before applySelectionState. applySelectionState also calls
     * ClipEvent.notifyVideoSelected, so listeners receive the index once there and once here.
     */
    fun refreshSelection() {
        updateTransitionLabelsVisibility()
        applySelectionState()
        ClipEvent.notifyVideoSelected(select)
    }

    // 按累计时长重新计算每个片段在时间线上的起点
    fun updateThumbStartPositions() {
        // Gives each clip a start equal to the sum of the durations before it: durations 3000,
        // 2000 and 1500 give starts 0, 3000 and 5000. Label placement and playhead lookups depend
        // on these values.
        var position: Long = 0
        for (i in thumbs.indices) {
            thumbs[i].media.startPosition = position
            position += thumbs[i].media.duration
        }
    }

    /**
     * Places thumbs end to end, starting at half the frame width. With a 1080 px frame and zoom
     * 10, a 3000 ms clip spans 540 to 840 and the next clip begins at 840.
     */
    fun relayoutThumbs(zoom: Double) {
        zoomFactor = zoom
        var offset = clipFrame.width / 2
        for (i in thumbs.indices) {
            val thumb = thumbs[i]
            val layoutParams = thumb.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = (thumb.media.duration / zoom).toInt()
            layoutParams.height = ClipBaseView.videoTrackHeight
            layoutParams.setMargins(offset, ClipBaseView.videoOffsetTop, 0, 0)
            offset += layoutParams.width
            thumb.layoutParams = layoutParams
            thumb.updateScale(zoom, true)
        }
        // 转场图标跟随缩放比例重定位到两个片段的交界处
        for (labelIndex in transitionLabels.indices) {
            // A label is placed at the end of its tagged thumb and shifted 9 dp left, so the 15 dp
            // label straddles the junction. This reads startPosition, so updateThumbStartPositions
            // must run first.
            val label = transitionLabels[labelIndex]
            val labelParams = label.layoutParams as FrameLayout.LayoutParams
            val thumb = label.tag as VideoThumbView
            labelParams.setMargins(((thumb.media.startPosition + thumb.media.duration) / zoom + clipFrame.width / 2 - DensityUtils.dpToPx(9f)).toInt(), ClipBaseView.videoOffsetTop, 0, 0)
            label.layoutParams = labelParams
        }
        val containerParams = container.layoutParams as FrameLayout.LayoutParams
        // ClipEvent.getDuration() is divided by 1000 before the zoom, which puts it in the same
        // milliseconds as clip durations.
        containerParams.width = (ClipEvent.getDuration() / 1000 / zoom).toInt()
        containerParams.setMargins(clipFrame.width / 2, 0, 0, 0)
        container.layoutParams = containerParams

        // Re-measures the selection border against the moved thumbs and places the audio toggle
        // next to the new track start.
        applySelectionState()
        layoutOriginalRl()
    }

    fun removeTransitionLabels() {
        for (i in transitionLabels.indices) {
            clipFrame.removeView(transitionLabels[i])
        }
        transitionLabels.clear()
    }

    // 选中片段两侧的转场图标隐藏，其余显示
    fun updateTransitionLabelsVisibility() {
        // With one clip or none there are no junctions, so nothing to show or hide.
        if (thumbs.size <= 1) {
            return
        }
        val currentIndex = select
        if (currentIndex == -1) {
            for (i in transitionLabels.indices) {
                if (transitionLabels[i].visibility != View.VISIBLE) {
                    transitionLabels[i].visibility = View.VISIBLE
                }
            }
        } else {
            // Hides the two labels that touch the selected clip: the one tagged with its left
            // neighbour and the one tagged with the clip itself. With select 2, the labels tagged
            // thumbs[1] and thumbs[2] are hidden and all others are shown.
            val previousIndex = currentIndex - 1
            for (i in transitionLabels.indices) {
                val view = transitionLabels[i].tag as VideoThumbView
                if ((previousIndex >= 0 && view == thumbs[previousIndex])) {
                    transitionLabels[i].visibility = View.GONE
                } else if (view == thumbs[currentIndex]) {
                    transitionLabels[i].visibility = View.GONE
                } else {
                    if (transitionLabels[i].visibility != View.VISIBLE) {
                        transitionLabels[i].visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun dismissAdjustDialog() {
        adjustDialog.dismissDialog()
    }

    /**
     * Does nothing without a selection. Keeping both the live data and a copy lets the dialog
     * compare new values with old ones. The context must be a FragmentActivity, or the cast
     * throws.
     */
    fun showCorrectionColorDialog() {
        if (select == -1) return
        originalClipData = Timeline.getVideos()[select]
        originalClipCopy = Timeline.getVideos()[select].copy()
        correctionColorDialog.showColorDialog(originalClipData, originalClipCopy, (context as FragmentActivity).supportFragmentManager, false, select)
    }

    /**
     * Changes only the thumb's MediaData model, not Timeline, and writes one value to both scale
     * axes. The index defaults to the current selection.
     */
    fun applyScaleTransform(scale: Double, rotation: Double, transX: Double, transY: Double, index: Int = select) {
        val mediaData = thumbs[index].media.mediaData
        mediaData.scaleX = scale.toFloat()
        mediaData.scaleY = scale.toFloat()
        mediaData.rotationZ = rotation.toFloat()
        mediaData.transX = transX.toFloat()
        mediaData.transY = transY.toFloat()
    }

    /**
     * Only junction indices 0 to size-2 are clamped; any other index leaves the interval
     * untouched.
     */
    fun clampTransitionInterval(clipIndex: Int, info: TransitionInfo) {
        if (clipIndex < 0 || clipIndex >= (thumbs.size - 1)) return
        val maxDuration = getTransitionMaxDuration(clipIndex)
        if (maxDuration < info.transitionInterval) {
            info.transitionInterval = maxDuration
        }
    }

    /**
     * Requires at least one transition label, because index 0 is read without a check.
     */
    fun getFirstLabelView(): View? {
        return transitionLabels[0].findViewById<View>(R.id.iv_label)
    }

    // 转场时长不超过相邻两段中较短的一段，且最长 5 秒
    fun getTransitionMaxDuration(clipIndex: Int): Long {
        // Both durations are in ms and the result is in µs. Neighbours of 3000 ms and 8000 ms
        // allow 3,000,000 µs; two 9000 ms clips are capped at 5,000,000.
        return min(min(thumbs[clipIndex].media.duration, thumbs[clipIndex + 1].media.duration) * 1000, 5000000L)
    }

    /**
     * Index into thumbs of the selected clip, or -1 when nothing is selected. It changes only
     * inside this class.
     */
    var select = -1
        private set

    /**
     * The last non-negative selection. applySelectionState clears it on deselect, and the
     * playheadIndex getter clears it when the position sits exactly at the track's end.
     */
    var lastSelectedIndex = -1
        private set

    /**
     * Converts the µs position to ms and walks the running clip ends. The getter has a side effect
     * on lastSelectedIndex.
     */
    val playheadIndex: Int
        get() {
            val curPos = ClipEvent.getPosition() / 1000
            var sTime: Long = 0

            for (i in thumbs.indices) {
                val eTime = sTime + thumbs[i].media.duration
                if (sTime > curPos || eTime < curPos) {
                    sTime = eTime
                    continue
                }
                // Durations 3000 and 2000: position 3000 ms returns 1, because a shared boundary
                // belongs to the next clip. Position 5000 ms is the end of the last clip, so it
                // returns 1 and clears lastSelectedIndex.
                if (curPos == eTime && i == thumbs.size - 1) {
                    lastSelectedIndex = -1
                }
                return if (i != thumbs.size - 1 && curPos == eTime) {
                    i + 1
                } else i
            }
            // Past every clip, or with no clips, the current selection is returned unchanged.
            return select
        }

    /**
     * Gives null only when playheadIndex is -1, which happens when no clip covers the position and
     * nothing is selected.
     */
    fun getPlayheadClip(): NvsVideoClip? {
        val clipIndex = playheadIndex
        return if (clipIndex == -1) {
            null
        } else Timeline.getVideoClip(clipIndex)
    }

    /**
     * Sum of the clip durations in ms. Touch-down compares it, after zooming, with the finger's x.
     */
    fun getTotalDuration(): Long {
        var total: Long = 0

        for (i in thumbs.indices) {
            total += thumbs[i].media.duration
        }
        return total
    }

    /**
     * Reads the transition after a clip from Timeline. Mode 0 takes the built-in name and mode 1
     * the package id; with no transition, or any other mode, the id stays empty.
     * updateTransitionLabelIcon treats an empty id as no transition.
     */
    fun getTransitionInfo(clipIndex: Int): TransitionInfo {
        val videoTransition: NvsVideoTransition? = Timeline.getVideoTransition(clipIndex)
        val transitionInfo = TransitionInfo()
        transitionInfo.srcClipIndex = clipIndex
        transitionInfo.transitionId = ""
        if (videoTransition != null) {
            transitionInfo.transitionInterval =
                videoTransition.videoTransitionDuration
            transitionInfo.videoTransition = videoTransition
            val transitionMode = videoTransition.videoTransitionType
            transitionInfo.transitionMode = transitionMode
            if (transitionMode == 0) {
                transitionInfo.transitionId = videoTransition.builtinVideoTransitionName
            } else if (transitionMode == 1) {
                transitionInfo.transitionId = videoTransition.videoTransitionPackageId
            }
        }
        clampTransitionInterval(clipIndex, transitionInfo)
        return transitionInfo
    }

    /**
     * Returns -1 when the view is null or not among the thumbs.
     */
    fun indexOfThumb(thumb: VideoThumbView?): Int {
        for (i in thumbs.indices) {
            if (thumbs[i] == thumb) {
                return i
            }
        }
        return -1
    }

    // 撤销/重做一步视频操作，返回反向操作记录
    fun applyHistoryStep(step: Any?): Any? {
        // Undo and redo share this method. Each branch applies a recorded step without recording
        // new history and returns the record for the opposite direction. A VideoData with oprt 1
        // removes the clip at step.index.
        if (step is VideoData) {
            if (step.oprt == 1) {
                deleteClip(step.index, false)
            } else if (step.oprt == 2) {
                // Re-inserts a removed clip from its file: type 1 is a video and type 2 an image.
                // The saved in and out points are set before insertion.
                if (step.type == 1) {
                    val mediaData = MediaQuery.getVideoData(step.path)
                    val copy = MediaClipData(mediaData)
                    copy.start = step.start
                    copy.end = step.end
                    insertClip(copy, step.index, false)
                } else if (step.type == 2) {
                    val mediaData = MediaQuery.getImageData(step.path)
                    val copy = MediaClipData(mediaData)
                    copy.start = step.start
                    copy.end = step.end
                    insertClip(copy, step.index, false)
                }
                // After re-insertion, the saved transition, filter (only if fxMode is non-zero)
                // and crop are put back. The crop is written to Timeline and to the thumb's crop,
                // colour and transform fields.
                if (step.transitionInfo != null) {
                    updateTransitionLabelIcon(step.transitionInfo!!)
                }
                if (step.filterInfo != null && step.filterInfo!!.fxMode != 0) {
                    step.filterInfo!!.srcClipIndex = step.index
                    Timeline.applyVideoFx(step.filterInfo)
                }
                if (step.cropInfo != null) {
                    val cropInfo = step.cropInfo!!
                    val index = step.index
                    Timeline.updateVideoCrop(index, cropInfo)
                    Timeline.setVideoCrop(index, cropInfo)
                    Timeline.applyCrop(cropInfo, index)
                    applyCropInfo(cropInfo, index)
                    applyColorInfo(cropInfo, index)
                    applyScaleTransform(
                        cropInfo.scaleX.toDouble(), cropInfo.rotationZ.toDouble(),
                        cropInfo.transX.toDouble(), cropInfo.transY.toDouble(), index
                    )
                }
                // Re-adds the captions saved with the step, passing empty lists and a zero shift
                // for the other arguments.
                ClipEvent.notifyCaptionChanged(
                    ArrayList(),
                    0L,
                    step.captionClipDataArray,
                    ArrayList()
                )
            }
            // Both VideoData operations return the precomputed reverse stored on the step.
            relayoutThumbs(zoomFactor)
            return step.reverse
        }
        // Clip affinity is turned off on the clip's captions while its trim changes, so they keep
        // their timeline positions, and is turned back on afterwards.
        if (step is TrimVideoData) {
            val captionArray = Timeline.getCaptionsInClip(step.index)
            for (i in captionArray.indices) {
                captionArray[i].clipAffinityEnabled = false
            }
            // The thumb model receives the old in and out points as they are stored, without unit
            // conversion.
            thumbs[step.index].media.start = step.oldStart
            thumbs[step.index].media.end = step.oldEnd
            // The step's new values are divided by 1000 and its old values multiplied by 1000.
            // This matches the argument layout onTouchTrim uses: current in and out first, target
            // in and out scaled by 1000 second.
            Timeline.updateVideoClipTrim(step.index, (step.newStart) / 1000, (step.newEnd) / 1000, (step.oldStart) * 1000, (step.oldEnd) * 1000, false)
            updateThumbStartPositions()
            relayoutThumbs(zoomFactor)
            for (i in captionArray.indices) {
                captionArray[i].clipAffinityEnabled = true
            }
            // The returned record carries the same four converted values that were just passed to
            // Timeline.
            return TrimVideoData(
                step.index,
                (step.newStart) / 1000,
                (step.newEnd) / 1000,
                (step.oldStart) * 1000,
                (step.oldEnd) * 1000
            )
        }
        if (step is SortVideoData) {
            // Transition infos are stashed on the thumb tags before the reorder, so
            // applyTransitionInfos can re-attach them at their new indices.
            updateThumbTags()
            val captionArray = Timeline.getCaptionsForClip(step.destIndex)
            for (caption in captionArray) {
                caption.positionFlag = true
            }
            // The moved clip's inPoint before the move. Its difference from the inPoint after the
            // move is the shift sent to its captions.
            val startSrc = Timeline.getVideoClip(step.destIndex).inPoint
            // Steps the clip one place at a time by adjacent swaps, mirroring each swap with
            // Timeline.setVideoClipSize. With sortIndex 0 and destIndex 3, the clip at 3 moves
            // back down to 0.
            if (step.sortIndex > step.destIndex) {
                var i: Int = step.destIndex
                while (i < step.sortIndex) {
                    Collections.swap(thumbs, i, i + 1)
                    Timeline.setVideoClipSize(i, i + 1)
                    i++
                }
            }
            if (step.sortIndex < step.destIndex) {
                var i: Int = step.destIndex
                while (i >= step.sortIndex + 1) {
                    Collections.swap(thumbs, i, i - 1)
                    Timeline.setVideoClipSize(i, i - 1)
                    i--
                }
            }
            // The labels are rebuilt from scratch because their tags no longer match their
            // junctions after the reorder.
            Timeline.refreshVideo()
            removeTransitionLabels()
            ClipEvent.notifyCaptionChanged(
                captionArray,
                Timeline.getVideoClip(step.sortIndex).inPoint - startSrc,
                ArrayList(),
                ArrayList()
            )
            updateThumbStartPositions()
            addTransitionLabels()
            applyTransitionInfos()
            relayoutThumbs(zoomFactor)
            return SortVideoData(step.destIndex, step.sortIndex)
        }
        // For a split, oprt 1 merges the two pieces back and oprt 2 splits again. The returned
        // record uses 3 - oprt, which swaps 1 and 2.
        if (step is SplitVideoData) {
            if (step.oprt == 1) {
                // Snapshot of all captions before the merge. Captions that the restored clip
                // reports afterwards but that are missing from this snapshot are moved back by
                // difStart.
                val captions: List<NvsTimelineCaption> = Timeline.captionTimelines
                for (i in captions.indices) {
                    captions[i].clipAffinityEnabled = false
                }
                // Deleting step.index removes the front piece. The back piece moves into that
                // index and receives the original in and out points.
                deleteClip(step.index, false)
                updateThumbStartPositions()
                thumbs[step.index].media.start = step.oldStart
                thumbs[step.index].media.end = step.oldEnd
                val captionTimeLineList =
                    Timeline.getCaptionsInClip(step.index)
                Timeline.updateVideoClipTrim(
                    step.index,
                    (step.newStart) / 1000, (step.newEnd) / 1000,
                    (step.oldStart) * 1000, (step.oldEnd) * 1000, false
                )
                val difStart = (step.oldStart) * 1000 - step.newStart
                updateThumbStartPositions()
                for (i in captionTimeLineList.indices) {
                    if (!captions.contains(captionTimeLineList[i])) {
                        captionTimeLineList[i].movePosition(-difStart)
                    }
                }
                relayoutThumbs(zoomFactor)
                for (i in captions.indices) {
                    captions[i].clipAffinityEnabled = true
                }
                ClipEvent.notifyCaptionChanged(
                    ArrayList(),
                    0L,
                    ArrayList(),
                    ArrayList()
                )
                // The playhead is returned to the split position recorded in the step.
                ClipEvent.setPosition(step.postion)
                return SplitVideoData(
                    3 - step.oprt,
                    step.index,
                    (step.newStart) / 1000,
                    (step.newEnd) / 1000, (step.oldStart) * 1000,
                    (step.oldEnd) * 1000, step.postion
                )
            } else if (step.oprt == 2) {
                // Repeats the split done by the tv_split button at the recorded position.
                val captions: List<NvsTimelineCaption> = Timeline.captionTimelines
                if (!captions.isEmpty()) {
                    for (i in captions.indices) {
                        captions[i].clipAffinityEnabled = false
                    }
                }
                val videoData = thumbs[step.index].media.copy()
                val startId = thumbs[step.index].media.start
                val endId = thumbs[step.index].media.end
                // The cut point in source time is the clip's start plus the position's offset into
                // the clip. Start 1000 ms, clip placed at 2000 ms and position 3,500,000 µs give
                // 1000 + 1500 = 2500 ms.
                thumbs[step.index].media.start =
                    thumbs[step.index].media.start + (step.postion - (thumbs[step.index].media.startPosition) * 1000) / 1000
                val videoClipFxInfo = VideoClipFxInfo()
                // Only when the clip reports exactly five effects is the one at index 4 copied.
                // Otherwise an empty VideoClipFxInfo is applied to the new piece.
                if (Timeline.getVideoClip(step.index)
                        .fxCount == 5
                ) {
                    val filter: NvsVideoFx = Timeline.getVideoClip(step.index)
                        .getFxByIndex(4)
                    videoClipFxInfo.fxIntensity = filter.filterIntensity
                    videoClipFxInfo.fxMode = filter.videoFxType
                    videoClipFxInfo.fxId = filter.videoFxPackageId
                }
                val start1 = (thumbs[step.index].media.start) * 1000
                val end1 = (thumbs[step.index].media.end) * 1000
                Timeline.updateVideoClipTrim(
                    step.index, startId, endId, start1, end1, false
                )
                updateThumbStartPositions()
                thumbs[step.index].updateScale(
                    zoomFactor, true
                )
                // The copy keeps the original in point and ends at the cut. Inserted at
                // step.index, it becomes the front piece and pushes the trimmed original to
                // step.index + 1.
                videoData.end = thumbs[step.index].media.start
                insertClip(videoData, step.index, false)
                videoClipFxInfo.srcClipIndex = step.index
                Timeline.applyVideoFx(videoClipFxInfo)
                relayoutThumbs(zoomFactor)
                thumbs[step.index].updateScale(zoomFactor, true)
                if (!captions.isEmpty()) {
                    for (i in captions.indices) {
                        captions[i].clipAffinityEnabled = true
                    }
                }
                ClipEvent.setPosition(step.postion)
                return SplitVideoData(
                    3 - step.oprt,
                    step.index,
                    startId, endId, start1, end1, step.postion
                )
            }
            // A split record with any other oprt does nothing and returns null.
            return null
        }
        // Re-applies the transition that existed before the change. The returned record has its
        // two infos swapped.
        if (step is TransitionData) {
            updateTransitionLabelIcon(step.oriTransitionInfo)
            return TransitionData(step.oriTransitionInfo, step.transitionInfo)
        }
        // Re-applies the previous filter and returns a record with the new and old filters
        // swapped.
        if (step is FilterData) {
            Timeline.applyVideoFx(step.old)
            return FilterData(step.new, step.old)
        }
        // The old crop must carry a non-null cropInfo, because it is read with the !! operator.
        if (step is CutViewData) {
            Timeline.applyCrop(step.old.cropInfo!!, step.index)
            applyCropInfo(step.old.cropInfo!!, step.index)
            return CutViewData(step.new, step.old, step.index)
        }
        // oprt 1 re-applies each clip's previous filter one by one; an empty list returns null.
        // oprt 2 applies the new filter to every clip when any exist. Any other oprt returns the
        // step unchanged.
        if (step is setAllFilterData) {
            if (step.oprt == 1) {
                val size = step.old.size
                if (size > 0) {
                    for (i in 0 until size) {
                        Timeline.applyVideoFx(step.old[i] as VideoClipFxInfo)
                    }
                    return step.reverse
                }
            } else {
                if (step.oprt != 2) {
                    return step
                }
                if (Timeline.getVideoClipCount() > 0) {
                    Timeline.applyFxToAllClips(step.new)
                    return step.reverse
                }
            }
            return null
        }
        return null
    }

    /**
     * True only if the finger stayed within 10 px on both axes and the hold reached thresholdMs. A
     * move of (6, 4) px after 520 ms with a 500 ms threshold qualifies, while a move of 12 px in x
     * does not.
     */
    fun isLongPressMove(
        downX: Int,
        downY: Int,
        curX: Int,
        curY: Int,
        downTime: Long,
        moveTime: Long,
        thresholdMs: Long
    ): Boolean {
        val dx = abs(curX - downX)
        val dy = abs(curY - downY)
        val isShortDistance = dx <= 10 && dy <= 10
        val isLongTime = moveTime - downTime >= thresholdMs
        return isShortDistance && isLongTime
    }

    /**
     * selectClip toggles, so passing the current index always ends with select at -1. With no
     * selection it stays -1; either way the selection and toolbox are refreshed.
     */
    fun reselectCurrent() {
        selectClip(select)
    }

    /**
     * The filter tab enters cut mode and, if nothing is selected, selects the clip under the play
     * position. Any other tab leaves cut mode and clears the selection.
     */
    fun onModeSelected(id: Int) {
        tabShown = false
        if (id == R.id.clip_rd_filter) {
            cutMode = true
            if (select == -1) {
                select = playheadIndex
                refreshSelection()
            }
        } else {
            cutMode = false
            select = -1
            refreshSelection()
        }
    }

    // 处理选中框两端的裁剪拖动和长按拖动排序
    fun onTouchTrim(event: MotionEvent, action: Int, downPoint: Point): Boolean {
        // Returns true when the gesture is consumed by a trim or a drag. On touch-down it only
        // records state and always returns false.
        if (action != MotionEvent.ACTION_DOWN) {
            when (action) {
                MotionEvent.ACTION_MOVE -> {
                    // Left handle: start = end - (trimDownX - x) * zoom. End 6000 ms, right edge
                    // 900, finger at 600 and zoom 10 give start 3000. Right handle: end = start +
                    // (x - left) * zoom.
                    if (this.trimSide == -1) {
                        thumbs[select].media.start =
                            (thumbs[select].media.end - (this.trimDownX - downPoint.x) * zoomFactor).toLong()
                    } else if (this.trimSide == 1) {
                        thumbs[select].media.end =
                            (thumbs[select].media.start + (downPoint.x - thumbs[select].left) * zoomFactor).toLong()
                    }
                    // While the finger moves, only the views are updated. Timeline is not trimmed
                    // until release.
                    if (this.trimSide != 0) {
                        updateThumbStartPositions()
                        relayoutThumbs(zoomFactor)
                        thumbs[select].updateScale(zoomFactor)
                    }
                    // While armed for a long press, the method returns the dragging flag. A hold
                    // that has not yet become a drag does not consume the move.
                    if (this.longPressing) {
                        if (!this.dragging) {
                            // dragPoint still holds the touch-down point at this stage, so the
                            // hold is measured from where the finger first landed.
                            val isLongPress = isLongPressMove(
                                this.dragPoint.x, this.dragPoint.y,
                                downPoint.x, downPoint.y,
                                this.downTime, event.eventTime, 500L
                            )
                            if (isLongPress) {
                                // Needs the VIBRATE permission. Entering the drag hides the
                                // selection border and collapses every clip into a square.
                                val vibrator =
                                    context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                vibrator.vibrate(30L)
                                selBorder.visibility = View.GONE
                                // sortIndex is -1 when the finger was not over any thumb. In that
                                // case later moves shift nothing, and release only restores the
                                // layout.
                                this.sortIndex = layoutThumbsForDrag(downPoint.x)
                                this.dragStartX = downPoint.x
                                this.dragging = true
                                setTransitionLabelsVisible(false)
                            }
                        } else {
                            // Moves the dragged square by the delta since the previous move. Both
                            // local names refer to the same thumb.
                            val deltaX = (downPoint.x - this.dragPoint.x)
                            if (this.sortIndex != -1) {
                                val dragLabel = thumbs[sortIndex]
                                val dragThumb = thumbs[sortIndex]
                                val thumbLayoutParams =
                                    dragThumb.layoutParams as FrameLayout.LayoutParams
                                val newLeftMargin = (thumbLayoutParams.leftMargin) + deltaX
                                thumbLayoutParams.setMargins(
                                    newLeftMargin,
                                    thumbLayoutParams.topMargin,
                                    newLeftMargin + thumbLayoutParams.width,
                                    thumbLayoutParams.bottomMargin
                                )
                                dragLabel.layoutParams = thumbLayoutParams
                                // left and right are from the last layout pass, so margins set in
                                // this event take effect only after the next layout. When the
                                // dragged square's right edge passes half a square into a later
                                // clip, that clip steps left by one square and becomes
                                // dragToIndex.
                                if (deltaX > 0) {
                                    for (index in thumbs.indices) {
                                        if (index != this.sortIndex) {
                                            val leftPos = thumbs[index].left
                                            val rightPos = thumbs[index].right
                                            val dragEndX = thumbs[sortIndex].right
                                            if (dragEndX > leftPos + ClipBaseView.videoTrackHeight / 2) {
                                                // 右移越过该片段一半时，该片段左移让位
                                                if (thumbs[sortIndex].right < rightPos) {
                                                    val newTag = leftPos - ClipBaseView.videoTrackHeight
                                                    val swapThumb = thumbs[index]
                                                    val swapLayoutParams =
                                                        thumbs[index].layoutParams as FrameLayout.LayoutParams
                                                    swapLayoutParams.setMargins(
                                                        newTag,
                                                        swapLayoutParams.topMargin,
                                                        newTag + swapLayoutParams.width,
                                                        swapLayoutParams.bottomMargin
                                                    )
                                                    swapThumb.layoutParams = swapLayoutParams
                                                    this.dragToIndex = index
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // Leftward case: when the square's left edge lands inside another
                                // clip, short of the half-square mark before its right edge, that
                                // clip steps right by one square and becomes dragToIndex.
                                if (deltaX < 0) {
                                    for (index in thumbs.indices) {
                                        if (index != this.sortIndex) {
                                            val leftPos = thumbs[index].left
                                            val rightPos = thumbs[index].right
                                            // 左移越过该片段一半时，该片段右移让位
                                            if (thumbs[sortIndex].left > leftPos && thumbs[sortIndex].left < rightPos - ClipBaseView.videoTrackHeight / 2) {
                                                val newTag = leftPos + ClipBaseView.videoTrackHeight
                                                val swapThumb = thumbs[index]
                                                val swapLayoutParams =
                                                    thumbs[index].layoutParams as FrameLayout.LayoutParams
                                                swapLayoutParams.setMargins(
                                                    newTag,
                                                    swapLayoutParams.topMargin,
                                                    newTag + swapLayoutParams.width,
                                                    swapLayoutParams.bottomMargin
                                                )
                                                swapThumb.layoutParams = swapLayoutParams
                                                this.dragToIndex = index
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // Saves this point so the next move's delta is measured from here.
                            this.dragPoint.x = downPoint.x
                            this.dragPoint.y = downPoint.y
                        }
                        return this.dragging
                    }
                    // Without a long-press drag, the move is consumed only if a trim handle is
                    // active.
                    return this.trimSide != 0
                }
                // A second finger going down ends the gesture the same way a release or cancel
                // does.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    // Commits the trim. The previous in and out are passed as stored, and the new
                    // ones from the thumb model are multiplied by 1000. Caption affinity is turned
                    // off around the call so captions stay put.
                    if (this.trimSide != 0) {
                        updateThumbStartPositions()
                        thumbs[select].updateScale(zoomFactor)
                        val captionArray = Timeline.getCaptionsInClip(select)
                        for (it in captionArray) {
                            it.clipAffinityEnabled = false
                        }
                        Timeline.updateVideoClipTrim(
                            select,
                            this.trimStart,
                            this.trimEnd,
                            (thumbs[select].media.start) * 1000,
                            (thumbs[select].media.end) * 1000
                        )
                        for (it in captionArray) {
                            it.clipAffinityEnabled = true
                        }
                    }
                    // The trim side is saved before the reset so the return value can still report
                    // whether a trim consumed the gesture.
                    val oldTrimSide = this.trimSide
                    this.trimSide = 0
                    this.trimDownPoint.x = -1
                    this.trimDownPoint.y = -1
                    this.dragPoint.x = -1
                    this.dragPoint.y = -1
                    this.longPressing = false
                    if (this.dragging) {
                        if (this.sortIndex != -1) {
                            // Square height 100 and dragStartX 500: a release with the square's
                            // left between 450 and 550 puts the square back where it started.
                            val leftPos = this.dragStartX - ClipBaseView.videoTrackHeight / 2
                            val rightPos = this.dragStartX + ClipBaseView.videoTrackHeight / 2
                            if (leftPos <= thumbs[sortIndex].left && rightPos >= thumbs[sortIndex].left) {
                                // 没有拖出起始位置，放回原处
                                val dragLabel = thumbs[sortIndex]
                                val dragThumb = thumbs[sortIndex]
                                val thumbLayoutParams =
                                    dragThumb.layoutParams as FrameLayout.LayoutParams
                                thumbLayoutParams.setMargins(
                                    this.dragStartX,
                                    thumbLayoutParams.topMargin,
                                    this.dragStartX + thumbLayoutParams.width,
                                    thumbLayoutParams.bottomMargin
                                )
                                dragLabel.layoutParams = thumbLayoutParams
                            } else if (this.dragToIndex != -1) {
                                // Commits the reorder the same way a sort undo does: stash
                                // transitions, swap adjacent clips in the list and in Timeline,
                                // rebuild the labels and shift the moved clip's captions.
                                updateThumbTags()
                                val captionList = Timeline.getCaptionsForClip(this.sortIndex)
                                val startSrc = Timeline.getVideoClip(this.sortIndex).inPoint
                                for (it in captionList) {
                                    it.positionFlag = true
                                }
                                // The selection follows the same thumb object, not the same index,
                                // across the reorder.
                                val selectedThumb = if (select != -1) thumbs[select] else null
                                if (this.dragToIndex > this.sortIndex) {
                                    var i: Int = this.sortIndex
                                    while (i < this.dragToIndex) {
                                        Collections.swap(thumbs, i, i + 1)
                                        Timeline.setVideoClipSize(i, i + 1)
                                        i++
                                    }
                                }
                                if (this.dragToIndex < this.sortIndex) {
                                    var i: Int = this.sortIndex
                                    while (i >= this.dragToIndex + 1) {
                                        Collections.swap(thumbs, i, i - 1)
                                        Timeline.setVideoClipSize(i, i - 1)
                                        i--
                                    }
                                }
                                if (selectedThumb != null) {
                                    select = thumbs.indexOf(selectedThumb)
                                }
                                Timeline.refreshVideo()
                                removeTransitionLabels()
                                // Records the move as (from, to) so applyHistoryStep can reverse
                                // it.
                                History.recordSortVideo(
                                    this.sortIndex,
                                    this.dragToIndex
                                )
                                ClipEvent.notifyCaptionChanged(
                                    captionList,
                                    Timeline.getVideoClip(this.dragToIndex).inPoint - startSrc,
                                    ArrayList(),
                                    ArrayList()
                                )
                                updateThumbStartPositions()
                                addTransitionLabels()
                                applyTransitionInfos()
                            }
                        }
                        // Whatever the outcome, the labels reappear and relayoutThumbs restores
                        // each clip's duration-based width.
                        setTransitionLabelsVisible(true)
                        relayoutThumbs(zoomFactor)
                        this.sortIndex = -1
                        this.dragToIndex = -1
                        this.dragging = false
                        return true
                    }
                    return oldTrimSide != 0
                }
                else -> {
                    return false
                }
            }
        }
        // On touch-down, a trim is possible only with a selection and a y inside the border's
        // vertical span.
        this.trimSide = 0
        if (select != -1 && (selBorder.top <= downPoint.y) && (selBorder.bottom >= downPoint.y)) {
            // Handle width scales with the border height. Height 56 gives 0.5, which is doubled to
            // 1.0, so the handle is 38.5 px wide. Height 168 gives 1.5, so 57.75 px.
            var minTrimerScale = selBorder.height.toFloat() / 112
            minTrimerScale = if (minTrimerScale < 1) ((minTrimerScale) * 2) else minTrimerScale
            val trimWidth = (minTrimerScale) * (77 / 2.0)
            if (selBorder.left <= downPoint.x && selBorder.left + trimWidth >= downPoint.x) {
                this.trimSide = -1
                this.trimDownX = thumbs[select].right
            } else if ((selBorder.right >= downPoint.x) && (selBorder.right - trimWidth) <= downPoint.x) {
                this.trimSide = 1
            }
        }
        // The in and out points are recorded before any move changes them, for use as the previous
        // trim on release.
        if (trimSide != 0) {
            trimDownPoint.x = downPoint.x
            trimDownPoint.y = downPoint.y
            trimStart = thumbs[select].media.start
            trimEnd = thumbs[select].media.end
        }
        Logger.d("ClipViewVideoController", "trimer:" + trimSide)
        if (trimSide == 0) {
            //判断是否是长按拖拽视频
            if (ClipBaseView.videoOffsetTop < downPoint.y && ClipBaseView.videoOffsetTop + ClipBaseView.videoTrackHeight > downPoint.y && clipFrame.width / 2 < downPoint.x) {
                //进行拖拽
                if (getTotalDuration() / zoomFactor + clipFrame.width / 2 > downPoint.x) {
                    // Armed only when the touch is on the video track strip, right of the frame's
                    // middle, and before the end of the last clip. The drag starts only after the
                    // hold time in a later move.
                    this.dragging = false
                    this.longPressing = true
                    this.dragPoint.x = downPoint.x
                    this.dragPoint.y = downPoint.y
                    this.downTime = event.downTime
                }
            }
        }
        return false
    }

    /**
     * A tap inside the selection border re-runs selectClip with the same index, which clears the
     * selection. Otherwise the first thumb under the tap is toggled.
     */
    fun onTouchHit(eventX: Int, eventY: Int): Boolean {
        for (i in thumbs.indices) {
            if (select != -1 && eventY >= selBorder.top && eventY <= selBorder.bottom && eventX >= selBorder.left && eventX <= selBorder.right) {
                selectClip(select)
                return true
            }
            val view: View = thumbs[i]
            if (eventY >= view.top && eventY <= view.bottom && eventX >= view.left && eventX <= view.right) {
                selectClip(i)
                return true
            }
        }
        // With a selection, a tap in the strip below the video track and above the band at the
        // bottom of the frame also clears the selection.
        if (select != -1 && eventY > ClipBaseView.videoOffsetTop + ClipBaseView.videoTrackHeight && eventY < clipFrame.height - ClipBaseView.videoOffsetTop - ClipBaseView.videoTrackHeight) {
            selectClip(select)
            return true
        }
        return false
    }

    // 再次点击已选中的片段则取消选中
    fun selectClip(index: Int) {
        // Selecting the same clip twice clears the selection.
        select = if (select == index) -1 else index
        refreshSelection()
        updateToolboxVisibility()
    }

    /**
     * Must be set through setTabListener before updateToolboxVisibility reaches one of its tab
     * branches.
     */
    private lateinit var tabListener: (Int) -> Unit
    private var tabShown = false
    private var cutMode = false

    /**
     * Set by bindBox. applySelectionState calls it, so bindBox must run before any selection
     * change, including one started by the position listener.
     */
    private lateinit var select_callback: (Int) -> Unit

    /**
     * These lateinit views come from bindBox, setWindowView and setNormalBoxView. Reading any of
     * them before it is set throws. tripView is stored but never read here.
     */
    private lateinit var box: View
    private lateinit var window: View
    private lateinit var normalBox: View
    private var tripView: View? = null

    /**
     * Tab shown with a selection reports tab 0. Cut mode with no selection reports tab 1 and marks
     * the tab as shown. Outside cut mode with the tab hidden, the clip box and the normal box
     * swap. Any other combination changes nothing.
     */
    fun updateToolboxVisibility() {
        if (tabShown && select != -1) {
            tabListener.invoke(0)
            return
        }

        if (cutMode && select == -1) {
            tabListener.invoke(1)
            tabShown = true
            return
        }

        if (!tabShown && !cutMode) {
            if (select != -1) {
                clipView.onClipSelected()
                normalBox.visibility = View.GONE
                box.visibility = View.VISIBLE
            } else {
                box.visibility = View.GONE
                normalBox.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Creates one label per junction, tagged with its left clip, at a fixed size of 15 dp by the
     * label height. The position stays unset until relayoutThumbs runs.
     */
    fun addTransitionLabels() {
        for (i in 0 until thumbs.size - 1) {
            val plainTrackView = PlainTrackView(context)
            plainTrackView.tag = thumbs[i]
            plainTrackView.setOnClickListener(ThumbPressListener(plainTrackView, i, this))
            transitionLabels.add(plainTrackView)
            clipFrame.addView(
                plainTrackView, FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(15f),
                    context.resources.getDimension(R.dimen.label_transition_height).toInt()
                )
            )
        }
    }

    /**
     * Passing isAdd as true skips this when a clip is appended.
     */
    fun applyTransitionInfos(isAdd: Boolean = false) {
        if (isAdd) return
        for (i in 0 until thumbs.size - 1) {
            // Uses the TransitionInfo that updateThumbTags stored on each thumb, renumbers it to
            // the thumb's current index, clamps it and re-applies it. Thumbs created since then
            // have a null tag and are skipped.
            val label: Any? = thumbs[i].tag
            if (label == null) continue
            val transitionInfo = label as TransitionInfo
            transitionInfo.srcClipIndex = i
            clampTransitionInterval(i, transitionInfo)
            updateTransitionLabelIcon(transitionInfo)
        }
    }

    /**
     * Deleting the last clip removes the label tagged with the clip before it. Any other index
     * removes the label tagged with the clip itself. With 4 clips, deleting 3 removes the label
     * tagged thumbs[2], and deleting 1 removes the label tagged thumbs[1].
     */
    fun removeTransitionLabel(clipIndex: Int) {
        if (clipIndex < 0) return
        val anchorClip = thumbs[if (clipIndex == thumbs.size - 1) clipIndex - 1 else clipIndex]
        var pos = -1
        for (it in transitionLabels.indices) if ((transitionLabels[it].tag == anchorClip)) {
            pos = it
            break
        }
        if (pos != -1) {
            clipFrame.removeView(transitionLabels[pos])
            transitionLabels.removeAt(pos)
        }
    }

    /**
     * The caller must call relayoutThumbs afterwards, because this method only removes views and
     * renumbers.
     */
    fun deleteClip(int: Int, isYrc: Boolean = true) {
        val info = getTransitionInfo(int)
        // The transition, filter and crop are captured before the clip goes, so
        // Timeline.replaceVideoClip3 can keep them. The flag isYrc is passed straight to that
        // call.
        updateThumbTags()
        val videoFxInfo = VideoClipFxInfo()
        if (Timeline.getVideoClip(int).fxCount == 5) {
            val filter: NvsVideoFx = Timeline.getVideoClip(int).getFxByIndex(4)
            videoFxInfo.fxIntensity = filter.filterIntensity
            videoFxInfo.fxMode = filter.videoFxType
            videoFxInfo.fxId = filter.videoFxPackageId
        }
        val thumb = thumbs[int]
        val mediaData = thumb.media.mediaData
        // Rebuilds the clip's crop, transform and colour state from its thumb model into a
        // CropInfo, so the removal carries the clip's full visual state.
        val cropInfo = CropInfo(
            1, 1.0f, false,
            mediaData.liveView[0].toInt(), mediaData.liveView[1].toInt(),
            mediaData.scaleX,
            mediaData.scaleY,
            mediaData.cutScaleX,
            mediaData.cutScaleY,
            mediaData.realScale,
            mediaData.transX, mediaData.transY,
            mediaData.rotationZ,
            mediaData.regionData,
            mediaData.cutView[1].toInt(), mediaData.cutView[0].toInt(), 0, 0,
            mediaData.cutTransX, mediaData.cutTransY,
            mediaData.brightness, mediaData.contrast,
            mediaData.saturation, mediaData.degree, mediaData.amount
        )
        // The views and list change only if Timeline reports success. If it fails, the thumbs stay
        // as they were.
        if (Timeline.replaceVideoClip3(int, thumb.media, info, videoFxInfo, cropInfo, isYrc)) {
            removeTransitionLabel(int)
            clipFrame.removeView(thumb)
            thumbs.remove(thumb)
            // A selection past the new end moves to the last clip. If no clips remain it becomes
            // -1.
            if (select >= thumbs.size) {
                select = thumbs.size - 1
            }
            updateThumbStartPositions()
            applyTransitionInfos()
            updateTransitionLabelsVisibility()
            // Re-applies the canvas ratio over the remaining videos after the change.
            ColorParamConverter().applyCanvasRatio(Timeline.getVideos())
        }
    }

    fun setTripView(trip: View) {
        tripView = trip
    }

    fun setNormalBoxView(box: View) {
        normalBox = box
    }

    fun setTabListener(listener: (Int) -> Unit) {
        tabListener = listener
    }

    /**
     * Suppresses the toast while unchecking in code. The listener still stops playback, resets the
     * video and saves the project, but only if the box was checked.
     */
    fun resetCheckBox() {
        checkEventEnabled = false
        originalRl.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        checkEventEnabled = true
    }

    // 原声开关放在视频轨道起点左侧，垂直居中
    fun layoutOriginalRl() {
        // Places the toggle 18 dp left of the track start, centred on the track. A 1080 px frame,
        // 54 px for 18 dp and a 150 px toggle give left 336. Before the first layout its measured
        // size is 0.
        val params = originalRl.layoutParams as FrameLayout.LayoutParams
        val left = clipFrame.width / 2 - DensityUtils.dpToPx(18f) - originalRl.width
        val top = ClipBaseView.videoOffsetTop + (ClipBaseView.videoTrackHeight - originalRl.height) / 2
        params.setMargins(left, top, 0, 0)
        originalRl.layoutParams = params
    }

    /**
     * Wires the four clip actions in the box: split, volume, duplicate and delete. Each acts on
     * the current select.
     */
    fun bindBox(box: View, select_callback: (Int) -> Unit) {
        this.box = box
        this.select_callback = select_callback
        box.findViewById<View>(R.id.tv_split).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (select == -1) return
                val clipIndex = select
                val curPos = ClipEvent.getPosition()
                // Splitting is refused if the playhead is before the clip's start, less than
                // 100,000 µs (0.1 s) into it, or at or past its end. Example: a clip placed at 2000 ms with the playhead
                // at 2,050,000 µs is 50,000 µs in, so it is rejected.
                if (curPos < (thumbs[clipIndex].media.startPosition) * 1000 || curPos - (thumbs[clipIndex].media.startPosition) * 1000 < 100000 ||
                    curPos >= (thumbs[clipIndex].media.startPosition + thumbs[clipIndex].media.duration) * 1000) {
                    ToastUtils.showShort("当前位置不可分割")
                    return
                }
                // While splitting, caption affinity is off for every caption, so captions keep
                // their timeline positions as clips shift.
                val captions: List<NvsTimelineCaption> = Timeline.captionTimelines
                if (!captions.isEmpty()) {
                    for (i in captions.indices) {
                        captions[i].clipAffinityEnabled = false
                    }
                }
                val videoClipFxInfo = VideoClipFxInfo()
                if (Timeline.getVideoClip(clipIndex)
                        .fxCount == 5
                ) {
                    val filter: NvsVideoFx = Timeline.getVideoClip(clipIndex)
                        .getFxByIndex(4)
                    videoClipFxInfo.fxIntensity = filter.filterIntensity
                    videoClipFxInfo.fxMode = filter.videoFxType
                    videoClipFxInfo.fxId = filter.videoFxPackageId
                }
                // The copy keeps the original in point. The original's start moves to the cut; a
                // clip starting at 1000 ms, placed at 2000 ms, cut at 3,500,000 µs gets start
                // 2500.
                val videoData = thumbs[clipIndex].media.copy()
                val startVal = thumbs[clipIndex].media.start
                val endVal = thumbs[clipIndex].media.end
                thumbs[clipIndex].media.start =
                    thumbs[clipIndex].media.start + (curPos - (thumbs[clipIndex].media.startPosition) * 1000) / 1000
                val start: Long = (thumbs[clipIndex].media.start) * 1000
                val last = (thumbs[clipIndex].media.end) * 1000
                Timeline.updateVideoClipTrim(
                    clipIndex, startVal, endVal, start, last, false
                )
                updateThumbStartPositions()
                thumbs[clipIndex].updateScale(
                    zoomFactor, true
                )
                // The copy, ending at the cut, is inserted at clipIndex. It becomes the front
                // piece, and the trimmed original moves to clipIndex + 1.
                videoData.end = thumbs[clipIndex].media.start
                insertClip(videoData, clipIndex, false)
                videoClipFxInfo.srcClipIndex = clipIndex
                Timeline.applyVideoFx(videoClipFxInfo)
                updateThumbStartPositions()
                relayoutThumbs(zoomFactor)
                thumbs[clipIndex].updateScale(zoomFactor, true)
                // The history holds the old in and out in ms, the new ones in µs and the cut
                // position, as read by the oprt branches of applyHistoryStep.
                History.recordSplitVideo(
                    clipIndex, startVal, endVal, start, last, curPos
                )
                if (!captions.isEmpty()) {
                    for (i in captions.indices) {
                        captions[i].clipAffinityEnabled = true
                    }
                }
                ClipEvent.setPosition(curPos)
            }
        })
        box.findViewById<View>(R.id.tv_volume).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Timeline.stopPlayback()
                // The clip volume is halved and rounded to a whole percent: 1.0 gives 50, and 1.37
                // gives floor(68.5 + 0.5), which is 69.
                val beforProgress =
                    Timeline.getVideoClipVolume(select) / 2.0f
                val progress = floor(((beforProgress) * 100 + 0.5)).toInt()
                volumeDialog.show3()
                volumeDialog.updateVolume(progress)
            }
        })
        // Duplicates the selected clip. The copy is inserted at select with useDuration true, and
        // the original moves one place right.
        box.findViewById<View>(R.id.tv_dub).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val videoClipFxInfo = VideoClipFxInfo()
                val videoClipFxInfo2 = VideoClipFxInfo()
                if (Timeline.getVideoClip(select) != null && Timeline.getVideoClip(
                        select
                    ).fxCount == 5
                ) {
                    val filter: NvsVideoFx = Timeline.getVideoClip(select)
                        .getFxByIndex(4)
                    videoClipFxInfo.fxIntensity = filter.filterIntensity
                    videoClipFxInfo.fxMode = filter.videoFxType
                    videoClipFxInfo.fxId = filter.videoFxPackageId
                }
                // The filter read from the original (or an empty info) is applied to the copy at
                // select, and history records it against an empty previous filter.
                insertClip(thumbs[select].media.copy(), select, true)
                videoClipFxInfo.srcClipIndex = select
                videoClipFxInfo2.srcClipIndex = select
                Timeline.applyVideoFx(videoClipFxInfo)
                History.recordFilter(videoClipFxInfo2, videoClipFxInfo)
                relayoutThumbs(zoomFactor)
            }
        })
        box.findViewById<View>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The last remaining clip cannot be deleted. A hint is shown instead.
                if (thumbs.size == 1) {
                    ToastUtils.showShortRes(R.string.hint_70)
                } else {
                    deleteClip(select)
                    relayoutThumbs(zoomFactor)
                    clipView.onClipDeleted()
                }
            }
        })
    }

    fun updateTransitionLabelIcon(transitionInfo: TransitionInfo) {
        // The transition is always applied to Timeline, even when no label matches.
        Timeline.applyTransition(transitionInfo)
        var hasIndex = -1
        for (i in transitionLabels.indices) {
            val thumb: VideoThumbView = transitionLabels[i].tag as VideoThumbView
            if (indexOfThumb(thumb) == transitionInfo.srcClipIndex) {
                hasIndex = i
                break
            }
        }
        if (hasIndex != -1) {
            // The label shows the selected icon when a transition id is set, and the plain icon
            // when the id is empty.
            if (transitionInfo.transitionId.length > 0) {
                transitionLabels[hasIndex].findViewById<ImageView>(R.id.iv_label)
                    .setImageResource(R.drawable.icon_label_transition_bg_selected)
            } else {
                transitionLabels[hasIndex].findViewById<ImageView>(R.id.iv_label)
                    .setImageResource(R.drawable.icon_label_transition_bg)
            }
        }
    }

    fun setTransitionLabelsVisible(isVisible: Boolean) {
        for (i in transitionLabels.indices) {
            if (isVisible) {
                transitionLabels[i].visibility = View.VISIBLE
            } else {
                transitionLabels[i].visibility = View.GONE
            }
        }
    }

    fun setWindowView(window: View) {
        this.window = window
    }

    // 首次选中视频轨道时的引导高亮
    fun showGuideHighlight() {
        // Builds two guides that run one after the other. The first highlights the box's container
        // once layout completes. Clicking it removes the first guide and shows the second, on the
        // preview window, with looping pulse animations on three of its icons. Both box and window
        // must be set first.
        val light = HighLight(context)
        light.autoRemove(false)
        light.enableNext()
        light.intercept(
            HighLight.InterceptType.intercept_all)
        light.shadow(false)
        // The layout callback reads clipHighLight rather than light, and the assignment below sets
        // that field before any layout can run.
        light.setOnLayoutCallback {
            clipHighLight?.addHighLight(
                box.findViewById<View>(R.id.container),
                R.layout.item_guide_color_filter,
                GuideOffset(DimensionUtils.dpToPx(3.0)),
                GuideRectShape(
                    0f,
                    0f,
                    0f,
                    DimensionUtils.dpToPx(0.0),
                    DimensionUtils.dpToPx(0.0)
                )
            )
            clipHighLight?.show()
        }
        // Each animation repeats forever, reversing direction on each pass. The translate and
        // rotation icons share a single Animation instance.
        light.setClickCallback {
            clipHighLight?.remove()
            windowHighLight?.show()

            val animationLeft: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big_small)
            val animationRight: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_small_big)
            animationLeft.repeatCount = Animation.INFINITE
            animationLeft.repeatMode = Animation.REVERSE
            animationRight.repeatCount = Animation.INFINITE
            animationRight.repeatMode = Animation.REVERSE
            windowHighLight?.getHighLightView()?.findViewById<ImageView>(R.id.iv_crop_scale)?.startAnimation(animationLeft)
            windowHighLight?.getHighLightView()?.findViewById<ImageView>(R.id.iv_crop_translate)?.startAnimation(animationRight)
            windowHighLight?.getHighLightView()?.findViewById<ImageView>(R.id.iv_crop_rotation)?.startAnimation(animationRight)
        }
        light.maskColor(context.resources.getColor(R.color.transparency_25))
        clipHighLight = light
        // This guide removes itself when dismissed and stays hidden until the first guide's click
        // shows it.
        val windowLight = HighLight(context)
        windowLight.autoRemove(true)
        windowLight.enableNext()
        windowLight.intercept(
            HighLight.InterceptType.intercept_all
        )
        windowLight.shadow(false)
        windowLight.addHighLight(window, R.layout.item_guide_window, GuideOffset(DimensionUtils.dpToPx(-286.0)),
            GuideRectShape(0f, 0f, 0f, DimensionUtils.dpToPx(0.0), DimensionUtils.dpToPx(0.0)))
        windowLight.maskColor(context.resources.getColor(R.color.transparency_25))
        windowHighLight = windowLight
    }

    // 把每个片段之后的转场信息暂存到片段视图的 tag 上
    fun updateThumbTags(isAdd: Boolean = false) {
        // Passing isAdd as true skips this for appends, where junction indices do not shift.
        if (isAdd) {
            return
        }
        // Must run before any change to the clip order, because each info is read from Timeline at
        // the clip's old index. For the last clip, the index is out of the junction range, so no
        // clamping happens.
        for (i in thumbs.indices) {
            val transitionInfo = getTransitionInfo(i)
            thumbs[i].tag = transitionInfo
        }
    }

    // 拖动排序时把所有片段缩成等宽方块，并以按下位置所在片段为基准排开，返回该片段下标
    fun layoutThumbsForDrag(startPos: Int): Int {
        // Hit-testing uses the left and right from the previous layout, since the new square sizes
        // apply only after the next pass.
        var dragPos = -1
        val start = startPos
        for (index in thumbs.indices) {
            val view = thumbs[index]
            val param = view.layoutParams as FrameLayout.LayoutParams
            param.width = ClipBaseView.videoTrackHeight
            param.height = ClipBaseView.videoTrackHeight
            view.layoutParams = param
            if (start >= view.left && start <= view.right) {
                dragPos = index
            }
        }
        // Lays the squares out end to end, with the touched clip under the finger. Height 100,
        // finger at 700 and dragPos 2 put the clips at 500, 600, 700 and 800.
        if (dragPos != -1) {
            for (index in thumbs.indices) {
                val pos = (index - dragPos) * ClipBaseView.videoTrackHeight + start
                val view = thumbs[index]
                val param = thumbs[index].layoutParams as FrameLayout.LayoutParams
                param.setMargins(pos, param.topMargin, pos + param.width, param.bottomMargin)
                view.layoutParams = param
            }
        }
        // Returns -1 when the touch is over no clip. The squares then keep their collapsed size
        // but are not repositioned.
        return dragPos
    }

    fun applyCropInfo(cropInfo: CropInfo, clipIndex: Int = select) {
        // Converts the crop offsets from pixels into a scaled form: offset * 2 / liveWidth /
        // cutScale * (cutScaleX / realScale). cutTransX 100, liveWidth 1000, cutScaleX 2 and
        // realScale 1 give 0.2.
        val scaleWidth = cropInfo.cutScaleX / cropInfo.realScale
        var widthOffset = cropInfo.cutTransX
        var heightOffset = cropInfo.cutTransY
        // A zero window size or zero scale keeps the raw offset and avoids dividing by zero.
        if (cropInfo.liveWindowWidth != 0 && cropInfo.cutScaleX * scaleWidth != 0f) {
            widthOffset =
                cropInfo.cutTransX * 2 / cropInfo.liveWindowWidth / cropInfo.cutScaleX * scaleWidth
        }
        if (cropInfo.liveWindowHeight != 0 && cropInfo.cutScaleY * scaleWidth != 0f) {
            heightOffset =
                cropInfo.cutTransY * 2 / cropInfo.liveWindowHeight / cropInfo.cutScaleY * scaleWidth
        }
        val mediaData = thumbs[clipIndex].media.mediaData
        mediaData.cutScaleX = cropInfo.cutScaleX
        mediaData.cutScaleY = cropInfo.cutScaleY
        mediaData.cutTransX = widthOffset
        // The Y offset is stored with its sign flipped.
        mediaData.cutTransY = -heightOffset
        val viewData = floatArrayOf(cropInfo.cutViewWidth.toFloat(), cropInfo.cutViewHeight.toFloat())
        val liveData = floatArrayOf(cropInfo.liveWindowWidth.toFloat(), cropInfo.liveWindowHeight.toFloat())
        mediaData.cutView = viewData
        mediaData.liveView = liveData
        mediaData.regionData = cropInfo.regionData
        mediaData.realScale = cropInfo.realScale
    }

    /**
     * A position of -1 appends the clip. Timeline receives the clip first, then the view is added
     * at size 0×0 until the caller runs relayoutThumbs.
     */
    fun insertClip(media: MediaClipData, position: Int, useDuration: Boolean) {
        // For inserts, transitions are stashed before Timeline changes so applyTransitionInfos can
        // renumber them. Appends skip both steps.
        updateThumbTags(position == -1)
        Timeline.addMediaClip(
            media, position, useDuration, media.start,
            media.end
        )
        val videoThumbView = VideoThumbView(context, media)
        if (position == -1) {
            thumbs.add(videoThumbView)
        } else {
            thumbs.add(position, videoThumbView)
        }
        clipFrame.addView(videoThumbView, FrameLayout.LayoutParams(0, 0))
        updateThumbStartPositions()
        addTransitionLabel(position)
        applyTransitionInfos(position == -1)
        updateTransitionLabelsVisibility()
        // The border is brought to the front again so the new thumb does not cover it.
        if (select != -1 && selBorder.visibility == View.VISIBLE) {
            selBorder.bringToFront()
        }
    }

    // 插入片段后补转场图标；插在中间时重建前一个片段的图标
    fun addTransitionLabel(position: Int) {
        // An append, or an insert at the end, tags the new label with the clip before the last
        // one. An insert in the middle tags it with the new clip, whose right junction it marks.
        if (thumbs.size > 1) {
            val labelView = PlainTrackView(context)
            val thumbIndex = if (position == -1) {
                thumbs.size - 2
            } else if (position != thumbs.size - 1) {
                position
            } else {
                thumbs.size - 2
            }
            labelView.tag = thumbs[thumbIndex]
            labelView.setOnClickListener(ThumbClickListener(labelView, this, position))
            // For a middle insert, the left neighbour's label is rebuilt with a listener carrying
            // that neighbour's index. With 3 clips, inserting at 1 rebuilds the label tagged
            // thumbs[0].
            if (position != -1 && position != thumbs.size - 1 && position - 1 >= 0) {
                val leftLabelIndex: Int = position - 1
                var leftVideoIndex = -1
                for (index in transitionLabels.indices) {
                    if (transitionLabels[index].tag == thumbs[leftLabelIndex]) {
                        leftVideoIndex = index
                        break
                    }
                }
                if (leftVideoIndex != -1) {
                    clipFrame.removeView(transitionLabels[leftVideoIndex])
                    transitionLabels.removeAt(leftVideoIndex)
                    val leftedLabelView = PlainTrackView(context)
                    leftedLabelView.tag = thumbs[leftLabelIndex]
                    leftedLabelView.setOnClickListener(
                        ThumbTapListener(
                            leftedLabelView,
                            this,
                            leftLabelIndex
                        )
                    )
                    transitionLabels.add(leftedLabelView)
                    clipFrame.addView(
                        leftedLabelView, FrameLayout.LayoutParams(
                            DensityUtils.dpToPx(15f),
                            context.resources.getDimension(R.dimen.label_transition_height).toInt()
                        )
                    )
                }
            }
            transitionLabels.add(labelView)
            clipFrame.addView(
                labelView, FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(15f),
                    context.resources.getDimension(R.dimen.label_transition_height).toInt()
                )
            )
        }
    }

    /**
     * Copies the five colour fields from the dialog's data into the thumb's model so later crop
     * snapshots include them.
     */
    fun applyColorData(clipIndex: Int, videoNewClipData: VideoClipData) {
        val mediaData = thumbs[clipIndex].media.mediaData
        mediaData.brightness = videoNewClipData.brightness
        mediaData.contrast = videoNewClipData.contrast
        mediaData.saturation = videoNewClipData.saturation
        mediaData.degree = videoNewClipData.degree
        mediaData.amount = videoNewClipData.amount
    }

    /**
     * Does nothing without a selection. The callback runs through AdjustCallback, which also
     * receives this controller.
     */
    fun showAdjustDialog(callback: () -> Unit) {
        if (select == -1) return
        originalClipData = Timeline.getVideos()[select]
        originalClipCopy = Timeline.getVideos()[select].copy()
        val media = thumbs[select].media
        adjustDialog.showDialog(
            context, originalClipData,
            originalClipCopy, media, (context as FragmentActivity).supportFragmentManager,
            false, select, AdjustCallback(this, callback)
        )
    }

    /**
     * Same five colour fields as applyColorData, taken from a CropInfo during undo and redo.
     */
    fun applyColorInfo(cropInfo: CropInfo, clipIndex: Int) {
        val mediaData: MediaData = thumbs[clipIndex].media.mediaData
        mediaData.brightness = cropInfo.brightness
        mediaData.contrast = cropInfo.contrast
        mediaData.saturation = cropInfo.saturation
        mediaData.degree = cropInfo.degree
        mediaData.amount = cropInfo.amount
    }

    /**
     * Snapshots the selected clip's data as the other dialogs do, then opens the filter dialog for
     * that clip.
     */
    fun showFilterDialog() {
        if (select == -1) return
        originalClipData = Timeline.getVideos()[select]
        originalClipCopy = Timeline.getVideos()[select].copy()
        videoFilterDialog.showForClip(
            (context as FragmentActivity).supportFragmentManager, select
        )
    }

    // 根据选中状态显示或隐藏选中框与操作栏
    fun applySelectionState() {
        // Selecting shows the box and border and fires select_callback. Deselecting hides them and
        // passes -1.
        ClipEvent.notifyVideoSelected(select)
        if (select != -1) {
            lastSelectedIndex = select
            select_callback.invoke(select)
            selBorder.visibility = View.VISIBLE
            selBorder.bringToFront()

            // The border is sized in a posted runnable so the thumb's width, height and left come
            // from a finished layout.
            selBorder.post(object : Runnable {
                override fun run() {
                    val layout = selBorder
                    val params = selBorder.layoutParams as FrameLayout.LayoutParams
                    // select is checked again because it can change before the runnable runs. If
                    // it is -1, the old parameters are re-applied.
                    if (select != -1) {
                        val thumb = thumbs[select]
                        // Thumb 300×100 with offset 6: height 112, scale 1.0, handles 38.5 px
                        // each, so width 377 and left at the thumb's left minus 38.5.
                        params.height = thumb.height + ClipBaseView.borderTrimerHeightOffset * 2
                        var minTrimerScale =
                            params.height.toFloat() / 112
                        minTrimerScale =
                            if (minTrimerScale < 1) minTrimerScale * 2 else minTrimerScale
                        val trimWidth = minTrimerScale * (77 / 2.0)
                        params.width = (thumb.width + 2 * trimWidth).toInt()
                        params.setMargins(
                            (thumb.left - trimWidth).toInt(),
                            thumb.top - ClipBaseView.borderTrimerHeightOffset,
                            0,
                            0
                        )
                    }
                    layout.layoutParams = params
                }

            })

            box.visibility = View.VISIBLE
            // The guide appears on the first selection ever. The flag is then written
            // asynchronously with apply().
            if (prefs.getBoolean("FirstSelectVideoTrack", true)) {
                showGuideHighlight()
                prefsEditor.putBoolean("FirstSelectVideoTrack", false).apply()
            }

        } else {
            lastSelectedIndex = -1
            select_callback.invoke(-1)
            selBorder.visibility = View.GONE
            box.visibility = View.GONE
        }
    }
}
