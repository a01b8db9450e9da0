/*
 * Keeps a Meishe NvsTimeline's modular captions in step with a parallel list of CaptionData
 * records, and lets a DrawRect overlay on an NvsLiveWindowExt pick, move, scale and rotate them by
 * touch. Captions are built from CaptionClipData by addCaption or createCaption, styled by
 * applyStyle and animated by applyAnimations, then placed above every other caption by z value and
 * appended to the list. Gesture callbacks map view points to canonical coordinates, transform the
 * current caption, redraw by seeking to ClipEvent.position, and copy the new transform back into
 * its record through syncCaptionData. bindDrawRect must run before any method that reaches
 * drawRect or liveWindow, since both are dereferenced with !!.
 */
package com.evdatix.meishe.manage

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.meicam.sdk.NvsColor
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.CaptionData
import com.evdatix.meishe.history.RatioData
import com.evdatix.meishe.widget.DrawRect

import app.paths.AppPaths
import app.download.ListUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * NvsTimeline 字幕操作工具类
 *
 * 功能：
 * 1. 字幕增删改查
 * 2. 字幕选中状态管理
 * 3. 字幕动画配置
 * 4. 字幕 Z 序层级管理
 * 5. 字幕手势交互
 */
class CaptionTimeline(private val timeline: NvsTimeline) {

    /**
     * The caption that most gestures, style calls and animation getters act on. selectCaptionAt,
     * createCaption and updateCaption can set it without making isCaptionSelected true, so code
     * that needs a confirmed selection checks both fields.
     */
    private var currentCaption: NvsTimelineCaption? = null
    /**
     * Set only by selectCaption and cleared by clearSelection. isPlayheadOnCaption reads it to
     * decide whether the DrawRect frame is drawn.
     */
    private var isCaptionSelected = false

    /**
     * 字幕数据存储（懒加载）
     */
    private val captionDataList: ArrayList<CaptionData> by lazy {
        // Each record pairs a timeline caption with the CaptionClipData it was built from, and
        // records are appended only after the caption exists on the timeline. Export and the range
        // queries read this list, while hasCaptionAtPosition and getTopZValue query the timeline
        // itself.
        arrayListOf()
    }

    /** 字幕手势交互控件 */
    private var drawRect: DrawRect? = null

    /** 渲染视图对象（用于坐标转换） */
    private var liveWindow: NvsLiveWindowExt? = null

    /** 是否点击在 DrawRect 内部标记 */
    private var isTouchInsideRect = false

    /** 是否启用 DrawRect  */
    private var isDrawRectEnabled = false

    /** 字幕交互监听器 */
    private var listener: CaptionListener? = null

    /**
     * 获取指定时间点的字幕列表
     *
     * @param position 时间点（微秒）
     * @return 包含该时间点的字幕列表
     */
    fun getCaptionsAtPosition(position: Long): MutableList<NvsTimelineCaption> {
        // This asks the timeline directly, so the result can include captions that were never
        // recorded in captionDataList.
        return timeline.getCaptionsByTimelinePosition(position)
    }

    /**
     * 获取全局最大Z值
     *
     * @return 最大Z值+1（常用于新增字幕层级）
     */
    fun getTopZValue(): Float {
        // Because the maximum starts at 0, negative z values never lower the result. With no
        // captions it returns 1, and with captions at z 0 and 2.5 it returns 3.5.
        var max = 0f
        var caption = timeline.firstCaption
        while (caption != null) {
            val zValue = caption.zValue
            if (zValue > max) {
                max = zValue
            }
            // Walks every caption on the timeline in its linked order, not only those recorded in
            // captionDataList.
            caption = timeline.getNextCaption(caption)
        }
        return max + 1
    }

    /**
     * 绑定 DrawRect 控件
     *
     * @param drawRect 手势交互控件
     * @param liveWindow 预览视图
     */
    fun bindDrawRect(drawRect: DrawRect, liveWindow: NvsLiveWindowExt) {
        // Variables for touch events
        var isDragging = false
        // The listener object below captures these locals, so they persist across gesture
        // callbacks for as long as that listener stays attached. Each call of bindDrawRect starts
        // a fresh set.
        var isScaleRotating = false
        var dragStartPoint = PointF()
        var dragCurrentPoint = PointF()
        var pinchStartDistance = 0.0
        var pinchCurrentDistance = 0.0
        var pinchStartRotation = 0.0
        var pinchCurrentRotation = 0.0
        var scaleRotatePoint = PointF()

        // Stored so that the public helpers outside the listener, such as updateDrawRectBounds,
        // selectCaptionAt and moveCaption, use the same view and coordinate mapper.
        this.drawRect = drawRect
        this.liveWindow = liveWindow

        // Set up touch listener
        drawRect.setOnTouchListener(object : DrawRect.OnGestureListener {
            override fun onDrag(prePoint: PointF, nowPoint: PointF) {
                // The drag start point is recorded on the first move event only. onDragEnd() clears
                // isDragging, so the next drag records a new start.
                if (!isDragging) {
                    dragStartPoint.set(prePoint)
                }
                isDragging = true
                dragCurrentPoint.set(nowPoint)
                // Playback is stopped only when ClipEvent.playState equals 0; any other state
                // leaves it running.
                if (ClipEvent.playState == 0) {
                    Timeline.stopPlayback()
                }
                val prePointF = liveWindow.mapViewToCanonical(prePoint)
                val nowPointF = liveWindow.mapViewToCanonical(nowPoint)
                // The move is expressed as a delta in canonical space. A previous canonical point
                // of (10, 20) and a current one of (15, 18) give (5, -2), which is passed to
                // translateCaption.
                val transPoint = PointF(nowPointF.x - prePointF.x, nowPointF.y - prePointF.y)

                currentCaption?.let {
                    it.translateCaption(transPoint)
                    updateDrawRectBounds()
                    // updateDrawRectBounds first fits the frame to the moved caption. Seeking to
                    // the current playhead with flag 2 then re-renders the frame, so the move
                    // shows at once.
                    seekTimeline(ClipEvent.position, 2)
                    // Every record that holds the moved caption has its isOut, isOut_x and isOut_y
                    // flags cleared.
                    captionDataList.forEach { data ->
                        if (currentCaption == data.caption) {
                            data.data.isOut = false
                            data.data.isOut_x = false
                            data.data.isOut_y = false
                        }
                    }
                }
                // This runs on every move event. When no caption is current, updateZIndex returns
                // at once.
                updateZIndex()
            }

            // Unlike onPinch, this callback changes the caption immediately: it scales about the
            // mapped pivot, then rotates, then refreshes the frame and the preview. The data
            // record is synced later, in onPinchEnd.
            override fun onScaleAndRotate(scale: Float, pivotPoint: PointF?, rotation: Float) {
                val pivotPointF = liveWindow.mapViewToCanonical(pivotPoint)
                currentCaption?.apply {
                    scaleCaption(scale, pivotPointF)
                    rotateCaption(rotation)
                    updateDrawRectBounds()
                    seekTimeline(ClipEvent.position, 2)
                }
            }

            override fun onPinch(preDistance: Double, curDistance: Double, midpoint: PointF?, preRotation: Double, curRotation: Double) {
                // 初始化记录多指起始状态
                if (!isScaleRotating) {
                    // Only the first pinch event of a gesture records the starting distance and
                    // rotation. isScaleRotating stays true until onPinchEnd, so later events only
                    // update the current values and the midpoint.
                    pinchStartDistance = preDistance
                    pinchStartRotation = preRotation
                }
                pinchCurrentDistance = curDistance
                midpoint?.run { scaleRotatePoint.set(this) }
                pinchCurrentRotation = curRotation
                isScaleRotating = true
            }

            override fun onTouchDown(curPoint: PointF) {
                // A touch-down goes through onTouchAt, which may keep the current selection or
                // pick another caption under the finger.
                onTouchAt(curPoint)
            }

            override fun onTouchDownInside() {
                // The listener receives currentCaption as it is, which may be null.
                listener?.onCaptionTouchDown(currentCaption)
            }

            override fun onPinchEnd() {
                if (isScaleRotating) {
                    // The reported scale is the last finger distance divided by the first. The
                    // rotation is the change in radians, turned into degrees with its sign
                    // flipped. A distance going from 100 to 150 reports 1.5, and a rotation going
                    // from 0 to π/2 reports -90.
                    isScaleRotating = false
                    // Notify listener with final values
                    listener?.onScaleRotate(
                        (pinchCurrentDistance / pinchStartDistance).toFloat(),
                        scaleRotatePoint,
                        -((pinchCurrentRotation - pinchStartRotation).toFloat() * 180 / Math.PI).toFloat()
                    )

                    // Copies the caption's final transform into its record, so the stored
                    // CaptionData matches what is on screen.
                    syncCaptionData(currentCaption)
                }
            }

            override fun onTouchDownOutside() {
            }

            override fun onDragEnd() {
                if (isDragging) {
                    // Reports the first previous point and the last current point of the whole
                    // drag, so the listener gets the total movement rather than the last step.
                    isDragging = false
                    // Notify listener with drag points
                    listener?.onDragMove(dragStartPoint, dragCurrentPoint)
                    syncCaptionData(currentCaption)
                }
            }

            override fun onTouchUp() {
                listener?.onTouchEnd()
            }

            override fun onTapInside() {
                // Reached on a tap inside the frame. onDrawRectClicked notifies only when a
                // caption is current.
                onDrawRectClicked()
            }

            override fun onMoveOutside(x: Float, y: Float, dragPoint: PointF?) {
                // Not used in this implementation
            }

            override fun onGestureCancel() {
            }
        })

        // Set up draw rect click listener
        drawRect.setDrawRectClickListener(object : DrawRect.OnCornerClickListener {
            override fun onCornerClick(clickedSide: Int) {
                // A corner tap clears the inside-frame mark that onTouchAt set.
                clearHitFlag()
            }
        })
    }

    /**
     * 检查播放头位置是否有字幕
     */
    fun hasCaptionAtPosition(): Boolean {
        val position = ClipEvent.position
        val captions = getCaptionsAtPosition(position)
        // isNullOrEmpty also treats a null list from the SDK call as having no caption.
        return !captions.isNullOrEmpty()
    }

    /**
     * 检查播放头是否在选中字幕的出入点范围内
     */
    fun isPlayheadOnCaption(): Boolean {
        val position = ClipEvent.position
        // Both ends are inclusive, so a playhead exactly on the out point still counts as being on
        // the caption.
        return isCaptionSelected && currentCaption != null &&
                position >= currentCaption!!.getInPoint() &&
                position <= currentCaption!!.getOutPoint()
    }

    /**
     * 更新 DrawRect 显示状态
     */
    fun updateDrawRectVisibility() {
        if (isDrawRectEnabled) {
            // The DrawRect view shows whenever any timeline caption covers the playhead, but its
            // frame is drawn only when the selected caption covers it. While drawing is disabled,
            // nothing changes here.
            setDrawRectVisibility(hasCaptionAtPosition(), isPlayheadOnCaption())
        }
    }

    fun selectCaption(caption: NvsTimelineCaption) {
        // Unlike selectCaptionAt, this also marks the selection as confirmed, so the frame can
        // appear.
        currentCaption = caption
        isCaptionSelected = true
        updateDrawRectBounds()
        updateDrawRectVisibility()
    }

    fun clearSelection(){
        currentCaption = null
        isCaptionSelected = false
        updateDrawRectVisibility()
    }

    fun applyAnimationByType(animationId: String, animationType: Int): Boolean {
        // Type 1 applies an in animation, 2 an out animation and 3 the looping animation. Any
        // other type does nothing and returns false. Every branch needs currentCaption to be
        // non-null, or the !! throws NullPointerException.
        return when (animationType) {
            1 -> {
                currentCaption!!.applyModularCaptionInAnimation(animationId)
            }

            3 -> {
                currentCaption!!.applyModularCaptionAnimation(animationId)
            }

            2 -> {
                currentCaption!!.applyModularCaptionOutAnimation(animationId)
            }

            else -> {
                false
            }
        }
    }

    fun setAnimationPeriod(period: Int) {
        // This setter and the two below act on the current caption's SDK state only. They do not
        // update its CaptionData, and exportCaptionsJson reads animation values from that
        // CaptionData.
        currentCaption!!.setModularCaptionAnimationPeroid(period)
    }

    fun setInAnimationDuration(duration: Int) {
        currentCaption!!.setModularCaptionInAnimationDuration(duration)
    }

    fun setOutAnimationDuration(duration: Int) {
        currentCaption!!.setModularCaptionOutAnimationDuration(duration)
    }

    /**
     * caption defaults to currentCaption. createCaption and updateCaption rely on that default
     * after assigning currentCaption.
     */
    fun applyStyle(captionData: CaptionClipData, caption: NvsTimelineCaption? = currentCaption) {
        // A font of "0" sets fontFamily to an empty name. Any other value is taken as a file name
        // under AppPaths.draftDir + "/aiclips/" with a .ttf suffix, and whatever
        // Timeline.registerFont returns for that path becomes the family.
        val style: Caption = captionData.text

        // 设置字体
        if (style.font == "0") {
            // 设置默认字体（比如系统默认）
            caption!!.fontFamily = ""
        } else {
            // 设置自定义字体（需要先注册字体）
            val fontPath = AppPaths.draftDir + "/aiclips/" + style.font + ".ttf"
            caption!!.fontFamily = Timeline.registerFont(fontPath)
        }

        // 设置文字颜色
        val color = parseColor(style.color)
        // The alpha parsed from the colour string is overwritten here. style.alpha acts as a
        // transparency percentage: 30 gives an opacity of 0.7, and 0 gives full opacity.
        color.a = (100 - style.alpha) / 100f
        caption.textColor = color

        // 设置描边
        if (style.outline.isNullOrEmpty()) {
            caption.setDrawOutline(false)
        } else {
            caption.setDrawOutline(true)
            // An outline is drawn only for a non-empty outline colour string, and always at width
            // 8.
            caption.outlineColor = parseColor(style.outline)
            caption.outlineWidth = 8.0f
        }

        // 设置行间距和字符间距
        caption.lineSpacing = 100f + style.lineSpacing
        // Both spacings are offsets from 100, so a style value of 20 yields 120. The array field
        // then sets layout and alignment: values of 3 and above are vertical, and alignment is the
        // value modulo 3, so "4" gives vertical layout with alignment 1. A value outside "0" to
        // "5" leaves alignment unchanged, and a non-numeric value makes toInt throw
        // NumberFormatException.
        caption.letterSpacing = 100f + style.letterSpacing

        // 设置排列方式
        caption.verticalLayout = style.array.toInt() >= 3

        // 设置对齐方式
        when (style.array) {
            "0", "3" -> caption.textAlignment = 0
            "1", "4" -> caption.textAlignment = 1
            "2", "5" -> caption.textAlignment = 2
        }
    }

    /**
     * 创建新字幕
     *
     * @param data 字幕配置数据
     * @return 创建的字幕对象（null表示失败）
     */
    fun addCaption(data: CaptionClipData): NvsTimelineCaption? {
        // The SDK call takes a start and a duration, so the stored out point becomes a length. An
        // in point of 1_000_000 and an out point of 3_500_000 give a duration of 2_500_000.
        val inPoint = data.inPoint
        val duration = data.outPoint - data.inPoint

        val newCaption = timeline.addModularCaption(data.text.text, inPoint, duration)

        // On failure nothing is styled or recorded, and captionDataList stays unchanged.
        if (newCaption == null) {
            Log.e(TAG, "addCaption:  添加字幕失败！")
            return null
        }

        applyStyle(data, newCaption)

        //设置动画
        applyAnimations(data, newCaption)

        // Placing the new caption one above the highest existing z value keeps it on top of every
        // caption already on the timeline.
        val zValue = getTopZValue()
        newCaption.zValue = zValue

        // The saved scale, rotation and translation are restored in that order, with scaling about
        // the canonical origin.
        newCaption.scaleCaption(data.scaleX, PointF(0f,0f))
        newCaption.rotationZ = data.rotationZ
        newCaption.setCaptionTranslation((data.transPoint))
        val alignIndex = newCaption.textAlignment

        // This fits the frame to currentCaption, which addCaption leaves as it was. drawRect must
        // already be bound, or the !! below throws.
        updateDrawRectBounds()
        drawRect!!.setAlignIndex(alignIndex)

        // Update draw rect visibility for the newly added caption
        updateDrawRectVisibility()

        refreshAtPosition(ClipEvent.position)

        // The record is appended only after the caption is fully set up and the preview has been
        // refreshed.
        captionDataList.add(CaptionData(newCaption, data))
        return newCaption
    }

    /**
     * Keeps the looping animation and the in/out pair mutually exclusive, and writes any default
     * it chooses back into data.text so the record matches the caption. For example, with no
     * looping id, an in id set and inAnimationDuration 0, the in duration becomes 500 on both the
     * caption and the data before the in animation is applied. With no id of any kind, nothing
     * changes.
     */
    fun applyAnimations(data: CaptionClipData, caption: NvsTimelineCaption? = currentCaption) {
        val animationUuid = data.text.animationUuid
        val animationInUuid = data.text.inAnimationUuid
        val animationOutUuid = data.text.outAnimationUuid
        val animationPeroid = data.text.animationPeroid
        val animationInDuration = data.text.inAnimationDuration
        val animationOutDuration = data.text.outAnimationDuration

        // A looping id takes precedence. Any in or out animation found on the caption or in the
        // data is cleared, and its duration is reset to 500 in both places.
        if (!TextUtils.isEmpty(animationUuid)) {
            if (!TextUtils.isEmpty(caption!!.modularCaptionOutAnimationPackageId) || !TextUtils.isEmpty(animationOutUuid)) {
                caption.applyModularCaptionOutAnimation("")
                caption.setModularCaptionOutAnimationDuration(500)
                data.text.outAnimationUuid = ""
                data.text.outAnimationDuration = 500
            }
            if (!TextUtils.isEmpty(caption.modularCaptionInAnimationPackageId) || !TextUtils.isEmpty(animationInUuid)) {
                caption.applyModularCaptionInAnimation("")
                caption.setModularCaptionInAnimationDuration(500)
                data.text.inAnimationUuid = ""
                data.text.inAnimationDuration = 500
            }
            // The stored period is kept only when both the caption's current period and the data's
            // period are non-zero. Otherwise 600 is used and written back to the data.
            if (caption.modularCaptionAnimationPeroid != 0 && animationPeroid != 0) {
                caption.setModularCaptionAnimationPeroid(animationPeroid)
            } else {
                caption.setModularCaptionAnimationPeroid(600)
                data.text.animationPeroid = 600
            }
            caption.applyModularCaptionAnimation(animationUuid)
        } else {
            // Without a looping id, the in and out animations are handled independently. Applying
            // either one first clears any looping animation on the caption and resets its period
            // to 600.
            if (!TextUtils.isEmpty(animationInUuid)) {
                if (!TextUtils.isEmpty(caption!!.modularCaptionAnimationPackageId) || !TextUtils.isEmpty(animationUuid)) {
                    caption.applyModularCaptionAnimation("")
                    caption.setModularCaptionAnimationPeroid(600)
                    data.text.animationUuid = ""
                    data.text.animationPeroid = 600
                }
                // This follows the same rule as the period: the data's in duration is used only
                // when it and the caption's current in duration are both non-zero; otherwise 500
                // is used.
                if (caption.modularCaptionInAnimationDuration != 0 && animationInDuration != 0) {
                    caption.setModularCaptionInAnimationDuration(animationInDuration)
                } else {
                    caption.setModularCaptionInAnimationDuration(500)
                    data.text.inAnimationDuration = 500
                }
                caption.applyModularCaptionInAnimation(animationInUuid)
            }
            if (!TextUtils.isEmpty(animationOutUuid)) {
                if (!TextUtils.isEmpty(caption!!.modularCaptionAnimationPackageId) || !TextUtils.isEmpty(animationUuid)) {
                    caption.applyModularCaptionAnimation("")
                    caption.setModularCaptionAnimationPeroid(600)
                    data.text.animationUuid = ""
                    data.text.animationPeroid = 600
                }
                // This mirrors the in-animation rule for the out duration.
                if (caption.modularCaptionOutAnimationDuration != 0 && animationOutDuration != 0) {
                    caption.setModularCaptionOutAnimationDuration(animationOutDuration)
                } else {
                    caption.setModularCaptionOutAnimationDuration(500)
                    data.text.outAnimationDuration = 500
                }
                caption.applyModularCaptionOutAnimation(animationOutUuid)
            }
        }
    }

    /**
     * 删除字幕
     *
     * @param deleteCaption 要删除的字幕对象
     * @return 是否删除成功
     */
    fun deleteCaption(deleteCaption: NvsTimelineCaption): Boolean {
        // Only the first record that holds this caption is found. If no record holds it, the
        // timeline is left untouched and the method returns false.
        var index = -1
        captionDataList.forEachIndexed { i, cNvsCaption ->
            if (index == -1 && cNvsCaption.caption == deleteCaption) {
                index = i
            }
        }
        var status = false
        if (index != -1) {
            captionDataList.removeAt(index)
            // The record is removed before the timeline caption. The preview is then refreshed and
            // the selection cleared, even when the deleted caption was not the selected one.
            timeline.removeCaption(deleteCaption)
            refreshAtPosition(ClipEvent.position)
            clearSelection()
            status = true
        }

        return status
    }

    /**
     * The new caption becomes currentCaption, so the calls to applyStyle and applyAnimations
     * without a caption argument act on it. isCaptionSelected is not changed.
     */
    fun createCaption(
        captionData: CaptionClipData,
        inPoint: Long,
        inPointPos: Long,
        outPointPos: Long
    ): NvsTimelineCaption? {
        val style: Caption = captionData.text

        currentCaption = timeline.addModularCaption(style.text, inPoint, outPointPos)
        if (currentCaption == null) {
            Log.e(TAG, "addCaption:  添加字幕失败！")
            return null
        }
        applyStyle(captionData)

        val zValue = getTopZValue()
        currentCaption!!.zValue = zValue
        // Type 2 restores the saved transform and animations as they are. Other types restore them
        // only when positionFlag is set, and clear the flag afterwards. Otherwise the caption gets
        // a default scale of 0.49, and no animations are applied.
        if (captionData.type == 2) {
            currentCaption!!.scaleCaption(captionData.scaleX, PointF(0f,0f))
            currentCaption!!.rotationZ = captionData.rotationZ
            currentCaption!!.setCaptionTranslation((captionData.transPoint))
            applyAnimations(captionData)
        } else {
            if (captionData.positionFlag) { //位置修改过需要重新恢复一下
                currentCaption!!.scaleCaption(captionData.scaleX, PointF(0f,0f))
                currentCaption!!.rotationZ = captionData.rotationZ
                currentCaption!!.setCaptionTranslation((captionData.transPoint))
                applyAnimations(captionData)
                captionData.positionFlag = false
                syncCaptionData(currentCaption)
            } else {
                if (captionData.isBlueText) {
                    // For blue text, the scale anchor lies on the y axis at -(height / 2 - 90) /
                    // 0.49. A height of 1920 from RatioData.getHeight gives -870 / 0.49 ≈ -1775.5,
                    // which is truncated to -1775.
                    val scaleValue = 0.49f
                    val outputRatio = ClipEvent.ratio
                    val outputSize = RatioData.getHeight(outputRatio)
                    val scaleYDiff = outputSize / 2 - 90
                    val translate = (-scaleYDiff / scaleValue).toInt()
                    currentCaption!!.scaleCaption(scaleValue, PointF(0f, translate.toFloat()))
                    syncCaptionData(currentCaption)
                } else {
                    val scaleValue = 0.49f
                    currentCaption!!.scaleCaption(scaleValue, PointF(0f,0f))
                    syncCaptionData(currentCaption)
                }
            }
        }

        // The frame fits the new caption because it is now currentCaption, and the frame's
        // alignment marker is set from the caption's text alignment.
        updateDrawRectBounds()

        val alignIndex = currentCaption!!.textAlignment

        drawRect!!.setAlignIndex(alignIndex)

        // Update draw rect visibility for the newly added caption
        updateDrawRectVisibility()
        refreshAtPosition(ClipEvent.position)
        // The listener is notified before the record is appended, so getAllCaptionData does not
        // yet contain the new caption during onCaptionPicked.
        notifyCaptionPicked()

        captionDataList.add(CaptionData(currentCaption!!, captionData))
        return currentCaption
    }

    @Throws(JSONException::class)
    fun exportCaptionsJson(): JSONArray{
        // Records with no caption or with empty caption text are skipped. Each object combines
        // style fields from the stored data with the in and out points, translation, scale and
        // rotation read live from the caption. Keys are written exactly as spelled here, so any
        // reader of this JSON must use the same names.
        val captions = JSONArray()
        for (index in 0 until captionDataList.size) {
            val caption = captionDataList[index].caption
            val data: CaptionClipData = captionDataList[index].data
            val style: Caption = data.text
            if (caption == null){
                continue
            }
            val captionStr = caption.text
            if (captionStr == null || captionStr.isEmpty()){
                continue
            }
            val jsonObject = JSONObject()
            jsonObject.put("id", style.id.toLong())
            jsonObject.put("text", caption.text)
            jsonObject.put("color", style.color)
            jsonObject.put("alpha", style.alpha)
            jsonObject.put("lineSpacing", style.lineSpacing)
            jsonObject.put("letterSpacing", style.letterSpacing)
            jsonObject.put("array", style.array)
            jsonObject.put("font", style.font)
            jsonObject.put("outline", style.outline)
            jsonObject.put("animation_uuid", style.animationUuid)
            jsonObject.put("animation_peroid", style.animationPeroid)
            jsonObject.put("animation_in_uuid", style.inAnimationUuid)
            jsonObject.put("animation_in_duration", style.inAnimationDuration)
            jsonObject.put("animation_out_uuid", style.outAnimationUuid)
            jsonObject.put("animation_out_duration", style.outAnimationDuration)

            jsonObject.put("inPoint", caption.getInPoint())
            jsonObject.put("outPoint", caption.getOutPoint())
            jsonObject.put("topMargin", data.topMargin)
            jsonObject.put("is_blue_text", data.isBlueText)
            jsonObject.put("trans_x", caption.getCaptionTranslation().x)
            jsonObject.put("trans_y", caption.getCaptionTranslation().y)
            jsonObject.put("scaleX", caption.getScaleX())
            jsonObject.put("scaleY", caption.getScaleY())
            jsonObject.put("rotationZ", caption.getRotationZ())

            // Each object is stored at its record's index in captionDataList rather than appended.
            captions.put(index, jsonObject)
        }
        return captions
    }

    /**
     * 启用/禁用 绘制矩形功能
     *
     * @param enabled 是否启用
     */
    fun setDrawRectEnabled(enabled: Boolean) {
        // Disabling hides both the view and its frame at once. Enabling recomputes both from the
        // playhead.
        isDrawRectEnabled = enabled
        if (enabled) {
            // 当启用时，更新显示状态
            updateDrawRectVisibility()
        } else {
            // 当禁用时，隐藏所有矩形
            setDrawRectVisibility(false, false)
        }
    }

    fun updateDrawRectBounds(caption: NvsTimelineCaption? = currentCaption) {
        // A null caption, or fewer than four vertices, leaves the frame as it was. Otherwise the
        // vertices are mapped to view coordinates, and the frame's orientation follows the
        // caption's layout.
        caption?.boundingRectangleVertices?.takeIf { it.size >= 4 }?.let {
            val boundingPointFs = mapCanonicalToView2(it)
            drawRect!!.setHorizontal(!caption.verticalLayout)
            drawRect!!.setCornerPoints(boundingPointFs, 0)
        }
    }

    /**
     * 移除文字为空的字幕数据
     */
    fun removeEmptyCaptions() {
        // Matching records are gathered first and removed afterwards, so the list is not changed
        // while it is being walked. Only the records are dropped; the captions stay on the
        // timeline.
        val emptyList = ArrayList<CaptionData>()
        for (index in 0 until captionDataList.size) {
            val caption = captionDataList[index].caption
            if (caption != null && !caption.text.isNullOrEmpty()) {
                continue
            }
            emptyList.add(captionDataList[index])
        }
        if (ListUtils.isNotEmpty(emptyList)) {
            for (data in emptyList) {
                captionDataList.remove(data)
            }
        }
    }

    /**
     * 将颜色字符串解析为 NvsColor
     *
     * @param colorString 颜色字符串
     * @return 对应的 NvsColor
     */
    fun parseColor(colorString: String): NvsColor {
        // For example, "#80FF0000" parses to 0x80FF0000, giving a = 128/255 ≈ 0.50, r = 1, g = 0
        // and b = 0. The alpha uses ushr, so the sign bit of the packed int cannot make it
        // negative. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        val color = NvsColor(1.0f, 1.0f, 1.0f, 1.0f)
        val argb = Color.parseColor(colorString)
        val max = 255f
        color.a = ((0xffffff.inv() and argb) ushr 24) / max
        color.r = ((0xff0000 and argb) shr 16) / max
        color.g = ((0xff00 and argb) shr 8) / max
        color.b = (argb and 0xff) / max
        return color
    }

    /**
     * Returns new view-space points in the same order as the input. liveWindow must already be
     * bound.
     */
    fun mapCanonicalToView2(canonicalBoundingPoints: List<PointF>): MutableList<PointF> {
        val dstList: MutableList<PointF> = ArrayList()
        for (dragPoint in canonicalBoundingPoints) {//依次转换各点的坐标
            val mappedDragPoint: PointF = liveWindow!!.mapCanonicalToView(dragPoint)
            dstList.add(mappedDragPoint)
        }
        return dstList
    }

     fun setDrawRectVisibility(rectVisibility: Boolean, captionVisibility: Boolean) {
        if (rectVisibility) {
            // GONE also removes the view from layout. The frame flag below is applied whatever the
            // view's visibility is.
            drawRect!!.setVisibility(View.VISIBLE)
        } else {
            drawRect!!.setVisibility(View.GONE)
        }
        drawRect!!.setDrawRectVisible(captionVisibility)
    }

    /**
     * 获取所有字幕数据
     *
     * @return 字幕数据列表
     */
    fun getAllCaptionData(): ArrayList<CaptionData> {
        // The internal list itself is returned, so any change a caller makes to it changes this
        // object's state.
        return captionDataList
    }

    /**
     * 获取已记录的所有字幕
     *
     * @return 字幕列表
     */
    fun getCaptions(): ArrayList<NvsTimelineCaption> {
        // Captions come back in the order their records were added, and records with no caption
        // are skipped.
        val captions = ArrayList<NvsTimelineCaption>()
        captionDataList.forEach {
            it.caption?.let {
                captions.add(it)
            }
        }
        return captions
    }

    /**
     * 获取指定区间的字幕
     *
     * @param start 起始时间点（微秒）
     * @param end 结束时间点（微秒）
     * @return 字幕列表
     */
    fun getCaptionsInRange(start: Long, end: Long): ArrayList<NvsTimelineCaption> {
        val captions = ArrayList<NvsTimelineCaption>()

        captionDataList.forEach {
            it.caption?.let { caption ->
                val position = caption.getInPoint()
                // Only the in point is tested, against a half-open range. With start 1_000_000 and
                // end 2_000_000, in points 1_000_000 and 1_999_999 match and 2_000_000 does not. A
                // caption that starts earlier but is still running is left out.
                if (position in start..<end) {
                    captions.add(caption)
                }
            }
        }
        return captions
    }

    /**
     * 获取指定区间的字幕数据
     *
     * @param start 起始时间点（微秒）
     * @param end 结束时间点（微秒）
     * @return 字幕数据列表
     */
    fun getCaptionDataInRange(start: Long, end: Long): ArrayList<CaptionClipData> {
        val captions = ArrayList<CaptionClipData>()
        // This uses the same half-open in-point test as getCaptionsInRange. Each matching record
        // is first refreshed from its caption's in and out points, translation and scale, so this
        // call writes into the stored data, and the objects returned are those same records.
        // Rotation is not refreshed here.
        captionDataList.forEach { data ->
            val caption = data.caption
            val position = caption.inPoint
            if (position in start..<end) {
                data.data.inPoint = caption.inPoint
                data.data.outPoint = caption.outPoint
                data.data.transPoint.set(caption.captionTranslation)
                data.data.scaleX = caption.scaleX
                data.data.scaleY = caption.scaleY
                Log.e("gettranspoint", data.data.transPoint.toString())
                captions.add(data.data)
            }
        }
        return captions
    }


    /**
     * 更新字幕对象
     *
     * @param captionData 新的字幕数据
     * @param caption 要更新的字幕对象
     */
    fun updateCaption(captionData: CaptionClipData, caption: NvsTimelineCaption) {
        currentCaption = caption

        // caption becomes currentCaption first, because applyStyle relies on that default.
        // applyAnimations may write default durations or periods into captionData before
        // captionData replaces the stored record.
        caption.let {
            caption.text = captionData.text.text

            applyStyle(captionData)
            applyAnimations(captionData, caption)
            refreshAtPosition(ClipEvent.position)
            updateDrawRectBounds()
            // Update draw rect visibility for the updated caption
            updateDrawRectVisibility()

            // Only the first matching record's data is replaced. If no record holds this caption,
            // none is created.
            captionDataList.firstOrNull { it.caption == currentCaption }?.let {
                it.data = captionData
            }
        }
    }

    /**
     * 刷新字幕的出入点
     *
     * @param caption 要更新的字幕
     * @param inPoint 入点
     * @param outPoint 出点
     */
    fun changeCaptionPoints(caption: NvsTimelineCaption, inPoint: Long, outPoint: Long) {
        // The in point is changed before the out point, and then the preview is redrawn at the
        // playhead.
        caption.changeInPoint(inPoint)
        caption.changeOutPoint(outPoint)
        refreshAtPosition(ClipEvent.position)
    }

    /**
     * 跳转到时间线指定位置并更新预览
     *
     * @param position 目标位置（微秒）
     * @param seekFlag seek 标志
     */
    fun seekTimeline(position: Long, seekFlag: Int) {
        // Every preview refresh in this class goes through this call.
        Timeline.seekTo(position, seekFlag)
    }

    /**
     * 刷新指定时间点的预览
     *
     * @param position 目标位置（微秒）
     */
    fun refreshAtPosition(position: Long) {
        seekTimeline(position, 2)
    }

    /**
     * 检测坐标是否落在 DrawRect 内
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 是否命中
     */
    fun hitTestDrawRect(x: Int, y: Int) = drawRect!!.isInsideFrame(x, y)

    fun onTouchAt(curPoint: PointF) {
        // Records whether the press landed inside the current frame. A corner tap clears this mark
        // later through clearHitFlag.
        isTouchInsideRect = hitTestDrawRect(curPoint.x.toInt(), curPoint.y.toInt())
        if (isTouchInsideRect) {
            // When the touch lands inside the rectangle and drawRect.isFrameShown() returns true, the current
            // selection is kept and no hit test is done.
            if (drawRect!!.isFrameShown()) {
                return
            }
        }
        // Otherwise the caption under the point is looked up. On a hit, the listener is told, and
        // the frame's alignment marker follows the newly picked caption.
        if (selectCaptionAt(curPoint)) {
            notifyCaptionPicked()
            currentCaption?.let { setAlignIndex(it.textAlignment) }
        }
    }

    /**
     * 清除点击在 DrawRect 内部的标记
     */
    private fun clearHitFlag() {
        if (!isTouchInsideRect) {
            return
        }
        isTouchInsideRect = false
    }

    /**
     * 在指定点选择字幕
     *
     * @param point 鼠标坐标
     * @return 是否成功选择
     */
    fun selectCaptionAt(point: PointF): Boolean {
        // Only captions that cover the playhead are candidates. They are tested in the order the
        // timeline returns them, and the first one whose mapped bounding polygon contains the
        // point becomes currentCaption, without setting isCaptionSelected.
        val timelineCaptions: List<NvsTimelineCaption> = getCaptionsAtPosition(ClipEvent.position)
        if (timelineCaptions.isEmpty()) {
            return false
        }
        for (caption in timelineCaptions) {
            val boundPoints = caption.boundingRectangleVertices
            val bounds = mapCanonicalToView2(boundPoints)
            if (drawRect!!.isInsidePolygon(bounds, point.x.toInt(), point.y.toInt())) {
                drawRect!!.setHorizontal(!caption.verticalLayout)

                drawRect!!.setCornerPoints(bounds, 0)
                currentCaption = caption
                return true
            }
        }
        return false
    }

    /**
     * 通知字幕被拾取（选中）
     */
    fun notifyCaptionPicked() {
        // If no listener has been set, nothing happens.
        listener?.onCaptionPicked(currentCaption)
    }


    /**
     * 点击 DrawRect 后通知当前字幕被选中
     */
    fun onDrawRectClicked() {
        if (currentCaption == null) {
            return
        }
        notifyCaptionSelected()
    }

    /**
     * 通知字幕被选中
     */
    fun notifyCaptionSelected() {
        listener?.onCaptionSelected(currentCaption)
    }

    /**
     * 按视图坐标平移指定字幕
     *
     * @param prePointF 上一个触点
     * @param nowPointF 当前触点
     * @param caption 要平移的字幕
     * @param updateBounds 是否更新 DrawRect 边框
     */
    fun moveCaption(prePointF: PointF, nowPointF: PointF, caption: NvsTimelineCaption, updateBounds: Boolean) {
        // Performs the same steps as the drag handler, but on a given caption. The frame is
        // updated only when updateBounds is true, and the record is synced on every call rather
        // than at the end of a drag.
        if (ClipEvent.playState == 0) {
            Timeline.stopPlayback()
        }
        val preCanonical = liveWindow!!.mapViewToCanonical(prePointF)
        val nowCanonical = liveWindow!!.mapViewToCanonical(nowPointF)
        caption.translateCaption(PointF(nowCanonical.x - preCanonical.x, nowCanonical.y - preCanonical.y))
        if (updateBounds) {
            updateDrawRectBounds(caption)
        }
        seekTimeline(ClipEvent.position, 2)
        syncCaptionData(caption)
    }

    /**
     * 缩放并旋转指定字幕
     *
     * @param scale 缩放比例
     * @param anchor 视图坐标下的锚点
     * @param rotation 旋转角度
     * @param caption 要变换的字幕
     */
    fun scaleRotateCaption(scale: Float, anchor: PointF?, rotation: Float, caption: NvsTimelineCaption) {
        // The anchor is mapped from view to canonical coordinates. Scaling happens before
        // rotation, and the frame, preview and record are all refreshed on each call.
        val anchorPointF = liveWindow!!.mapViewToCanonical(anchor)
        caption.scaleCaption(scale, anchorPointF)
        caption.rotateCaption(rotation)
        updateDrawRectBounds(caption)
        seekTimeline(ClipEvent.position, 2)
        syncCaptionData(caption)
    }

    /**
     * 同步字幕数据到缓存
     *
     * @param caption 要同步的字幕对象
     */
    fun syncCaptionData(caption: NvsTimelineCaption?) {
        // Copies translation, scale and rotation into every record that holds this caption. A null
        // caption, or one with no record, changes nothing. In and out points are not copied here.
        caption?.let {
            captionDataList.forEach {
                if (it.caption == caption) {
                    it.data.transPoint.set(caption.getCaptionTranslation())
                    it.data.scaleX = caption.getScaleX()
                    it.data.scaleY = caption.getScaleY()
                    it.data.rotationZ = caption.getRotationZ()
                }
            }
        }
    }

    /**
     * 处理当前字幕的 z 值
     */
    fun updateZIndex() {
        // The z value is truncated to an Int before it is passed on, so 2.7 becomes 2.
        val caption = currentCaption ?: return
        resolveZIndex(caption.zValue.toInt())
    }

    fun resolveZIndex(currentZValue: Int): Int {
        return -1
    }

    /**
     * 获取当前选中的动画包ID
     *
     * @return 动画包ID
     */
    fun getAnimationPackageId(): String {
        // This getter and the ones below read the SDK state of currentCaption, and throw
        // NullPointerException through !! when no caption is current.
        return currentCaption!!.modularCaptionAnimationPackageId
    }

    /**
     * 获取入场动画包ID
     *
     * @return 动画包ID
     */
    fun getInAnimationPackageId(): String {
        return currentCaption!!.modularCaptionInAnimationPackageId
    }

    /**
     * 获取出场动画包ID
     *
     * @return 动画包ID
     */
    fun getOutAnimationPackageId(): String {
        return currentCaption!!.modularCaptionOutAnimationPackageId
    }

    /**
     * 获取入场动画持续时间
     *
     * @return 入场动画持续时间（毫秒）
     */
    fun getInAnimationDuration(): Int {
        return currentCaption!!.modularCaptionInAnimationDuration
    }

    /**
     * 获取出场动画持续时间
     *
     * @return 出场动画持续时间（毫秒）
     */
    fun getOutAnimationDuration(): Int {
        return currentCaption!!.modularCaptionOutAnimationDuration
    }

    /**
     * 获取动画周期
     *
     * @return 动画周期（毫秒）
     */
    fun getAnimationPeriod(): Int {
        return currentCaption!!.modularCaptionAnimationPeroid
    }

    /**
     * 设置字幕监听器
     *
     * @param listener 字幕监听器接口实现
     */
    fun setListener(listener: CaptionListener) {
        // Only one listener is held; setting another replaces it.
        this.listener = listener
    }

    /**
     * 设置字幕的对齐方式
     *
     * @param i 字幕的对齐方式
     */
    fun setAlignIndex(i: Int) {
        // drawRect must already be bound, or the !! throws.
        drawRect!!.setAlignIndex(i)
    }

    companion object {
        const val TAG = "CaptionTimeline"
    }

    /**
     * 字幕交互监听器接口
     */
    interface CaptionListener {
        fun onCaptionPicked(caption: NvsTimelineCaption?)
        fun onTouchEnd()
        /**
         * Called once per pinch, from onPinchEnd, with the final distance ratio and the rotation
         * in degrees with its sign flipped.
         */
        fun onScaleRotate(scaleX: Float, point: PointF, rotate: Float)

        fun onCaptionTouchDown(currentCaption: NvsTimelineCaption?)
        /**
         * Called once per drag, from onDragEnd, with the drag's first previous point and its last
         * current point, both in view coordinates.
         */
        fun onDragMove(dragStartPoint: PointF, dragCurrentPoint: PointF)

        /**
         * Called only when a tap lands inside the frame while a caption is current.
         */
        fun onCaptionSelected(currentCaption: NvsTimelineCaption?)
    }
}
