/*
 * Hosts a multi-track clip editor that passes each call on to four track controllers: video, dub,
 * audio and caption. Callers first configure it with the activity, the shared box and strip views
 * and the tab listener. They then forward actions keyed by the selected tab id, and each method
 * maps that id to one controller's operation. Touches go to the controllers in a fixed order until
 * one consumes them, while zoom relayouts and vertical scrolls reach every track that handles
 * them.
 */
package com.evdatix.clip.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.media.ColorParamConverter
import com.iflytek.common.util.log.LogUtil
import com.iflytek.idata.IFlyCollector
import com.meicam.sdk.NvsAudioClip
import com.evdatix.clip.R
import com.evdatix.clip.widget.controller.ClipAudioController
import com.evdatix.clip.widget.controller.ClipCaptionController
import com.evdatix.clip.widget.controller.ClipDubController
import com.evdatix.clip.widget.controller.ClipViewVideoController
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.MediaData
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipFxInfo
import com.evdatix.msc.activity.ImportMusicActivity

class ClipView(context: Context, attr: AttributeSet) : ClipBaseView(context, attr) {
    /**
     * Must be set through setActivity before the dub, audio or caption controller is first
     * touched, because their lazy initialisers read it and an unset lateinit throws.
     */
    private lateinit var activity: Activity
    /**
     * Built from the view's context rather than the activity, so the video track works even before
     * setActivity is called.
     */
    private val videoTrack: ClipViewVideoController by lazy { ClipViewVideoController(context, clipFrame, this) }

    private val dubTrack: ClipDubController by lazy { ClipDubController(activity, clipFrame, this) }
    private val audioTrack: ClipAudioController by lazy { ClipAudioController(activity, clipFrame, this) }
    private val captionTrack: ClipCaptionController by lazy { ClipCaptionController(activity, clipFrame, this) }



    /**
     * One-shot flag: onInterceptTouchEvent clears it as it takes the next event, so each
     * setIntercept(true) claims at most one event.
     */
    private var intercept = false
    /**
     * Wires the add button to the caller's media picker, passing 0 and -1 as the picker's
     * arguments. Each returned item goes in with history saved, at the index after the playhead as
     * read again for that item. The canvas ratio is applied to all timeline videos once per batch,
     * after the inserts.
     */
    fun empowerSelectMediaAbility(selectMedia: (type: Int, maxCount: Int, result: (List<MediaData>) -> Unit) -> Unit) {
        videoAdd.setOnClickListener {
            selectMedia(0, -1){
                it.forEach {
                    insertMedia(MediaClipData(it), videoTrack.playheadIndex + 1, true)
                }
                ColorParamConverter().applyCanvasRatio(Timeline.getVideos())
            }
        }
    }

    val videoSelect
        get() = videoTrack.select
    val selectVideoClip
        get() = videoTrack.getPlayheadClip()
    val selectDubClip: NvsAudioClip?
        get() = dubTrack.getSelectedClip()
    val song
        get() = dubTrack.getSelectedSong()
    val audioClipTrack: ClipAudioController
        get() = audioTrack
    val dubClipTrack: ClipDubController
        get() = dubTrack
    val videoClipTrack: ClipViewVideoController
        get() = videoTrack
    val firstVideoTransitionLabel
        get() = videoTrack.getFirstLabelView()

    /**
     * Offers the same object to the video, dub, audio and caption controllers in that order and
     * returns the first non-null answer. Later tracks are not asked once one answers. The caption
     * track is skipped for a null argument, and the result is null when no track answers.
     */
    fun findTrackItem(any: Any?): Any? {
        run {
            videoTrack.applyHistoryStep(any)?.let {
                return it
            }
        }
        run {
            dubTrack.applyHistory(any)?.let {
                return it
            }
        }

        run {
            audioTrack.handleEditEvent(any)?.let {
                return it
            }
        }
        run {
            any?.let { captionTrack.applyReverseAction(it) }?.let {
                return it
            }
        }
        return null
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun reloadVideoTrack() {
        videoTrack.reselectCurrent()
    }

    /**
     * The same tab index goes to all four controllers, so each can switch its own mode
     * consistently.
     */
    fun updateTrackIndex(index: Int) {
        videoTrack.onModeSelected(index)
        dubTrack.switchTab(index)
        audioTrack.setMode(index)
        captionTrack.onTabSelected(index)
    }

    /**
     * Only the non-video tracks lose their selection here; the video track keeps its state.
     */
    fun resetTracksMode() {
        dubTrack.setMenuShown(false, null)
        audioTrack.setSelected(false, null)
        captionTrack.setSelectedCaption(false, null)
    }


    fun setVideoTrackBox(videoSelectBoxView: View, switchVideo: (Int) -> Unit) {
        videoTrack.bindBox(videoSelectBoxView, switchVideo)
    }

    /**
     * Playback is stopped before the dialog opens, so the timeline is not moving while it is
     * adjusted.
     */
    fun runVideoTrackAction(callback: () -> Unit) {
        Timeline.stopPlayback()
        videoTrack.showAdjustDialog(callback)
    }

    fun pauseVideoTrack() {
        videoTrack.showFilterDialog()
    }

    fun releaseVideoTrack() {
        videoTrack.dismissAdjustDialog()
    }

    /**
     * The argument is the selected tab's id: clip_rd_dub is dub, clip_rd_music is audio,
     * clip_rd_subtitle is caption. Any other id does nothing.
     */
    fun splitTrackClip(adapterPosition: Int) {
        when (adapterPosition) {
            R.id.clip_rd_music -> {
                audioTrack.splitClip()
            }
            R.id.clip_rd_dub -> dubTrack.splitDub()
            R.id.clip_rd_subtitle -> captionTrack.splitCaption()
        }
    }

    /**
     * Tab ids map as in splitTrackClip; here the chosen track's current clip is duplicated, and
     * any other id does nothing.
     */
    fun handleTrackClick(adapterPosition: Int) {
        when (adapterPosition) {
            R.id.clip_rd_music -> {
                audioTrack.duplicateClip()
            }
            R.id.clip_rd_dub -> dubTrack.copyDub()
            R.id.clip_rd_subtitle ->  captionTrack.copyCaption()
        }
    }

    override fun addDub(data: DubClipData, needSaveHistory: Boolean) {
        // An analytics event is recorded before the dub is handed to the dub controller.
        IFlyCollector.onEvent(IFlyCollector.EventInfo("A1110001").setDuration(100 * 1000).setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
        dubTrack.addDub(data, needSaveHistory)
    }



    fun refreshVideoTrack() {
        Timeline.stopPlayback()
        videoTrack.showCorrectionColorDialog()
    }

    /**
     * Tab ids map as in splitTrackClip; here the chosen track's selected clip is deleted.
     */
    fun handleTrackSelect(adapterPosition: Int) {
        when (adapterPosition) {
            R.id.clip_rd_music -> {
                audioTrack.deleteClip()
            }
            R.id.clip_rd_dub -> dubTrack.deleteDub()
            R.id.clip_rd_subtitle -> {
                captionTrack.deleteSelectedCaption()
            }
        }
    }

    override fun setVideoTransition(data: TransitionInfo) {
        // The transition is applied to the timeline first, then the video track's label icon is
        // updated to match.
        Timeline.applyTransition(data)
        videoTrack.updateTransitionLabelIcon(data)
    }

    override fun importAudio(data: AudioClipData, needSaveHistory: Boolean) {
        LogUtil.d("ClipView", "importAudio audioClipData = $data addToHistory = $needSaveHistory")
        audioTrack.addAudioClip(data, needSaveHistory)
    }

    override fun addCaption(data: CaptionClipData, needSaveHistory: Boolean) {
        // Two analytics events are recorded for each caption before the caption controller
        // restores it.
        IFlyCollector.onEvent(IFlyCollector.EventInfo("A1220001").setDuration(100 * 1000).setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
        IFlyCollector.onEvent(IFlyCollector.EventInfo("A1220002").setDuration(100 * 1000).setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
        captionTrack.restoreCaptionByType(data, needSaveHistory)
    }

    override fun insertMedia(media: MediaClipData, atIndex: Int, needSaveHistory: Boolean) {
        LogUtil.d("ClipView", "addVideoNormal")
        videoTrack.insertClip(media, atIndex, needSaveHistory)
        // Thumbnails are laid out again at the current zoom so the new clip shows at the right
        // width.
        videoTrack.relayoutThumbs(scale)
    }

    override fun setVideoFilter(data: VideoClipFxInfo) {
        Timeline.applyVideoFx(data)
    }

    override fun onTap(x: Int, y: Int) {
       videoTrack.onTouchHit(x,y)
    }

    //是否拦截此次点击事件
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When the flag is set, this event is claimed for this view's onTouchEvent and the flag is
        // reset. Otherwise the base class decides.
        var result = false
        if (intercept) {
            intercept = false
            result = true
        } else {
            result = super.onInterceptTouchEvent(ev)
        }
        return result
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // ACTION_MASK strips the pointer index bits, so controllers compare plain action codes.
        val action = event.action and MotionEvent.ACTION_MASK
        // Only the first pointer is read. Adding the scroll offsets lineX and lineY gives content
        // coordinates, and y is then made relative to the top of clipFrame.
        val touchX: Int = event.getX(0).toInt() + lineX
        val touchY: Int = event.getY(0).toInt() + lineY
        val pointLoc = Point(touchX, touchY - clipFrame.top)

        // First controller to consume the event wins, so video trimming takes priority over dub,
        // audio and caption. The base view only sees events none of them used.
        if (videoTrack.onTouchTrim(event, action, pointLoc)) {
            return true
        }
        if (dubTrack.handleTouch(event, action, pointLoc)) {
            return true
        }
        if (audioTrack.onTouchEvent(event, action, pointLoc)) {
            return true
        }
        if (captionTrack.handleTrimTouch(event, action, pointLoc)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The video track is not told about vertical scroll; only the three stacked tracks shift.
     */
    override fun onVerticalScroll(y: Int) {
       dubTrack.onScroll(y)
       audioTrack.onScroll(y)
       captionTrack.layoutCaptionContainer(y)
    }

    override fun onGestureEnd() {

    }

    override fun refresh() {
        // Nothing is laid out until the base view has finished its initial setup.
        if (!init) return
        videoTrack.relayoutThumbs(scale)
        dubTrack.relayout(scale)
        audioTrack.updateZoom(scale)
        captionTrack.refreshLayout(scale)
        // Scroll is updated after every track has been resized to the new scale.
        updateScroll()
    }

    fun setLiveWindow(window: View) {
        videoTrack.setWindowView(window)
    }

    /**
     * One box view is shared by all four controllers, so whichever track is selected positions it.
     */
    fun setNormalBox(box: View) {
        videoTrack.setNormalBoxView(box)
        dubTrack.setBox(box)
        audioTrack.setBoxView(box)
        captionTrack.setBoxView(box)
    }

    /**
     * The edit strip is shared by all four tracks, like the box above.
     */
    fun setClipEditStrip(clipEditStrip: View) {
       videoTrack.setTripView(clipEditStrip)
       dubTrack.setStrip(clipEditStrip)
       audioTrack.setStripView(clipEditStrip)
       captionTrack.setStripView(clipEditStrip)
    }

    fun setOnTabSelectListener(listener: (Int) -> Unit) {
       videoTrack.setTabListener(listener)
       dubTrack.setListener(listener)
       audioTrack.setOnSelectListener(listener)
       captionTrack.setPositionListener(listener)
    }

    fun setClipVolume(adapterPosition: Int) {
        // Only audio and dub have a volume action; caption and other ids are ignored.
        when (adapterPosition) {
            R.id.clip_rd_music -> {
                audioTrack.refreshVolumeDialog()
            }
            R.id.clip_rd_dub -> dubTrack.applyVolume()
        }
    }

    /** A video clip was selected: the other tracks drop their selection. */
    fun onClipSelected() = resetTracksMode()

    /** A video clip was deleted: every track is laid out again for the shorter timeline. */
    fun onClipDeleted() = refresh()

    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }

    /** Opens the music picker; the chosen song comes back to the activity under 39173. */
    fun openMusicSelect(activity: Activity) {
        activity.startActivityForResult(Intent(activity, ImportMusicActivity::class.java), 39173)
    }

    fun startCaptionDub(activity: Activity) {
        captionTrack.startCaptionDub(activity)
    }

    fun refreshCaptionTrack() {
        captionTrack.openCaptionDialog()
    }

}
