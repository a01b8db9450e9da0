/*
 * Keeps a video editor's caption track in step with the Meishe timeline. Each caption exists as an
 * NvsTimelineCaption managed by Timeline, as a CaptionTrackView in captionContainer and as a
 * colored strip in lineContainer, all tied together by one shared CaptionTag that holds the key,
 * the timeline caption and its CaptionClipData. The insert paths (range, playhead, recognized
 * text, copy, split, restore) add the timeline clip first and then call buildCaptionView, which
 * sizes views by dividing microsecond points by 1000 and by zoomScale. Touches reach
 * handleTrimTouch only while the caption tab is active: handle drags change a working range that
 * is shown live and committed on release, and other drags scroll the track vertically. History
 * records are undone and redone through applyReverseAction, which returns the record for the
 * opposite step. Selection changes only through setSelectedCaption, and setBoxView and
 * setStripView must run before any code that dereferences those views.
 */
package com.evdatix.clip.widget.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.common.util.log.LogUtil as Logger
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnLayoutCallback
import com.evdatix.dependency.widget.gridview.highlight.position.AnchorOffsetPosition
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition as VerticalOffsetPosition
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape as RectShape
import app.settings.AppSettings
import app.ui.overlay.ClipOverlayHolder
import com.iflytek.common.util.log.LogUtil
import com.iflytek.uvoice.AppInitializer
import com.iflytek.uvoice.R
import com.iflytek.uvoice.utils.PrivacyAccessSession
import com.iflytek.ys.core.util.common.DensityUtils
import com.iflytek.ys.core.util.system.IflyEnvironment
import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.clip.entity.CaptionTag
import com.evdatix.clip.widget.ClipBaseView
import com.evdatix.clip.widget.ClipView
import com.evdatix.clip.widget.dialog.CaptionDialog
import com.evdatix.dependency.widget.gridview.highlight.HighLight
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.history.CaptionData as HistoryCaptionData
import com.evdatix.meishe.history.DragCaptionData
import com.evdatix.meishe.history.EditCaptionData
import com.evdatix.meishe.history.MoveCaptionData
import com.evdatix.meishe.history.SplitCaptionData
import com.evdatix.meishe.history.TransforCaptionData
import com.evdatix.meishe.history.TrimCaptionData
import com.evdatix.meishe.manage.CaptionTimeline
import com.evdatix.msc.activity.TtsCaptionsActivity
import ui.timeline.track.CaptionTrackView
import java.util.Calendar
import kotlin.math.abs

/**
 * clipFrame receives the three overlay layers that are created lazily below. clipView is paused or
 * released around selection, and it is the anchor of the first two guide highlights.
 */
class ClipCaptionController(
    context: Context,
    clipFrame: FrameLayout,
    private val clipView: ClipView
) : ClipOverlayHolder(context, clipFrame) {

    companion object {
        /**
         * Evaluated once, on first access, so a later change to ClipBaseView.trackSpace is not
         * reflected here.
         */
        val traceChangeDistance: Int by lazy { ClipBaseView.trackSpace }

        // State and actions the caption touch listener reaches from outside.
        fun getZoomScaleOf(controller: ClipCaptionController) = controller.zoomScale
        fun getClipViewOf(controller: ClipCaptionController) = controller.clipView
        fun getCaptionContainerOf(controller: ClipCaptionController) = controller.captionContainer
        fun setBoxVisibleOf(controller: ClipCaptionController, visible: Boolean) = controller.setBoxVisibility(visible)
        fun getSelectedViewOf(controller: ClipCaptionController) = controller.selectedView
        fun isSelectedOf(controller: ClipCaptionController) = controller.selected
        fun focusCaptionOf(controller: ClipCaptionController, view: CaptionTrackView?) = controller.focusCaption(view)
        fun getTopMarginOf(controller: ClipCaptionController) = controller.topMargin
        fun getSelectionBorderOf(controller: ClipCaptionController) = controller.selectionBorder
    }

    /**
     * Current top margin of captionContainer. Vertical scrolling moves it between
     * trackContainerTop minus the row overflow and trackContainerTop. refreshLayout snaps it back
     * to trackContainerTop whenever computeRowOverflow reports no overflow, and otherwise
     * reapplies it as it is.
     */
    private var topMargin: Int = ClipBaseView.trackContainerTop

    /**
     * Created on first use and not cancellable, so it closes only through its listener callbacks.
     * Each callback works on whatever view is selected when it fires, and does nothing when no
     * view is selected.
     */
    val captionDialog: CaptionDialog by lazy {
        CaptionDialog.newInstance().apply {
            setCancelable(false)
            listener = object : CaptionDialog.CaptionListener {
                // When z is true, the caption is recorded in History as a whole, with its live in
                // point, out point and duration. Otherwise an edit is recorded only if the text
                // object changed. Because of the early returns below, the first-use guide check at
                // the end runs after every z-true confirm, but after an edit only when the text
                // changed and the caption is blue.
                override fun onConfirm(z: Boolean, data: CaptionClipData, origiData: CaptionClipData) {
                    val view = selectedView ?: return
                    val tag = view.tag as CaptionTag
                    if (z) {
                        History.recordCaption(tag.data, tag.caption.inPoint, tag.caption.outPoint, tag.caption.outPoint - tag.caption.inPoint, tag.key)
                        refreshCaptionView(tag.data)
                    } else {
                        // Compared with ==, so Caption's equals decides whether the edit counts.
                        // Returning here leaves onConfirm entirely.
                        if (origiData.text == data.text) {
                            return
                        }
                        // History receives data.copy() and origiData.copy() rather than the
                        // objects the dialog passed in. The caption's key goes with them so that
                        // applyReverseAction can find the view again.
                        History.recordEditCaption(data.copy(), origiData.copy(), tag.key)
                        refreshCaptionView(data)

                        // Only blue captions share styling: the loop below pushes data's styling
                        // to every other caption whose text id matches.
                        if (!data.isBlueText) {
                            return
                        }
                        val datas = Timeline.captionDatas
                        // For each matching caption, curr keeps that caption's own id and words
                        // but takes color, alpha, spacing, array, font, outline and all animation
                        // settings from data, while nowCaption snapshots its current values.
                        // Example: if data turns red, a second caption with the same text id keeps
                        // its words but becomes red, and its earlier color survives only in
                        // oriData.
                        for (index in 0 until datas.size) {
                            val it = datas[index]
                            if (it.data.text.id == data.text.id && it.data != data) {
                                val curr =
                                    Caption(it.data.text.id, it.data.text.text, data.text.color, data.text.alpha, data.text.lineSpacing, data.text.letterSpacing, data.text.array, data.text.font, data.text.outline,
                                        data.text.animationUuid,
                                        data.text.animationPeroid,
                                        data.text.inAnimationUuid,
                                        data.text.inAnimationDuration,
                                        data.text.outAnimationUuid,
                                        data.text.outAnimationDuration)
                                val nowCaption =
                                    Caption(it.data.text.id, it.data.text.text, it.data.text.color, it.data.text.alpha, it.data.text.lineSpacing, it.data.text.letterSpacing, it.data.text.array, it.data.text.font, it.data.text.outline,
                                        it.data.text.animationUuid, it.data.text.animationPeroid,
                                        it.data.text.inAnimationUuid,
                                        it.data.text.inAnimationDuration,
                                        it.data.text.outAnimationUuid,
                                        it.data.text.outAnimationDuration
                                    )
                                // oriData wraps the nowCaption snapshot, so it describes the
                                // caption before this swap even though it is built afterwards.
                                it.data.text = curr
                                val oriData = CaptionClipData(nowCaption)
                                // Every placement, transform, type, key and recognition field is
                                // carried over, so oriData differs from it.data only in its text
                                // styling.
                                oriData.isOut = it.data.isOut
                                oriData.isOut_x = it.data.isOut_x
                                oriData.isOut_y = it.data.isOut_y
                                oriData.inPoint = it.data.inPoint
                                oriData.outPoint = it.data.outPoint
                                oriData.topMargin = it.data.topMargin
                                oriData.transPoint = it.data.transPoint
                                oriData.scaleX = it.data.scaleX
                                oriData.scaleY = it.data.scaleY
                                oriData.rotationZ = it.data.rotationZ
                                oriData.isBlueText = it.data.isBlueText
                                oriData.type = it.data.type
                                oriData.positionFlag = it.data.positionFlag

                                oriData.key = it.data.key
                                oriData.recognizeTrimIn = it.data.recognizeTrimIn
                                oriData.recognizeTrimOut = it.data.recognizeTrimOut
                                oriData.recognizeInPoint = it.data.recognizeInPoint
                                oriData.recognizeOutPoint = it.data.recognizeOutPoint
                                // The new styling goes first and the old snapshot second, under
                                // the other caption's own key and timeline caption. Its track view
                                // is then relaid out through refreshCaptionView.
                                Timeline.updateCaption(it.data, oriData, it.data.key, it.caption, true)
                                refreshCaptionView(it.data)
                            }
                        }

                    }
                    // First-use guide flags. While firstCreateLittleTrack is still true, the full
                    // guide starts at the caption step and both flags are cleared. Once only
                    // FirstDubForCaption is true, showGuide(false, true) starts at the dub step
                    // and clears that flag. After both are false, nothing is shown again.
                    val first = context.getSharedPreferences("FirstOpenData", Context.MODE_PRIVATE)
                    val editor = first.edit()
                    var mValue1 = first.getBoolean("firstCreateLittleTrack", true)
                    var mValue2 = first.getBoolean("FirstDubForCaption", true)
                    if (mValue1) {
                        showGuide(mValue1, mValue2)
                        editor.putBoolean("firstCreateLittleTrack", false).putBoolean("FirstDubForCaption", false)
                            .apply()
                    } else if (!mValue1 && mValue2) {
                        showGuide(mValue1, mValue2)
                        editor.putBoolean("FirstDubForCaption", false).apply()
                    }
                }

                // Live preview while the dialog is open: pushes the edited data to the timeline
                // and to the view's label, with no history record and no style propagation.
                override fun onUpdate(z: Boolean, data: CaptionClipData, origiData: CaptionClipData) {
                    val view = selectedView ?: return
                    val tag = view.tag as CaptionTag
                    Timeline.updateCaption(data, origiData, tag.key, tag.caption, false)
                    view.setText(data.text.text)
                }

                // With z true, the selected caption is deleted and false is passed on to
                // Timeline.deleteCaption. Otherwise the timeline, the label and the layout are put
                // back to origiData, and the shared-style captions are reverted.
                override fun onCancel(z: Boolean, data: CaptionClipData, origiData: CaptionClipData) {
                    val view = selectedView ?: return
                    val tag = view.tag as CaptionTag
                    if (z) {
                        deleteSelectedCaption(false)
                    } else {
                        // Swaps the argument order used in onUpdate, so the timeline goes back to
                        // origiData. copyTextInfo then brings data.text back in line with
                        // origiData.text.
                        if (origiData.text != data.text) {
                            Timeline.updateCaption(origiData, data, tag.key, tag.caption, false)
                            view.setText(origiData.text.text)
                            refreshCaptionView(origiData)
                            data.text.copyTextInfo(origiData.text)
                        }
                        // Unlike onConfirm, this runs even when the text was unchanged, so a blue
                        // caption always re-pushes origiData's styling to its shared-id captions
                        // on cancel.
                        if (!data.isBlueText) {
                            return
                        }
                        val datas = Timeline.captionDatas
                        for (index in 0 until datas.size) {
                            val it = datas[index]
                            if (it.data.text.id == data.text.id && it.data != data) {
                                // Same rebuild as in onConfirm, but the styling comes from
                                // origiData. it.data.text takes origiData's styling, while the
                                // Timeline call and the view refresh receive oriData, the snapshot
                                // taken before that assignment.
                                val curr = Caption(it.data.text.id, it.data.text.text, origiData.text.color, origiData.text.alpha, origiData.text.lineSpacing, origiData.text.letterSpacing, origiData.text.array, origiData.text.font, origiData.text.outline,
                                    origiData.text.animationUuid, origiData.text.animationPeroid,
                                    origiData.text.inAnimationUuid,
                                    origiData.text.inAnimationDuration,
                                    origiData.text.outAnimationUuid,
                                    origiData.text.outAnimationDuration
                                )
                                val nowCaption = Caption(it.data.text.id, it.data.text.text, it.data.text.color, it.data.text.alpha, it.data.text.lineSpacing, it.data.text.letterSpacing, it.data.text.array, it.data.text.font, it.data.text.outline,
                                    it.data.text.animationUuid, it.data.text.animationPeroid,
                                    it.data.text.inAnimationUuid,
                                    it.data.text.inAnimationDuration,
                                    it.data.text.outAnimationUuid,
                                    it.data.text.outAnimationDuration
                                )
                                it.data.text = curr
                                val oriData = CaptionClipData(nowCaption)
                                oriData.isOut = it.data.isOut
                                oriData.isOut_x = it.data.isOut_x
                                oriData.isOut_y = it.data.isOut_y
                                oriData.inPoint = it.data.inPoint
                                oriData.outPoint = it.data.outPoint
                                oriData.topMargin = it.data.topMargin
                                oriData.transPoint = it.data.transPoint
                                oriData.scaleX = it.data.scaleX
                                oriData.scaleY = it.data.scaleY
                                oriData.rotationZ = it.data.rotationZ
                                oriData.isBlueText = it.data.isBlueText
                                oriData.type = it.data.type
                                oriData.positionFlag = it.data.positionFlag
                                oriData.key = it.data.key
                                oriData.recognizeTrimIn = it.data.recognizeTrimIn
                                oriData.recognizeTrimOut = it.data.recognizeTrimOut
                                oriData.recognizeInPoint = it.data.recognizeInPoint
                                oriData.recognizeOutPoint = it.data.recognizeOutPoint
                                Timeline.updateCaption(oriData, it.data, it.data.key, it.caption, false)
                                refreshCaptionView(oriData)
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Lookups from a timeline caption or a key back to a track view go through this list, so a
     * view that is missing from it cannot be found by selection, undo, neighbour search or
     * refreshCaptionView, even if it is still in captionContainer.
     */
    val addedCaptionViews: ArrayList<CaptionTrackView> by lazy {
        arrayListOf<CaptionTrackView>()
    }
    /**
     * Each of these three layers is attached to clipFrame the first time it is read, so that first
     * access adds a child to the frame. focusCaption brings the border to the front before sizing
     * it.
     */
    val selectionBorder: RelativeLayout by lazy {
        RelativeLayout(context).also { clipFrame.addView(it) }
    }
    /**
     * Holds one CaptionTrackView per caption, placed by time on x and by row on y. It is shown
     * only while the caption tab is active.
     */
    val captionContainer: FrameLayout by lazy {
        FrameLayout(context).also { clipFrame.addView(it) }
    }
    /**
     * Holds the thin colored strips added by attachTagLayout. It is shown instead of
     * captionContainer when another tab is active.
     */
    val lineContainer: FrameLayout by lazy {
        FrameLayout(context).also { clipFrame.addView(it) }
    }
    /**
     * Milliseconds of timeline per pixel. Times are held in microseconds, and every conversion
     * divides by 1000 and then by this value. At 8.0, a 3-second caption (3,000,000) is 3000 / 8 =
     * 375 px wide.
     */
    private var zoomScale: Double = 8.0
    /**
     * Set through setBoxView. computeRowOverflow and setBoxVisibility dereference it with !!, so
     * it must be set before either runs with captions present.
     */
    private var boxView: View? = null

    /**
     * Last finger position of a handle drag. Each move resets it to the current point, so every
     * move applies only the change since the previous event; (-1, -1) marks no gesture.
     */
    private val touchDownPoint: Point = Point(-1, -1)
    /**
     * Previous point of a vertical scroll of captionContainer, kept the same way as
     * touchDownPoint.
     */
    private val lastTouchPoint: Point = Point(-1, -1)
    /**
     * 0 when no handle is held, -1 for the left (start) handle and 1 for the right (end) handle.
     * It is set on ACTION_DOWN and cleared on release.
     */
    private var dragHandle = 0
    /**
     * Tag of the caption being trimmed, captured at ACTION_DOWN so that the commit on release
     * works on the same caption.
     */
    private var dragTag: CaptionTag? = null
    /**
     * Length of rangeStart..rangeEnd before the current move, used for the 100 ms floor.
     */
    private var currentDuration: Long = 0

    /**
     * Source of new caption keys. Each insert path increments it before use, so keys only grow,
     * and a failed insert still consumes one.
     */
    private var captionIdCounter = 0
    /**
     * Working start and end of a trim, in microseconds. They start from the caption's in and out
     * points and reach the timeline only on release.
     */
    private var rangeStart: Long = 0
    private var rangeEnd: Long = 0
    /**
     * Left margin of the view when the drag began. It is passed to Timeline.updateCaptionTime on
     * release, alongside the new left position.
     */
    private var dragLeftMargin: Int = 0
    /**
     * Left position and width in pixels, computed from rangeStart and rangeEnd on each move.
     */
    private var dragLeftPos: Int = 0
    private var dragWidth: Int = 0

    /**
     * Toolbar whose buttons setStripVisible toggles. It also hosts the dub button that the last
     * guide step points at.
     */
    private var stripView: View? = null
    /**
     * Written only by setSelectedCaption.
     */
    private var selected: Boolean = false
    private var selectedView: CaptionTrackView? = null
    /**
     * True while the caption tab is active. layoutCaptionContainer and handleTrimTouch do nothing
     * while it is false.
     */
    private var editing: Boolean = false

    /**
     * Three guide overlays built by showGuide and shown one after another through their click
     * callbacks.
     */
    private var captionLight: HighLight? = null
    private var clipLight: HighLight? = null
    private var dubLight: HighLight? = null

    private var positionListener: ((Int) -> Unit)? = null

    init {
        // Position -1 shows the box view; any other position hides it.
        ClipEvent.addVideoSelectListener { pos -> setBoxVisibility(pos == -1) }
        // Only one branch runs per event. Captions in ddc are re-added at their stored points.
        // Otherwise, captions in bc are shifted by id and re-added after a relayout. Otherwise,
        // when tc is empty, the track is only relaid out.
        ClipEvent.addVideoListener { bc, id, ddc, tc ->
            if (ddc.isNotEmpty()) {
                for (v in ddc) {
                    val duration = v.outPoint - v.inPoint
                    // The timeline clip receives captionIdCounter as its id, while the view below
                    // uses v.key. A view is built only when the clip exists and v.key is not -1.
                    val nCaption = Timeline.addCaptionClip(v, v.inPoint, v.outPoint, duration, captionIdCounter, false)
                    if (nCaption != null && v.key != -1) {
                        val n = buildCaptionView(v, nCaption, v.key, focus = false, addToList = false)
                        // Replaces any list entry with the same key, so addedCaptionViews keeps
                        // one view per key. The view is built with addToList false so that it is
                        // not added twice.
                        val oIndex = addedCaptionViews.indexOfFirst { (it.tag as CaptionTag).key == v.key }
                        if (oIndex != -1) {
                            addedCaptionViews.removeAt(oIndex)
                        }
                        addedCaptionViews.add(n)
                    }
                }
                // The draft is saved after each re-add batch.
                Timeline.saveProject(AppSettings.generateDraftName(false))
            } else if (bc.isNotEmpty()) {
                // Relayout runs before the shift, so existing views match the new duration.
                // Example: id = 2,000,000 moves a caption at 1,000,000–4,000,000 to
                // 3,000,000–6,000,000, and v itself is changed in place.
                refreshLayout(zoomScale)
                for (v in bc) {
                    v.inPoint += id
                    v.outPoint += id
                    val duration = v.outPoint - v.inPoint
                    val nCaption = Timeline.addCaptionClip(v, v.inPoint, v.outPoint, duration, captionIdCounter, false)
                    if (nCaption != null && v.key != -1) {
                        val n = buildCaptionView(v, nCaption, v.key, focus = false, addToList = false)
                        val oIndex = addedCaptionViews.indexOfFirst { (it.tag as CaptionTag).key == v.key }
                        if (oIndex != -1) {
                            addedCaptionViews.removeAt(oIndex)
                        }
                        addedCaptionViews.add(n)
                    }
                }
                Timeline.saveProject(AppSettings.generateDraftName(false))
            } else if (tc.isEmpty()) {
                refreshLayout(zoomScale)
            }
        }
        Timeline.addCaptionListener(object : CaptionTimeline.CaptionListener {
            // Touch-downs that come less than clickInterval (1000 ms) after the last accepted one
            // are ignored. The first one always passes because lastClickTime starts at 0.
            var lastClickTime: Long = 0
            val clickInterval: Int = 1000

            // Only records the transform for undo. applyReverseAction later applies the reciprocal
            // scale and the negated angle.
            override fun onScaleRotate(scaleX: Float, point: PointF, rotate: Float) {
                val view = selectedView ?: return
                val tag = view.tag as CaptionTag
                History.recordTransformCaption(scaleX, point, rotate, tag.key)
            }

            // Records the drag for undo. For a blue caption, it then repeats the same move on
            // every other caption sharing its text id, so grouped captions stay together.
            override fun onDragMove(dragStartPoint: PointF, dragCurrentPoint: PointF) {
                val view = selectedView ?: return
                val tag = view.tag as CaptionTag
                History.recordDragCaption(dragStartPoint, dragCurrentPoint, tag.key, tag.data.text.id, tag.data.isBlueText)
                if (!tag.data.isBlueText) {
                    return
                }
                val datas = Timeline.captionDatas
                for (index in 0 until datas.size) {
                    val it = datas[index]
                    if (it.data.text.id == tag.data.text.id && it.data != tag.data) {
                        Timeline.moveCaption(dragStartPoint, dragCurrentPoint, it.caption, false)
                    }
                }
            }

            // Removes the matching caption from the list, the track and the strips, then deletes
            // it from the timeline and clears the selection. Failures while removing views are
            // swallowed, and the timeline delete still runs.
            override fun onCaptionSelected(caption: NvsTimelineCaption?) {
                caption?.also { cap ->
                    val selectedCaption = addedCaptionViews.find { (it.tag as CaptionTag).caption == cap }
                    selectedCaption ?: return
                    try {
                        addedCaptionViews.remove(selectedCaption)
                        captionContainer.removeView(selectedCaption)
                        removeFromStrip(selectedCaption)
                    } catch (e: Exception) {

                    }
                    val tag = selectedCaption.tag as CaptionTag
                    val data = tag.data
                    Timeline.deleteCaption(cap, data, tag.key)
                    setSelectedCaption(false, null)
                }
            }

            // Opens the edit dialog for the touched caption at most once per clickInterval.
            // Example: touches at t, t+600 and t+1200 ms open it at t and at t+1200, because 600
            // is not over 1000. lastClickTime moves even when no view matches.
            override fun onCaptionTouchDown(caption: NvsTimelineCaption?) {
                val calendar = Calendar.getInstance()
                val time = calendar.timeInMillis
                if (time - lastClickTime > clickInterval) {
                    lastClickTime = time
                    caption?.also {
                        // The return leaves onCaptionTouchDown itself, because also is inline, so
                        // a caption with no track view opens nothing.
                        val captionTag = addedCaptionViews.find { (it.tag as CaptionTag).caption == caption }?.tag ?: return
                        captionTag as CaptionTag
                        // The cast requires context to be a FragmentActivity, as in
                        // openCaptionDialog and restoreCaptionByType.
                        captionDialog.showWithData(captionTag.data, (context as FragmentActivity).supportFragmentManager, false)
                    }
                }
            }

            // Every touch end duplicates the selected caption through copyCaption. With nothing
            // selected, copyCaption returns at once.
            override fun onTouchEnd() {
                copyCaption()
            }

            // Focuses the track view of the picked caption; a caption with no view is ignored.
            override fun onCaptionPicked(caption: NvsTimelineCaption?) {
                caption?.also {
                    val captionContainer1 =
                        addedCaptionViews.find { (it.tag as CaptionTag).caption == caption }
                    captionContainer1?.also {
                        focusCaption(it)
                    }
                }
            }

        })
    }

    /**
     * Maps recognized text onto the timeline. begin and finish are compared on the same scale as
     * recognizeTrimIn..recognizeTrimOut, and that window is placed at
     * recognizeInPoint..recognizeOutPoint. Text that does not strictly overlap the window returns
     * null and leaves data untouched; otherwise any overhang is clipped. Example: trim
     * 2,000,000–10,000,000 at 5,000,000–13,000,000 with text 3,000,000–8,000,000 gives inPoint
     * 6,000,000 and outPoint 11,000,000.
     */
    fun createRecognizedCaption(data: CaptionClipData, captionId: Int, bottom: Boolean): NvsTimelineCaption? {
        return if (data.text.finish > data.recognizeTrimIn && data.text.begin < data.recognizeTrimOut) {
            // Text starting at or before the window start is clamped to recognizeInPoint;
            // otherwise it keeps its offset from recognizeTrimIn.
            if (data.text.begin <= data.recognizeTrimIn) {
                data.inPoint = data.recognizeInPoint
            } else {
                data.inPoint = data.recognizeInPoint + (data.text.begin - data.recognizeTrimIn)
            }
            // Text ending at or after the window end is clamped to recognizeOutPoint; otherwise it
            // keeps its distance before recognizeTrimOut.
            if (data.text.finish >= data.recognizeTrimOut) {
                data.outPoint = data.recognizeOutPoint
            } else {
                data.outPoint = data.recognizeOutPoint - (data.recognizeTrimOut - data.text.finish)
            }
            val duration = data.outPoint - data.inPoint
            // data's in and out points are written before the clip is added, so they stay set even
            // if addCaptionClip returns null.
            Timeline.addCaptionClip(data, data.inPoint, data.outPoint, duration, captionId, bottom)
        } else {
            null
        }
    }

    /**
     * Works only with a selected caption. With READ_PHONE_STATE granted, it initializes the speech
     * SDK and opens TtsCaptionsActivity with the caption's text as content. Otherwise it asks
     * through PrivacyAccessSession and does the same on approval. Exceptions thrown in this block
     * are caught and dropped.
     */
    fun startCaptionDub(b: Activity) {
        selectedView ?: return
        try {

            if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
                AppInitializer.getInstance().initSpeechSdk(b.applicationContext)
                val tag = selectedView!!.tag as CaptionTag
                b.startActivityForResult(
                    Intent(b, TtsCaptionsActivity::class.java)
                        .putExtra("content", tag.caption.text), 39171
                )
            } else {
                PrivacyAccessSession.requestAccess2(
                    "手机状态权限，无法合成配音",
                    b,
                    true,
                    true,
                    3,
                    object : PrivacyAccessSession.AccessCallback {
                        // Runs after the permission flow, so selectedView is read again at that
                        // moment rather than captured when the request started.
                        override fun onComplete() {
                            LogUtil.debug(
                                "ClipCaptionController",
                                "captionsDub() requestAccess onComplete()"
                            )
                            AppInitializer.getInstance().initSpeechSdk(b.applicationContext)
                            val tag = selectedView!!.tag as CaptionTag
                            b.startActivityForResult(
                                Intent(b, TtsCaptionsActivity::class.java)
                                    .putExtra(
                                        "content",
                                        tag.caption.text
                                    ), 39171
                            )
                        }

                        override fun onRefused() {
                        }
                    })
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Duplicates the selected caption over the same time span as a type 1 restore. That path finds
     * a free row, clears isBlueText, gives the copy a new key and focuses it, so the copy never
     * shares styling with its source. Rotation, scaleX and transPoint are carried over, with
     * positionFlag set, only when some transform field is nonzero.
     */
    fun copyCaption() {
        val entity = selectedView ?: return
        val tag = entity.tag as CaptionTag
        val captionClipData = tag.data
        val caption = tag.caption
        val d = captionClipData.copy()
        d.isBlueText = captionClipData.isBlueText
        // The points are taken from the timeline caption, which is also what the track view's
        // width is based on.
        d.inPoint = caption.inPoint
        d.outPoint = caption.outPoint
        d.type = 1
        if (captionClipData.rotationZ != 0.0f || captionClipData.scaleX != 0.0f || captionClipData.scaleY != 0.0f || captionClipData.transPoint != PointF(0.0f, 0.0f)) {
            d.rotationZ = captionClipData.rotationZ
            d.scaleX = captionClipData.scaleX
            d.transPoint = captionClipData.transPoint
            d.positionFlag = true
        }
        restoreCaptionByType(d, true)

    }

    /**
     * Adds data at its own in and out points. The row comes from findFreeTopAtPlayhead, the
     * 3-second span at the playhead, not from data's span. bottom decides only whether the new
     * view is focused, and captionDialog is forwarded as the last argument of
     * Timeline.addCaptionClip.
     */
    fun insertCaptionWithRange(data: CaptionClipData, bottom: Boolean = true, captionDialog: Boolean = true) {
        captionIdCounter++
        data.topMargin = findFreeTopAtPlayhead()
        val duration = data.outPoint - data.inPoint
        val nCaption = Timeline.addCaptionClip(data, data.inPoint, data.outPoint, duration, captionIdCounter, captionDialog)

        nCaption?.also {
            buildCaptionView(data, it, captionIdCounter, focus = bottom)
        }
    }

    /**
     * Places a new caption around the playhead through createCaptionAtPlayhead, then copies the
     * clip's points back into data so that data and timeline agree before the view is built.
     */
    fun insertCaptionNearPlayhead(data: CaptionClipData, bottom: Boolean = true, captionDialog: Boolean = true) {
        captionIdCounter++
        data.topMargin = findFreeTopAtPlayhead()
        val caption = createCaptionAtPlayhead(data, captionIdCounter, captionDialog)
        caption?.also {
            data.inPoint = it.inPoint
            data.outPoint = it.outPoint

            buildCaptionView(data, caption, captionIdCounter, focus = bottom)
        }
    }

    /**
     * Adds a recognized caption. The row is chosen after createRecognizedCaption has set data's
     * span, so findFreeTopForCaption searches the caption's real range. The key is consumed even
     * when the text lies outside the trim window.
     */
    fun insertRecognizedCaption(data: CaptionClipData, bottom: Boolean = true, captionDialog: Boolean = true) {
        captionIdCounter++
        val caption = createRecognizedCaption(data, captionIdCounter, captionDialog)
        caption?.also {
            data.topMargin = findFreeTopForCaption(data)

            data.inPoint = it.inPoint
            data.outPoint = it.outPoint

            buildCaptionView(data, caption, captionIdCounter, focus = bottom)
        }
    }


    /**
     * Removal order is list, track, strip, then timeline, with z forwarded to
     * Timeline.deleteCaption. Any exception is swallowed, and the selection is cleared in every
     * case.
     */
    fun deleteSelectedCaption(z: Boolean = true) {
        selectedView ?: return
        try {
            addedCaptionViews.remove(selectedView!!)
            captionContainer.removeView(selectedView)
            removeFromStrip(selectedView!!)

            val tag = selectedView!!.tag as CaptionTag
            Timeline.deleteCaption(tag.caption, tag.data, tag.key, z)
        } catch (e: Exception) {

        }
        setSelectedCaption(false, null)
    }

    /**
     * Opens the edit dialog for the selected caption with the false flag. Exceptions, such as a
     * context that is not a FragmentActivity, are swallowed.
     */
    fun openCaptionDialog() {
        selectedView ?: return
        try {
            val tag = selectedView!!.tag as CaptionTag
            captionDialog.showWithData(tag.data, (context as FragmentActivity).supportFragmentManager, false)
        } catch (e: Exception) {

        }
    }

    /**
     * Applies a vertical scroll of i pixels to the caption track while the caption tab is active;
     * a selected caption pauses the video track instead. Without overflow, the container is pinned
     * at trackContainerTop. With overflow, its top stays within trackContainerTop minus the
     * overflow and trackContainerTop. Example: trackContainerTop 200 and an overflow of 150 give a
     * floor of 50, so top 120 with i = -100 settles at 50.
     */
    fun layoutCaptionContainer(i: Int) {
        if (editing) {
            if (selected) {
                clipView.pauseVideoTrack()
            } else {
                val captionRowOverflow = computeRowOverflow()
                if (captionRowOverflow == -1) {
                    val layoutParams = captionContainer.getLayoutParams() as FrameLayout.LayoutParams
                    // The width covers the whole timeline in pixels, height -1 is MATCH_PARENT,
                    // and a left margin of half the frame width puts time zero at the frame's
                    // horizontal center.
                    layoutParams.width = (ClipEvent.getDuration() / 1000L / zoomScale).toInt()
                    layoutParams.height = -1
                    layoutParams.setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                    captionContainer.setLayoutParams(layoutParams)
                } else {
                    val overflow = ClipBaseView.trackContainerTop - captionRowOverflow
                    topMargin = ClipBaseView.trackContainerTop.coerceAtMost(captionContainer.top + i)
                        .coerceAtLeast(overflow)
                    val layoutParams = captionContainer.getLayoutParams() as FrameLayout.LayoutParams
                    layoutParams.setMargins(clipFrame.width / 2, topMargin, 0, 0)
                    captionContainer.setLayoutParams(layoutParams)
                }
            }
        }
    }

    /**
     * Picks a row for data's time span. The candidate starts at the first row and moves down one
     * row (track space plus sub-track height) each time a child overlaps horizontally and also
     * covers the candidate vertically. Children are checked again until none covers it. Bounds are
     * inclusive, so spans that only touch count as overlapping.
     */
    fun findFreeTopForCaption(data: CaptionClipData): Int {
        // Converts data's span to pixels. Example: 4,000,000–7,000,000 at zoom 8 gives tLeft 500
        // and tRight 500 + 375 = 875.
        val duration = data.outPoint - data.inPoint
        var playtime = (data.inPoint / 1000L / zoomScale).toInt()

        val tLeft = playtime
        val tRight = tLeft + (duration / zoomScale / 1000L).toInt()
        return findFreeTop(tLeft, tRight)
    }

    fun findFreeTopAtPlayhead(): Int {
        // 以当前播放位置附近3秒的区间为范围
        val playhead = ClipEvent.position
        // Example: a playhead of 2,000,000 at zoom 8 gives tLeft 250 and tRight 250 + 375 = 625.
        var tLeft = (playhead / 1000L / zoomScale).toInt()
        val tRight = tLeft + (3000L / zoomScale).toInt() // 3秒字幕宽度
        return findFreeTop(tLeft, tRight)
    }

    /** The row search of findFreeTopForCaption for the pixel span tLeft..tRight. */
    private fun findFreeTop(tLeft: Int, tRight: Int): Int {
        // The search starts one trackSpace below the container's top, not at zero.
        var candidateTop = ClipBaseView.trackSpace
        var moved = true
        // A pass that moves the candidate is followed by a full new pass, because the lower row
        // may hit a child that was already checked. The loop ends because the candidate only grows
        // and the children have finite bottoms.
        while (moved) {
            moved = false
            for (i in 0 until captionContainer.childCount) {
                val caption = captionContainer.getChildAt(i) ?: continue
                // x and y include any translation of the child, unlike the left and top used by
                // the other methods.
                val l = caption.x
                val t = caption.y
                val r = l + caption.width
                val b = t + caption.height
                // 时间区间重叠且位于同一行时，下移一行
                if ((tLeft >= l && tLeft <= r) || (tRight >= l && tRight <= r) || (l >= tLeft && l <= tRight) || (r >= tLeft && r <= tRight)) {
                    // Only the candidate's top edge is tested against the child's vertical extent.
                    // Example: with trackSpace 10 and subTrackHeight 40, a child spanning 10..50
                    // moves the candidate from 10 to 60.
                    if (candidateTop >= t && candidateTop <= b) {
                        candidateTop += ClipBaseView.trackSpace + ClipBaseView.subTrackHeight
                        moved = true
                    }

                }
            }
        }

        return candidateTop
    }

    /**
     * A null view clears the selection. Otherwise the sizing is posted, so it runs after pending
     * layout, when k's left, top, width and height reflect any margins just set. The selection
     * itself is marked only inside that runnable, so selected and selectedView change later than
     * this call.
     */
    fun focusCaption(k: CaptionTrackView?) {
        if (k == null) {
            setSelectedCaption(false, null)
            return
        }
        selectionBorder.post {
            selectionBorder.bringToFront()
            val selectionBorderParams = selectionBorder.layoutParams as FrameLayout.LayoutParams
            // The height pads the view by borderTrimerHeightOffset above and below, and scale is
            // that height over 112, doubled when below 1. Example: a height of 84 gives 0.75,
            // doubled to 1.5, so the width becomes k.width + 115.5 - 5.55, truncated.
            selectionBorderParams.height = k.height + ClipBaseView.borderTrimerHeightOffset * 2
            var scale = selectionBorderParams.height / 112.toFloat()
            if (scale < 1) scale *= 2
            selectionBorderParams.width = (k.width + 2 * 38.5 * scale - 3.7 * scale).toInt()
            // The top reduces to k.top + captionContainer.top - borderTrimerHeightOffset because
            // the two trackContainerTop terms cancel, so the border follows the container's
            // vertical scroll.
            selectionBorderParams.setMargins(
                (k.left + clipFrame.width / 2 - 38.5 * scale + scale * 3.2).toInt(),
                k.top + ClipBaseView.trackContainerTop - ClipBaseView.borderTrimerHeightOffset - (ClipBaseView.trackContainerTop - captionContainer.top),
                0,
                0
            )
            selectionBorder.setLayoutParams(selectionBorderParams)
            setSelectedCaption(true, k)
        }
    }

    /**
     * Applies a new zoom. It stores the zoom, resizes both containers to the timeline duration,
     * resizes every track view and strip from its timeline caption's points, and then refocuses
     * the selection. With nothing selected, focusCaption(null) calls setSelectedCaption(false,
     * null), which also stops playback.
     */
    fun refreshLayout(zoom: Double) {
        zoomScale = zoom
        if (computeRowOverflow() == -1) {
            topMargin = ClipBaseView.trackContainerTop
        }
        // captionContainer
        var params = captionContainer.getLayoutParams() as FrameLayout.LayoutParams
        params.width = (ClipEvent.getDuration() / 1000L / zoom).toInt()
        params.height = -1
        params.setMargins(clipFrame.width / 2, topMargin, 0, 0)
        captionContainer.setLayoutParams(params)
        for (i in 0 until captionContainer.childCount) {
            val caption = captionContainer.getChildAt(i) ?: continue
            params = caption.layoutParams as FrameLayout.LayoutParams
            // Example: a caption at 1,000,000–4,000,000 at zoom 8 gets width 375 and left margin
            // 125.
            params.width = (((caption.tag as CaptionTag).caption.outPoint - (caption.tag as CaptionTag).caption.inPoint) / 1000L / zoom).toInt()
            val leftMargin: Int = ((caption.tag as CaptionTag).caption.inPoint / 1000L / zoom).toInt()
            params.setMargins(leftMargin, params.topMargin, leftMargin + params.width, params.bottomMargin)
            caption.layoutParams = params
        }
        // line
        params = lineContainer.getLayoutParams() as FrameLayout.LayoutParams
        params.width = (ClipEvent.getDuration() / 1000L / zoom).toInt()
        // Strips sit in a band lineHeight tall at lineOffset, independent of topMargin, so they do
        // not scroll vertically.
        params.height = ClipBaseView.lineHeight
        params.setMargins(clipFrame.width / 2, ClipBaseView.lineOffset, 0, 0)
        lineContainer.setLayoutParams(params)
        for (i in 0 until lineContainer.childCount) {
            val caption = lineContainer.getChildAt(i) ?: continue
            params = caption.layoutParams as FrameLayout.LayoutParams
            params.width = (((caption.tag as CaptionTag).caption.outPoint - (caption.tag as CaptionTag).caption.inPoint) / 1000L / zoom).toInt()
            val leftMargin: Int = ((caption.tag as CaptionTag).caption.inPoint / 1000L / zoom).toInt()
            params.setMargins(leftMargin, params.topMargin, leftMargin + params.width, params.bottomMargin)
            caption.layoutParams = params
        }

        focusCaption(selectedView)
    }

    /**
     * Places a 3-second caption starting at the playhead. Near the end, it is cut at the timeline
     * end. If 1 s or less would remain, it is pulled back to the last second, or to the whole
     * timeline when that is 1 s or shorter. Examples with end 10,000,000: a playhead at 2,000,000
     * gives 2,000,000–5,000,000, 8,500,000 gives 8,500,000–10,000,000, and 9,500,000 gives
     * 9,000,000–10,000,000. With end 800,000, the caption is 0–800,000.
     */
    fun createCaptionAtPlayhead(data: CaptionClipData, captionId: Int, captionDialog: Boolean): NvsTimelineCaption? {
        var playhead = ClipEvent.position

        val defaultOutPoint = playhead + 3000000L
        var end = ClipEvent.getDuration()
        var duration: Long
        if (defaultOutPoint > end) {
            duration = end - playhead
            if (duration <= 1000000L) {  // 不足1秒时向前补足
                playhead = end - 1000000L
                if (end <= 1000000L) {
                    playhead = 0L
                    duration = end
                } else {
                    duration = 1000000L
                }
            }
        } else {
            duration = 3000000L
            end = defaultOutPoint
        }
        return Timeline.addCaptionClip(data, playhead, end, duration, captionId, captionDialog)
    }

    /**
     * Latest out point among other captions on the same row (equal top) that end at or before the
     * selected caption's start, or -1 when none exists. Example: neighbours ending at 1,000,000
     * and 2,500,000 before a caption starting at 3,000,000 give 2,500,000. handleTrimTouch uses it
     * as the floor for the left handle.
     */
    fun findPrevCaptionOutPoint(): Long {
        if (selectedView == null) return -1
        val currCaption = (selectedView!!.tag as CaptionTag).caption
        val candidates = ArrayList<Long>()
        for (other in addedCaptionViews) {
            // 只考虑同一行的字幕
            if (selectedView!!.top == other.top && other != selectedView) {
                val otherCap = (other.tag as CaptionTag).caption
                if (otherCap.outPoint <= currCaption.inPoint) {
                    candidates.add(otherCap.outPoint)
                }
            }
        }
        if (candidates.isNotEmpty()) {
            candidates.sortDescending()
            return candidates[0]
        }
        return -1
    }


    /**
     * Earliest in point among other same-row captions that start at or after the selected
     * caption's end. The timeline duration is always a candidate, so the right handle cannot pass
     * the timeline end. It returns -1 only when nothing is selected.
     */
    fun findNextCaptionInPoint(): Long {
        if (selectedView == null) return -1
        val currCaption = (selectedView!!.tag as CaptionTag).caption
        val candidates = ArrayList<Long>()
        for (other in addedCaptionViews) {
            if (selectedView!!.top != other.top || other == selectedView) continue
            val otherCap = (other.tag as CaptionTag).caption
            if (otherCap.inPoint >= currCaption.outPoint) {
                candidates.add(otherCap.inPoint)
            }
        }
        candidates.add(ClipEvent.getDuration())
        return if (candidates.isNotEmpty()) candidates.sorted().first() else -1
    }

    /**
     * Measures how far the lowest caption reaches past trackContainerOffset minus boxView's
     * height. It returns that excess plus trackSpace, or -1 when there are no captions or none
     * reaches past that line. Example: bottoms 90 and 260 with offset 300 and box height 100 give
     * a limit of 200, an excess of 60 and a result of 60 + trackSpace. boxView is read only when
     * at least one caption exists.
     */
    private fun computeRowOverflow(): Int {
        val listTop = ArrayList<Int>()
        for (i in 0 until captionContainer.childCount) {
            listTop.add(captionContainer.getChildAt(i).bottom)
        }
        listTop.sortDescending()

        return if (listTop.size > 0 && listTop[0] - (ClipBaseView.trackContainerOffset - boxView!!.height) > 0) listTop.get(0) - (ClipBaseView.trackContainerOffset - boxView!!.height) + ClipBaseView.trackSpace else -1
    }

    /**
     * Undo and redo for caption history records. It applies the reverse of o to the timeline and
     * the track views, and returns a record for the opposite step, or null when the caption's view
     * cannot be found or o is of another type. Views are looked up in addedCaptionViews by key.
     */
    fun applyReverseAction(o: Any): Any? {
        if (o is HistoryCaptionData) {
            // oprt 1 undoes an addition by removing the caption with key idNm, and oprt 2 re-adds
            // the removed caption under its old key, unfocused. Both relayout and return
            // o.getReverse().
            if (o.oprt == 1) {
                // remove the caption which was added
                var found: CaptionTrackView? = null
                var tag: CaptionTag? = null
                for (iterator in addedCaptionViews) {
                    val it = iterator.tag as CaptionTag
                    if (o.idNm == it.key) {
                        found = iterator
                        tag = it
                        break
                    }
                }
                addedCaptionViews.remove(found)
                captionContainer.removeView(found)
                removeFromStrip(found!!)
                if (tag != null) {
                    Timeline.deleteCaption(tag.caption, o.data, o.idNm, false)
                }
                setSelectedCaption(false, null)
            } else if (o.oprt == 2) {
                // add back the caption which was removed
                val caption = Timeline.addCaptionClip(o.data, o.inPoint, o.outPoint, o.captionDuration, o.idNm, false)
                caption?.also {
                    buildCaptionView(o.data, it, o.idNm, focus = false)
                }
            }
            refreshLayout(zoomScale)
            return o.getReverse()
        } else if (o is MoveCaptionData) {
            var view: CaptionTrackView? = null
            var tag: CaptionTag? = null
            for (iterator in addedCaptionViews) {
                val it = iterator.tag as CaptionTag
                if (o.idNm == it.key) {
                    view = iterator
                    tag = it
                    break
                }
            }
            if (tag != null && view != null) {
                if (Timeline.deleteCaption(tag.caption, tag.data, o.idNm, false)) {
                    val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                    // The track view goes back to the old margins before the timeline caption is
                    // rebuilt, and tag.data's points and topMargin are reset to match.
                    layoutParams.setMargins(o.oldLeftMargin, o.oldTopMargin, o.oldLeftMargin + layoutParams.width, o.oldTopMargin + layoutParams.height)
                    view.layoutParams = layoutParams
                    tag.data.inPoint = (o.oldInPoint)
                    tag.data.outPoint = (o.oldOutPoint)
                    tag.data.topMargin = (o.oldTopMargin)
                    val mCaption = Timeline.addCaption(tag.data, o.oldInPoint, o.oldOutPoint, o.inPoint, o.outPoint, o.oldLeftMargin, o.oldTopMargin, o.leftMargin, o.topMargin, o.idNm, false)
                    if (mCaption != null) {

                        tag.caption = mCaption
                    }
                }
                refreshLayout(zoomScale)
            } else {
                return null
            }
            return MoveCaptionData(tag.data, o.oldInPoint, o.oldOutPoint, o.inPoint, o.outPoint, o.oldLeftMargin, o.oldTopMargin, o.leftMargin, o.topMargin, o.idNm)
        } else if (o is TrimCaptionData) {
            var found: NvsTimelineCaption? = null
            for (iterator in addedCaptionViews) {
                val tag = iterator.tag as CaptionTag
                if (o.idNm != tag.key) {
                    continue
                }
                found = tag.caption
                val params = iterator.layoutParams as FrameLayout.LayoutParams
                params.setMargins(o.oldLeftMargin, params.topMargin, o.oldLeftMargin + params.width, params.bottomMargin)
                iterator.layoutParams = params
                break
            }
            if (found != null) {
                Timeline.updateCaptionTime(found, o.oldInPoint, o.oldOutPoint, o.inPoint, o.outPoint, o.oldLeftMargin, o.leftMargin, o.idNm, false)
            } else {
                return null
            }
            refreshLayout(zoomScale)
            return TrimCaptionData(o.idNm, o.oldInPoint, o.oldOutPoint, o.inPoint, o.outPoint, o.oldLeftMargin, o.leftMargin)
        } else if (o is EditCaptionData) {
            var found: NvsTimelineCaption? = null
            var view: CaptionTrackView? = null
            for (iterator in addedCaptionViews) {
                val tag = iterator.tag as CaptionTag
                if (o.idNm == tag.key) {
                    found = tag.caption
                    view = iterator
                    break
                }
            }
            if (found != null && view != null) {
                Timeline.updateCaption(o.origiData, o.data, o.idNm, found, false)
                val tv = view.findViewById<TextView>(R.id.tv_text)
                tv.text = o.origiData.text.text
                view.updateCaptionLayout(o.origiData, found.outPoint - found.inPoint)
                (view.tag as CaptionTag).data.text.copyTextInfo(o.origiData.text)

                if (o.data.isBlueText) {
                    val datas = Timeline.captionDatas
                    for (index in 0 until datas.size) {
                        val it = datas[index]
                        if (it.data.text.id == o.data.text.id && it.data != o.data) {
                            val curr = Caption(it.data.text.id, it.data.text.text, o.origiData.text.color, o.origiData.text.alpha, o.origiData.text.lineSpacing, o.origiData.text.letterSpacing, o.origiData.text.array, o.origiData.text.font, o.origiData.text.outline,
                                o.origiData.text.animationUuid, o.origiData.text.animationPeroid,
                                o.origiData.text.inAnimationUuid,
                                o.origiData.text.inAnimationDuration,
                                o.origiData.text.outAnimationUuid,
                                o.origiData.text.outAnimationDuration
                            )
                            val nowCaption =
                                Caption(it.data.text.id, it.data.text.text, it.data.text.color, it.data.text.alpha, it.data.text.lineSpacing, it.data.text.letterSpacing, it.data.text.array, it.data.text.font, it.data.text.outline,
                                    it.data.text.animationUuid, it.data.text.animationPeroid,
                                    it.data.text.inAnimationUuid,
                                    it.data.text.inAnimationDuration,
                                    it.data.text.outAnimationUuid,
                                    it.data.text.outAnimationDuration
                                )
                            val oriData = CaptionClipData(nowCaption)
                            oriData.isOut = it.data.isOut
                            oriData.isOut_x = it.data.isOut_x
                            oriData.isOut_y = it.data.isOut_y
                            oriData.inPoint = it.data.inPoint
                            oriData.outPoint = it.data.outPoint
                            oriData.topMargin = it.data.topMargin
                            oriData.transPoint = it.data.transPoint
                            oriData.scaleX = it.data.scaleX
                            oriData.scaleY = it.data.scaleY
                            oriData.rotationZ = it.data.rotationZ
                            oriData.isBlueText = it.data.isBlueText
                            oriData.type = it.data.type
                            oriData.positionFlag = it.data.positionFlag
                            oriData.key = it.data.key
                            oriData.recognizeTrimIn = it.data.recognizeTrimIn
                            oriData.recognizeTrimOut = it.data.recognizeTrimOut
                            oriData.recognizeInPoint = it.data.recognizeInPoint
                            oriData.recognizeOutPoint = it.data.recognizeOutPoint
                            // Here it.data.text is replaced after the snapshot, and the new
                            // styling is passed first to Timeline.updateCaption, as in onConfirm.
                            it.data.text = curr
                            Timeline.updateCaption(it.data, oriData, it.data.key, it.caption, false)
                            refreshCaptionView(it.data)
                        }
                    }
                }
            } else {
                return null
            }
            return EditCaptionData(o.origiData, o.data, o.idNm)
        } else if (o is DragCaptionData) {
            var tag: CaptionTag? = null
            for (iterator in addedCaptionViews) {
                val it = iterator.tag as CaptionTag
                if (o.idNm == it.key) {
                    tag = it
                    break
                }
            }
            if (tag == null) {
                return null
            }
            if (o.isBlueText) {
                val datas = Timeline.captionDatas
                for (index in 0 until datas.size) {
                    val mData = datas[index]
                    if (mData.data.text.id == o.id) {
                        Timeline.moveCaption(o.now, o.pre, mData.caption)
                    }
                }
            } else {
                Timeline.moveCaption(o.now, o.pre, tag.caption)
            }
            val data = DragCaptionData(o.idNm)
            data.pre.set(o.now)
            data.now.set(o.pre)
            data.id = o.id
            data.isBlueText = o.isBlueText

            return data
        } else if (o is TransforCaptionData) {
            var tag: CaptionTag? = null
            for (iterator in addedCaptionViews) {
                val it = iterator.tag as CaptionTag
                if (o.idNm == it.key) {
                    tag = it
                    break
                }
            }
            if (tag == null) {
                return null
            }
            Timeline.transformCaption(1f / o.scaleFactor, o.anchor, -o.angle, tag.caption)
            return TransforCaptionData(1f / o.scaleFactor, o.anchor, -o.angle, o.idNm)
        } else if (o is SplitCaptionData) {
            if (o.oprt == 1) {
                var foundFinal: NvsTimelineCaption? = null
                var viewFinal: CaptionTrackView? = null
                for (iterator in addedCaptionViews) {
                    val it = iterator.tag as CaptionTag
                    if (o.secondIdNm == it.key) {
                        foundFinal = it.caption
                        viewFinal = iterator
                        break
                    }
                }
                addedCaptionViews.remove(viewFinal)
                captionContainer.removeView(viewFinal)
                removeFromStrip(viewFinal!!)
                if (foundFinal != null) {
                    Timeline.deleteCaption(foundFinal, o.addedData, o.secondIdNm, false)
                }

                setSelectedCaption(false, null)
                // restore the caption that was split
                var found: NvsTimelineCaption? = null
                for (iterator in addedCaptionViews) {
                    val tag = iterator.tag as CaptionTag
                    if (o.originIdNm != tag.key) {
                        continue
                    }
                    found = tag.caption
                    val params = iterator.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(o.leftMargin, params.topMargin, o.oldLeftMargin + params.width, params.bottomMargin)
                    iterator.layoutParams = params
                    break
                }
                if (found != null) {
                    Timeline.updateCaptionTime(found, o.oldStart, o.oldEnd, o.newStart, o.newEnd, o.oldLeftMargin, o.leftMargin, o.originIdNm, false)
                } else {
                    return null
                }

                refreshLayout(zoomScale)
                return SplitCaptionData(3 - o.oprt, o.originIdNm, o.secondIdNm, o.addedData, o.oldStart, o.oldEnd, o.newStart, o.newEnd, o.oldLeftMargin, o.leftMargin)
            } else if (o.oprt == 2) {
                var foundFinal: NvsTimelineCaption? = null
                // shorten the original caption again
                for (iterator in addedCaptionViews) {
                    val tag = iterator.tag as CaptionTag
                    if (o.originIdNm != tag.key) {
                        continue
                    }
                    foundFinal = tag.caption
                    val params = iterator.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(o.leftMargin, params.topMargin, o.oldLeftMargin + params.width, params.bottomMargin)
                    iterator.layoutParams = params
                    break
                }
                if (foundFinal != null) {
                    Timeline.updateCaptionTime(foundFinal, o.newStart, o.newEnd, o.oldStart, o.oldEnd, o.oldLeftMargin, o.leftMargin, o.originIdNm, false)
                } else {
                    return null
                }

                refreshLayout(zoomScale)
                val duration = o.oldEnd - o.newEnd
                // The re-added part gets positionFlag when the stored data has a nonzero scaleX,
                // rotation or offset, in the same way splitCaption builds it.
                if (o.addedData.scaleX != 0.0f || o.addedData.rotationZ != 0.0f || o.addedData.transPoint != PointF(0.0f, 0.0f)) {
                    o.addedData.positionFlag = true
                }
                val caption = Timeline.addCaptionClip(o.addedData, o.newEnd, o.oldEnd, duration, o.secondIdNm, false)
                caption?.also {
                    buildCaptionView(o.addedData, it, o.secondIdNm, focus = false)
                }
                return SplitCaptionData(3 - o.oprt, o.originIdNm, o.secondIdNm, o.addedData, o.oldStart, o.oldEnd, o.newStart, o.newEnd, o.oldLeftMargin, o.leftMargin)
            }
        }
        return null
    }

    /**
     * Entering the caption tab turns editing on, shows the full track and hides the strips. Any
     * other tab reverses this and clears the selection. Timeline.setCaptionEnabled follows the
     * same switch.
     */
    fun onTabSelected(tab: Int) {
        if (tab == R.id.clip_rd_subtitle) {
            editing = true
            captionContainer.setVisibility(View.VISIBLE)
            lineContainer.setVisibility(View.GONE)
            Timeline.setCaptionEnabled(true)
        } else {
            editing = false
            captionContainer.setVisibility(View.GONE)
            lineContainer.setVisibility(View.VISIBLE)
            setSelectedCaption(false, null)
            Timeline.setCaptionEnabled(false)
        }
    }

    /**
     * Touch handling for the caption track while editing. It returns true while a handle drag is
     * under way, so the caller can treat the event as used; other gestures return false.
     */
    fun handleTrimTouch(event: MotionEvent, action: Int, point: Point): Boolean {
        if (editing) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    dragHandle = 0
                    // Hit test for the handles: only inside the border's vertical band, and only
                    // within 38.5 × scale pixels of its left or right edge. Example: a 112 px tall
                    // border gives scale 1 and 38.5 px zones, and a 56 px border gives 0.5,
                    // doubled to 1.
                    if (selected && selectedView != null) {
                        if (selectionBorder.top <= point.y && selectionBorder.bottom >= point.y) {
                            var scale = selectionBorder.height / 112.toFloat()
                            if (scale < 1) scale *= 2
                            val dragHandleWidth = scale * 38.5
                            if (selectionBorder.left <= point.x && selectionBorder.left + dragHandleWidth >= point.x) {
                                // left handle
                                dragHandle = -1
                            } else if (selectionBorder.right >= point.x && selectionBorder.right - dragHandleWidth <= point.x) {
                                // right handle
                                dragHandle = 1
                            }
                        }
                    }
                    // A handle was hit, so the caption and its range are captured here for the
                    // moves to change rangeStart or rangeEnd.
                    if (dragHandle != 0) {
                        touchDownPoint.x = point.x
                        touchDownPoint.y = point.y
                        val tag = selectedView!!.tag as CaptionTag
                        dragTag = tag
                        rangeStart = dragTag!!.caption.inPoint
                        rangeEnd = dragTag!!.caption.outPoint
                        dragLeftMargin = (selectedView!!.layoutParams as FrameLayout.LayoutParams).leftMargin
                        val rightMargin = (selectedView!!.layoutParams as FrameLayout.LayoutParams).rightMargin
                    } else if (ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                        if (selected) {
                            setSelectedCaption(false, null)
                        } else {
                            lastTouchPoint.x = point.x
                            lastTouchPoint.y = point.y
                        }
                    }
                    Logger.debug("ClipCaptionController", "trimer:${dragHandle}")
                }

                MotionEvent.ACTION_MOVE -> {
                    if (dragHandle == -1) {
                        // offset is positive when the finger moves left, which extends the start
                        // backwards.
                        var offset = touchDownPoint.x - point.x
                        currentDuration = rangeEnd - rangeStart
                        // ignore shrinking once the caption is 100 ms or shorter
                        if (offset <= 0 && currentDuration <= 100000L) {
                            return dragHandle != 0
                        }
                        // Shrinking is limited so that at least 100 ms remain. Example: a
                        // 1,000,000 caption at zoom 8 can shrink by at most 900,000 / 1000 / 8 =
                        // 112 px. A move of -150 px becomes -112, and rangeStart moves by 896,000,
                        // leaving 104,000.
                        offset = offset.coerceAtLeast(-((currentDuration - 100000L).coerceAtLeast(0L) / 1000L / zoomScale).toInt())
                        rangeStart -= (offset * 1000L * zoomScale).toLong()
                        // The start may not pass the end of the previous caption on the same row.
                        val prevCaptionOutPoint = findPrevCaptionOutPoint()
                        if (prevCaptionOutPoint != -1L && rangeStart < prevCaptionOutPoint) {
                            rangeStart = prevCaptionOutPoint
                        }
                    } else if (dragHandle == 1) {
                        // Mirror of the left handle: a positive offset when moving right extends
                        // the end, with the same 100 ms floor.
                        var offset = point.x - touchDownPoint.x
                        currentDuration = rangeEnd - rangeStart
                        // ignore shrinking once the caption is 100 ms or shorter
                        if (offset <= 0 && currentDuration <= 100000L) {
                            return dragHandle != 0
                        }
                        offset = offset.coerceAtLeast(-((currentDuration - 100000L).coerceAtLeast(0L) / 1000L / zoomScale).toInt())
                        rangeEnd += (offset * 1000L * zoomScale).toLong()
                        val nextCaptionInPoint = findNextCaptionInPoint()
                        // The end is capped at the start of the next same-row caption, or at the
                        // timeline duration.
                        if (nextCaptionInPoint != -1L && rangeEnd > nextCaptionInPoint) {
                            rangeEnd = nextCaptionInPoint
                        }
                    }
                    // touchDownPoint is reset so the next move is measured from here. The view and
                    // the border follow the working range, while the timeline is untouched until
                    // release.
                    if (dragHandle != 0) {
                        touchDownPoint.x = point.x
                        touchDownPoint.y = point.y
                        dragWidth = ((rangeEnd - rangeStart) / 1000L / zoomScale).toInt()
                        dragLeftPos = (rangeStart / 1000L / zoomScale).toInt()
                        val params = selectedView!!.layoutParams as FrameLayout.LayoutParams
                        params.width = dragWidth
                        params.setMargins(dragLeftPos, params.topMargin, dragWidth + dragLeftPos, params.bottomMargin)
                        selectedView!!.layoutParams = params
                        focusCaption(selectedView)
                    } else if (!selected && ClipBaseView.trackContainerTop <= point.y && ClipBaseView.clipFrameHeight >= point.y) {
                        val offsetX: Int = point.x - lastTouchPoint.x
                        val offsetY: Int = point.y - lastTouchPoint.y
                        val listTop = computeRowOverflow()
                        // move the caption container if finger slides vertically
                        if (listTop == -1) {
                            val layoutParams = captionContainer.getLayoutParams() as FrameLayout.LayoutParams
                            layoutParams.width = (ClipEvent.getDuration() / 1000L / zoomScale).toInt()
                            layoutParams.height = -1
                            layoutParams.setMargins(clipFrame.width / 2, ClipBaseView.trackContainerTop, 0, 0)
                            captionContainer.setLayoutParams(layoutParams)
                        } else if (abs(offsetY) > abs(offsetX)) {
                            val overflow = ClipBaseView.trackContainerTop - listTop
                            topMargin = ClipBaseView.trackContainerTop.coerceAtMost(captionContainer.top + offsetY).coerceAtLeast(overflow)
                            val layoutParams = captionContainer.getLayoutParams() as FrameLayout.LayoutParams
                            layoutParams.setMargins(clipFrame.width / 2, topMargin, 0, 0)
                            captionContainer.setLayoutParams(layoutParams)
                        }
                        lastTouchPoint.x = point.x
                        lastTouchPoint.y = point.y
                    }
                    return dragHandle != 0
                }

                // A second pointer ends the gesture like a release. The new range goes to
                // Timeline.updateCaptionTime together with the caption's current points and both
                // left margins. data's points are then read back from the timeline caption,
                // animations are clamped to the new length and the track is relaid out.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    if (dragHandle != 0) {
                        val c = dragTag!!.caption
                        Timeline.updateCaptionTime(c, rangeStart, rangeEnd, dragTag!!.caption.inPoint, dragTag!!.caption.outPoint, dragLeftPos, dragLeftMargin, dragTag!!.key)
                        dragTag!!.data.inPoint = (dragTag!!.caption.inPoint)
                        dragTag!!.data.outPoint = (dragTag!!.caption.outPoint)
                        clampAnimationDurations(dragTag!!)
                        refreshLayout(zoomScale)
                    }
                    setBoxVisibility(clipView.videoSelect == -1)
                    // The returned value tells whether this gesture was a handle drag.
                    val slideHead = (dragHandle != 0)
                    dragHandle = 0
                    touchDownPoint.set(-1, -1)
                    lastTouchPoint.set(-1, -1)
                    return slideHead
                }
            }
        }
        return false
    }

    /**
     * Finds the strip whose tag is the same CaptionTag as g's, which attachTagLayout shares, and
     * removes the first match. No match is ignored.
     */
    private fun removeFromStrip(g: CaptionTrackView) {
        val tag = g.tag as CaptionTag
        var k = -1
        for (id in 0 until lineContainer.childCount) {
            val child = lineContainer.getChildAt(id)
            if (child.tag == tag) {
                k = id
                break
            }
        }
        if (k != -1) {
            lineContainer.removeViewAt(k)
        }
    }

    fun setBoxVisibility(visible: Boolean) {
        boxView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setStripView(strip: View) {
        stripView = strip
    }

    fun setBoxView(box: View) {
        boxView = box
    }

    fun setPositionListener(listener: (Int) -> Unit) {
        positionListener = listener
    }

    /**
     * Selecting requires a non-null k: it releases the video track, shows the border, selects the
     * caption in Timeline and shows the toolbar. Deselecting hides the border and the toolbar and
     * stops playback.
     */
    fun setSelectedCaption(j: Boolean, k: CaptionTrackView?) {
        selected = j
        if (j) {
            clipView.releaseVideoTrack()
            selectionBorder.visibility = View.VISIBLE
            selectedView = k
            val tag = k!!.tag as CaptionTag
            Timeline.selectCaption(tag.caption)
            setStripVisible(true)
        } else {
            selectionBorder.visibility = View.GONE
            selectedView = null
            Timeline.stopPlayback()
            setStripVisible(false)
        }
    }

    /**
     * Caption mode shows split, copy and delete and hides the volume and msc_discern items.
     * stripView must have been set.
     */
    fun setStripVisible(z: Boolean) {
        if (z) {
            stripView!!.visibility = View.VISIBLE
            stripView!!.findViewById<LinearLayout>(R.id.clip_volume).visibility = View.GONE
            stripView!!.findViewById<LinearLayout>(R.id.clip_split).visibility = View.VISIBLE
            stripView!!.findViewById<LinearLayout>(R.id.msc_discern).visibility = View.GONE
            stripView!!.findViewById<LinearLayout>(R.id.clip_copy).visibility = View.VISIBLE
            stripView!!.findViewById<LinearLayout>(R.id.clip_delete).visibility = View.VISIBLE
        } else {
            stripView!!.visibility = View.GONE
        }
    }

    /**
     * Creates the track view for one timeline caption. Size and position come from the timeline
     * caption's points and from data.topMargin. flag becomes both data.key and the CaptionTag key,
     * so data and view agree. The view is always added to captionContainer and always gets a
     * strip; focus and addToList decide selection and list membership. Example:
     * 2,000,000–5,000,000 at zoom 8 gives left 250 and width 375.
     */
    fun buildCaptionView(captionClipData: CaptionClipData, timelineCaption: NvsTimelineCaption, flag: Int, focus: Boolean = true, addToList: Boolean = true): CaptionTrackView {
        val captionView = CaptionTrackView(context)
        captionView.setText(captionClipData.text.text)
        captionView.setTextColor(captionView.context.resources.getColor(R.color.caption_track_text))
        captionView.setHighlighted(captionClipData.isBlueText)

        captionView.updateCaptionLayout(captionClipData, timelineCaption.outPoint - timelineCaption.inPoint)

        // Long clicks are consumed, while the touch listener returns false, so touch events are
        // not consumed by the view.
        captionView.setOnLongClickListener { true }
        captionView.setOnTouchListener { _, _ ->
            false
        }


        val duration = ((timelineCaption.outPoint - timelineCaption.inPoint) / zoomScale / 1000L).toInt()
        val layoutParams = FrameLayout.LayoutParams(duration, ClipBaseView.subTrackHeight)

        val leftMargin: Int = (timelineCaption.inPoint / 1000L / zoomScale).toInt()
        val topMargin = captionClipData.topMargin
        layoutParams.setMargins(leftMargin, topMargin, leftMargin + duration, topMargin + ClipBaseView.subTrackHeight)
        captionClipData.key = flag
        captionView.setTag(CaptionTag(flag, timelineCaption, captionClipData))



        captionContainer.addView(captionView, layoutParams)
        if (focus) {
            focusCaption(captionView)
        }

        if (addToList) {
            addedCaptionViews.add(captionView)
        }
        attachTagLayout(captionView)

        return captionView

    }

    /**
     * Adds the strip for g in lineContainer, with a blue background for blue captions and gray
     * otherwise. It shares g's CaptionTag so that refreshLayout and removeFromStrip can match it.
     * The width uses floating division and the left margin integer division, and both are
     * truncated to pixels.
     */
    fun attachTagLayout(g: CaptionTrackView) {
        val tag = g.tag as CaptionTag
        val layout = LinearLayout(context).apply {
            if (tag.data.isBlueText) {
                setBackgroundColor(context.resources.getColor(R.color.caption_tag_blue_bg))
            } else {
                setBackgroundColor(context.resources.getColor(R.color.caption_tag_gray_bg))
            }
        }
        val duration = ((tag.caption.outPoint - tag.caption.inPoint).toDouble() / zoomScale / 1000.0).toInt()
        val layoutParams = FrameLayout.LayoutParams(duration, ClipBaseView.lineHeight)
        val leftMargin = (tag.caption.inPoint / 1000L / zoomScale).toInt()
        layoutParams.setMargins(leftMargin, 0, leftMargin + duration, ClipBaseView.lineHeight)
        layout.tag = tag
        lineContainer.addView(layout, layoutParams)
    }


    /**
     * Builds a three-step guide. The caption step highlights clipView. Clicking it shows the edit
     * step with a bouncing edit button, and clicking that shows the dub step on the toolbar's
     * captions_dub button, which removes itself. A true first argument starts at the caption step;
     * otherwise a true second argument starts at the dub step.
     */
    fun showGuide(timeLineCaptionstate: Boolean, writeState: Boolean) {
        val light = HighLight(context)
        light.autoRemove(false)
        light.enableNext()
        light.intercept(HighLight.InterceptType.intercept_all)
        light.shadow(false)
        light.setOnLayoutCallback(object : OnLayoutCallback {
            // The caption highlight is added only when layout is ready, and the callback reads
            // captionLight and dubLight at that time. Both are assigned before showGuide returns.
            override fun onLayoutReady() {
                captionLight?.addHighLight(
                    clipView, R.layout.guide_clip_track_caption,
                    VerticalOffsetPosition(DensityUtils.dpToPx(-140.0)),
                    RectShape(
                        0f, 0f, 0f, DensityUtils.dpToPx(0.0),
                        DensityUtils.dpToPx(0.0)
                    )
                )
                if (timeLineCaptionstate) {
                    captionLight?.show()
                } else if (!timeLineCaptionstate && writeState) {
                    dubLight?.show()
                }
            }
        })
        light.setClickCallback(object : OnClickCallback {
            override fun onClick() {
                captionLight?.remove()
                clipLight?.show()
                //播放编辑按钮动画
                val anim = AnimationUtils.loadAnimation(context, R.anim.guide_tip_bounce)
                // repeatCount -1 is Animation.INFINITE, and REVERSE plays every other cycle
                // backwards, so the button keeps bouncing back and forth.
                anim.repeatCount = -1
                anim.repeatMode = Animation.REVERSE
                clipLight?.getHighLightView()?.findViewById<ImageView>(R.id.edit_btn)?.startAnimation(anim)
            }
        })
        light.maskColor(context.resources.getColor(R.color.guide_mask))
        captionLight = light

        val light8 = HighLight(context)
        light8.autoRemove(false)
        light8.enableNext()
        light8.intercept(HighLight.InterceptType.intercept_all)
        light8.shadow(false)
        light8.addHighLight(
            clipView,
            R.layout.guide_clip_track_edit, VerticalOffsetPosition(DensityUtils.dpToPx(-160.0)),
            RectShape(
                0f, 0f, 0f, DensityUtils.dpToPx(0.0),
                DensityUtils.dpToPx(0.0)
            )
        )
        light8.setClickCallback(object : OnClickCallback {
            override fun onClick() {
                clipLight?.remove()
                dubLight?.show()
            }
        })
        light8.maskColor(context.resources.getColor(R.color.guide_mask))
        clipLight = light8

        // stripView must be set, because it is dereferenced with !! here.
        val light16 = HighLight(context)
        light16.autoRemove(true)
        light16.enableNext()
        light16.intercept(HighLight.InterceptType.intercept_all)
        light16.shadow(false)
        light16.addHighLight(
            stripView!!.findViewById<LinearLayout>(R.id.captions_dub), R.layout.guide_clip_caption_dub,
            AnchorOffsetPosition(DensityUtils.dpToPx(0.0)),
            RectShape(
                0f, 0f, 0f, DensityUtils.dpToPx(0.0),
                DensityUtils.dpToPx(0.0)
            )
        )
        light16.maskColor(context.resources.getColor(R.color.guide_mask))
        dubLight = light16
    }

    /**
     * Splits the selected caption at the playhead. The playhead must be at least 100 ms after the
     * start and more than 10 ms before the end. Example: a 1,000,000–5,000,000 caption split at
     * 3,000,000 becomes 1,000,000–3,000,000 and 3,010,000–5,000,000, while a playhead at 1,050,000
     * shows the toast instead.
     */
    fun splitCaption() {
        selectedView ?: return
        val tag = selectedView?.tag as CaptionTag
        val caption = tag.caption
        if (ClipEvent.position >= caption.inPoint && ClipEvent.position + 10000L < caption.outPoint && (ClipEvent.position - caption.inPoint) >= 100000L) {
            // the part before the playhead must be at least 100 ms long
            val captionData = tag.data.copy()
            captionData.isBlueText = (tag.data.isBlueText)
            captionData.inPoint = (ClipEvent.position + 10000L)
            captionData.outPoint = (caption.outPoint)
            captionData.topMargin = (selectedView!!.top)
            captionData.type = 4
            if (tag.data.scaleX != 0.0f || tag.data.transPoint != PointF(0.0f, 0.0f) || tag.data.rotationZ != 0.0f) {
                captionData.positionFlag = true
                captionData.scaleX = tag.data.scaleX
                captionData.transPoint = tag.data.transPoint
                captionData.rotationZ = tag.data.rotationZ
            }
            val addedIdNm = tag.key
            val addedOutPoint = caption.outPoint
            // The first part is asked to end at the playhead before the second part is added,
            // which leaves a 10,000 gap before the second part's start.
            Timeline.updateCaptionTime(caption, caption.inPoint, ClipEvent.position, caption.inPoint, caption.outPoint, selectedView!!.left, selectedView!!.left, tag.key, false)
            refreshLayout(zoomScale)
            val ii = captionIdCounter + 1
            captionIdCounter = ii
            val duration = captionData.outPoint - captionData.inPoint
            // The timeline clip comes first, then the focused view. focusCaption posts, so
            // selectedView below is still the first part, and the recorded margins are its left
            // edge.
            val addedCaption = Timeline.addCaptionClip(captionData, captionData.inPoint, captionData.outPoint, duration, ii, false)
            addedCaption?.also {
                buildCaptionView(captionData, it, ii)
                History.recordSplitCaption(addedIdNm, ii, captionData, caption.inPoint, addedOutPoint, caption.inPoint, ClipEvent.position, selectedView!!.left, selectedView!!.left)
            }
        } else {
            ToastUtils.showShort("当前位置不可分割")
        }
    }

    /**
     * Relays out the first view whose key matches captionData.key, using that view's timeline
     * caption length. No match does nothing.
     */
    fun refreshCaptionView(captionData: CaptionClipData) {
        for (captionView in addedCaptionViews) {
            val tag = captionView.tag as CaptionTag
            if (captionData.key == tag.key) {
                captionView.updateCaptionLayout(captionData, tag.caption.outPoint - tag.caption.inPoint)
                break
            }
        }
    }

    /**
     * Caps text and timeline animation lengths to the caption's length in milliseconds. Example:
     * an 800 ms caption with a 1000 ms in-animation gets 800. On the timeline caption, the
     * combined animation period is capped when its package id is set; otherwise the in and out
     * durations are capped only for the packages that are set.
     */
    fun clampAnimationDurations(t: CaptionTag) {
        val nvsTimelineCaption = t.caption
        val clipData = t.data

        val caption = clipData.text
        // 如果时长不够的话，就把字体的动画时长进行处理
        val duration = ((nvsTimelineCaption.outPoint - nvsTimelineCaption.inPoint) / 1000L).toInt()
        if (duration < caption.animationPeroid) {
            caption.animationPeroid = duration
        }
        if (duration < caption.inAnimationDuration) {
            caption.inAnimationDuration = duration
        }
        if (duration < caption.outAnimationDuration) {
            caption.outAnimationDuration = duration
        }
        // 如果时长不够的话，就把字幕动画时长进行处理
        if (!TextUtils.isEmpty(nvsTimelineCaption.modularCaptionAnimationPackageId)) {
            if (duration < nvsTimelineCaption.modularCaptionAnimationPeroid) {
                nvsTimelineCaption.modularCaptionAnimationPeroid = duration
            }
        } else {
            if (!(TextUtils.isEmpty(nvsTimelineCaption.modularCaptionInAnimationPackageId)) &&
                duration < nvsTimelineCaption.modularCaptionInAnimationDuration
            ) {
                nvsTimelineCaption.modularCaptionInAnimationDuration = duration
            }
            if (!(TextUtils.isEmpty(nvsTimelineCaption.modularCaptionOutAnimationPackageId)) &&
                duration < nvsTimelineCaption.modularCaptionOutAnimationDuration
            ) {
                nvsTimelineCaption.modularCaptionOutAnimationDuration = duration
            }
        }
    }


    /**
     * Re-creates a caption according to data.type. Type 1 gets a new key, a free row for its span,
     * isBlueText cleared and focus. Type 2 keeps its topMargin, unfocused, and type 4 keeps its
     * topMargin, focused. Types 3 and 5 go through insertRecognizedCaption and type 6 through
     * insertCaptionWithRange, all unfocused. bottom is forwarded to Timeline.addCaptionClip only
     * for types 1, 2 and 4.
     */
    fun restoreCaptionByType(captionClipData: CaptionClipData, bottom: Boolean) {
        when (captionClipData.type) {
            1 -> {
                captionIdCounter++
                val duration = captionClipData.outPoint - captionClipData.inPoint
                captionClipData.topMargin = findFreeTopForCaption(captionClipData)
                captionClipData.isBlueText = false
                val caption = Timeline.addCaptionClip(captionClipData, captionClipData.inPoint, captionClipData.outPoint, duration, captionIdCounter, bottom)
                caption?.also {
                    buildCaptionView(captionClipData, it, captionIdCounter)
                }
            }
            2 -> {
                captionIdCounter++
                val duration = captionClipData.outPoint - captionClipData.inPoint
                val caption = Timeline.addCaptionClip(captionClipData, captionClipData.inPoint, captionClipData.outPoint, duration, captionIdCounter, bottom)
                caption?.also {
                    buildCaptionView(captionClipData, it, captionIdCounter, focus = false)
                }
            }
            3, 5 -> {
                insertRecognizedCaption(captionClipData, false)

            }
            4 -> {
                captionIdCounter++
                val duration = captionClipData.outPoint - captionClipData.inPoint
                val caption = Timeline.addCaptionClip(captionClipData, captionClipData.inPoint, captionClipData.outPoint, duration, captionIdCounter, bottom)
                caption?.also {
                    buildCaptionView(captionClipData, it, captionIdCounter)
                }
            }
            6 -> {
                insertCaptionWithRange(captionClipData, false)

            }
            else -> {
                // Any other type ignores captionClipData: a default caption is placed at the
                // playhead, and the edit dialog opens on it with the true flag.
                val caption = CaptionClipData(Caption(context.getString(R.string.default_caption)))
                insertCaptionNearPlayhead(caption, captionDialog = false)
                Log.e("msg", captionIdCounter.toString())
                captionDialog.showWithData(
                    caption,
                    (context as FragmentActivity).supportFragmentManager,
                    true
                )
            }
        }
    }

}
