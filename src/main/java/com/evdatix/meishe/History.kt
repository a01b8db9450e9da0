/*
 * History keeps an undo/redo log for a timeline editor in two lazily created stacks: backStack
 * holds records of edits that are in effect, and recoverStack holds records that were undone. Each
 * record method pushes one data object describing an edit onto backStack, empties recoverStack,
 * then calls refreshTimeline, which reports both stack sizes through ClipEvent and saves the
 * project as a draft. undo and redo both go through applyHistoryStep, which pops from one stack,
 * reverses the edit and pushes the opposite record onto the other stack. Ratio, correction and
 * adjust records are reversed here directly, while every other record type is passed to an
 * executor supplied by the caller, whose non-null result becomes the record on the opposite stack.
 */
package com.evdatix.meishe

import android.graphics.PointF

import com.evdatix.meishe.data.AudioClipData
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.DubClipData
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipData
import com.evdatix.meishe.data.VideoClipFxInfo
import com.evdatix.meishe.history.AdjustData
import com.evdatix.meishe.history.AudioData
import com.evdatix.meishe.history.CaptionData
import com.evdatix.meishe.history.CorrectionData
import com.evdatix.meishe.history.CutViewData
import com.evdatix.meishe.history.DragCaptionData
import com.evdatix.meishe.history.DubData
import com.evdatix.meishe.history.EditCaptionData
import com.evdatix.meishe.history.FilterData
import com.evdatix.meishe.history.MoveAudioData
import com.evdatix.meishe.history.MoveCaptionData
import com.evdatix.meishe.history.MoveDubData
import com.evdatix.meishe.history.RatioData
import com.evdatix.meishe.history.SortVideoData
import com.evdatix.meishe.history.SplitAudioData
import com.evdatix.meishe.history.SplitCaptionData
import com.evdatix.meishe.history.SplitDubData
import com.evdatix.meishe.history.SplitVideoData
import com.evdatix.meishe.history.TransforCaptionData
import com.evdatix.meishe.history.TransitionData
import com.evdatix.meishe.history.TrimAudioData
import com.evdatix.meishe.history.TrimCaptionData
import com.evdatix.meishe.history.TrimDubData
import com.evdatix.meishe.history.TrimVideoData
import com.evdatix.meishe.history.VideoData
import com.evdatix.meishe.history.setAllFilterData

import app.media.ColorParamConverter
import app.settings.AppSettings

import java.util.Stack

object History {

    /**
     * Typed as Stack<Any> so records of unrelated classes can share one stack; applyHistoryStep
     * tells them apart with is checks. The top of the stack is the most recent edit still in
     * effect.
     */
    private val backStack = lazy { Stack<Any>() }
    /**
     * Filled only by undo and emptied by every record method, so redo works only on edits undone
     * since the last new edit.
     */
    private val recoverStack = lazy { Stack<Any>() }

    /**
     * 通知撤销/恢复状态并保存草稿
     * */
    private fun refreshTimeline() {
        // This runs after the stacks have changed, so listeners receive counts that match the
        // stacks as they are now.
        ClipEvent.notifyBackAndRecoverState(backStack.value.size, recoverStack.value.size)
        // Every record, undo and redo step ends here, so a draft is written after each change to
        // the history.
        val draftName = AppSettings.generateDraftName(false)
        Timeline.saveProject(draftName)
    }


    /**
     * 剪切
     * */
    fun recordTrimVideo(index: Int, inPoint: Long, outPoint: Long, glbFrom: Long, glbTo: Long) {
        // applyHistoryStep has no branch for TrimVideoData, so undoing and redoing a video trim
        // depends entirely on the executor passed to undo or redo.
        backStack.value.push(TrimVideoData(index, inPoint, outPoint, glbFrom, glbTo))
        // A new edit makes the undone records stale, because they were captured against the
        // timeline before this edit; clearing them keeps redo from replaying them. Every record
        // method repeats this step.
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordTrimAudio(
        data: AudioClipData,
        oriInPoint: Long,
        oriOutPoint: Long,
        afterInPoint: Long,
        afterOutPoint: Long,
        oriGlbFrom: Long,
        oriGlbTo: Long,
        afterGlbFrom: Long,
        type: Int,
        subType: Int
    ) {
        // Both the original and the resulting trim points and global start are kept, so the
        // executor can move the clip in either direction.
        backStack.value.push(
            TrimAudioData(
                data,
                oriInPoint,
                oriOutPoint,
                afterInPoint,
                afterOutPoint,
                oriGlbFrom,
                oriGlbTo,
                afterGlbFrom,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordTrimDub(
        data: DubClipData,
        oriInPoint: Long,
        oriOutPoint: Long,
        afterInPoint: Long,
        afterOutPoint: Long,
        oriGlbFrom: Long,
        oriGlbTo: Long,
        afterGlbFrom: Long,
        type: Int,
        subType: Int
    ) {
        // Dub trims are stored the same way as audio trims, with before and after values for both
        // trim and global position.
        backStack.value.push(
            TrimDubData(
                data,
                oriInPoint,
                oriOutPoint,
                afterInPoint,
                afterOutPoint,
                oriGlbFrom,
                oriGlbTo,
                afterGlbFrom,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordTrimCaption(
        id: Int,
        glbFrom: Long,
        glbTo: Long,
        trimFrom: Long,
        trimTo: Long,
        type: Int,
        subType: Int
    ) {
        // Caption trims are identified by the caption id rather than by a clip index.
        backStack.value.push(
            TrimCaptionData(
                id,
                glbFrom,
                glbTo,
                trimFrom,
                trimTo,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }


    /**
     * 分裁
     */
    fun recordSplitVideo(
        index: Int,
        trimFrom: Long,
        trimTo: Long,
        inPoint: Long,
        outPoint: Long,
        splitTimeStamp: Long
    ) {
        // Every split record is built with a first argument of 1; no other value is passed there
        // by this object.
        backStack.value.push(SplitVideoData(1, index, trimFrom, trimTo, inPoint, outPoint, splitTimeStamp))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordSplitAudio(
        data: AudioClipData,
        firstData: AudioClipData,
        secondData: AudioClipData,
        index: Int,
        type: Int,
        subType: Int
    ) {
        // The original clip and both resulting halves are stored together with the clip index.
        backStack.value.push(
            SplitAudioData(
                1,
                data,
                firstData,
                secondData,
                index,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordSplitDub(
        data: DubClipData,
        firstData: DubClipData,
        secondData: DubClipData,
        index: Int,
        type: Int,
        subType: Int
    ) {
        backStack.value.push(
            SplitDubData(
                1,
                data,
                firstData,
                secondData,
                index,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordSplitCaption(
        id: Int,
        index: Int,
        addedData: CaptionClipData,
        trimFrom: Long,
        trimTo: Long,
        oriTrimFrom: Long,
        splitTimeStamp: Long,
        type: Int,
        subType: Int
    ) {
        // The record keeps the split timestamp and the original trim start as well as the added
        // caption piece and its new trim range.
        backStack.value.push(
            SplitCaptionData(
                1,
                id,
                index,
                addedData,
                trimFrom,
                trimTo,
                oriTrimFrom,
                splitTimeStamp,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    /**
     * 添加
     * */
    fun recordVideo(path: String, index: Int, trackIndex: Int, inPoint: Long, outPoint: Long) {
        // A plain add carries an empty caption list and null transition, fx and crop values; the
        // first argument 1 separates it from the kind-2 record that recordVideoEdit creates.
        backStack.value.push(
            VideoData(1, index, trackIndex, path, inPoint, outPoint, ArrayList<CaptionClipData>(), null, null, null)
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordVideoEdit(
        path: String,
        index: Int,
        trackIndex: Int,
        inPoint: Long,
        outPoint: Long,
        captionArray: ArrayList<CaptionClipData>,
        transitionInfo: TransitionInfo,
        info: VideoClipFxInfo?,
        cropInfo: CropInfo
    ) {
        // Kind 2 carries the captions, transition, fx info and crop attached to the clip, so all
        // of them are available when the record is replayed.
        backStack.value.push(
            VideoData(
                2,
                index,
                trackIndex,
                path,
                inPoint,
                outPoint,
                captionArray,
                transitionInfo,
                info,
                cropInfo
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordAudioRepeat(
        data: AudioClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        oriGlbFrom: Long,
        addedGlbFrom: Long,
        type: Int,
        subType: Int
    ) {
        // recordAudioRepeat and recordAudio differ only in this first argument, 2 here and 1
        // there.
        backStack.value.push(
            AudioData(
                2,
                data,
                addedTrimFrom,
                addedTrimTo,
                oriGlbFrom,
                addedGlbFrom,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordAudio(
        data: AudioClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        oriGlbFrom: Long,
        addedGlbFrom: Long,
        type: Int,
        subType: Int
    ) {
        // Kind 1 marks a plain audio add, as opposed to the kind-2 repeat record.
        backStack.value.push(
            AudioData(
                1,
                data,
                addedTrimFrom,
                addedTrimTo,
                oriGlbFrom,
                addedGlbFrom,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordDub(
        data: DubClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        sourceTimeLineGlb: Long,
        addedGlbFrom: Long,
        dubId: Int,
        groupId: Int
    ) {
        // recordDub and recordDubRepeat likewise differ only in the first argument, 1 or 2.
        backStack.value.push(
            DubData(
                1,
                data,
                addedTrimFrom,
                addedTrimTo,
                sourceTimeLineGlb,
                addedGlbFrom,
                dubId,
                groupId
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordDubRepeat(
        data: DubClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        sourceTimeLineGlb: Long,
        addedGlbFrom: Long,
        dubId: Int,
        groupId: Int
    ) {
        backStack.value.push(
            DubData(
                2,
                data,
                addedTrimFrom,
                addedTrimTo,
                sourceTimeLineGlb,
                addedGlbFrom,
                dubId,
                groupId
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordAdjust(index: Int, old: VideoClipData, new: VideoClipData) {
        // Stored as (old, new, index). Undo of a change from A to B pops (A, B, i), calls
        // updateVideoClip(i, A) and pushes (B, A, i) onto recoverStack; redo then pops that,
        // applies B and pushes (A, B, i) back, so one record type serves both directions.
        backStack.value.push(AdjustData(old, new, index))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordRatio(oriData: Float, adjustedData: Float) {
        // Swapped in the same way as AdjustData: undoing a change from 1.0 to 0.5 applies 1.0 and
        // pushes RatioData(0.5, 1.0) for redo.
        backStack.value.push(RatioData(oriData, adjustedData))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordCorrection(index: Int, old: VideoClipData, new: VideoClipData) {
        // Reversed by applyHistoryStep with setVideoClip, whereas AdjustData is reversed with
        // updateVideoClip.
        backStack.value.push(CorrectionData(old, new, index))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordAllFilters(origin: ArrayList<VideoClipFxInfo>, data: VideoClipFxInfo) {
        // The origin list holds the fx info from before the change, and data is the fx that was
        // applied to all clips.
        backStack.value.push(setAllFilterData(1, origin, data))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordFilter(old: VideoClipFxInfo, new: VideoClipFxInfo) {
        backStack.value.push(FilterData(old, new))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordCutView(index: Int, old: VideoClipData, new: VideoClipData) {
        backStack.value.push(CutViewData(old, new, index))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordTransition(transitionInfo: TransitionInfo, oriTransitionInfo: TransitionInfo) {
        // The argument order is the new transition first and the original second.
        backStack.value.push(TransitionData(transitionInfo, oriTransitionInfo))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordSortVideo(fromIndex: Int, toIndex: Int) {
        backStack.value.push(SortVideoData(fromIndex, toIndex))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordCaption(
        data: CaptionClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        addedGlbFrom: Long,
        idNm: Int
    ) {
        // The idNm stored here is the key that replaceCaption later uses to find and remove this
        // record.
        backStack.value.push(
            CaptionData(
                1,
                data,
                addedTrimFrom,
                addedTrimTo,
                addedGlbFrom,
                idNm
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordEditCaption(data: CaptionClipData, origiData: CaptionClipData, index: Int) {
        backStack.value.push(EditCaptionData(data, origiData, index))
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun replaceCaption(
        data: CaptionClipData,
        addedTrimFrom: Long,
        addedTrimTo: Long,
        addedGlbFrom: Long,
        idNm: Int
    ) {
        // Stack index 0 is the bottom, so copying from 0 up keeps the order. Every CaptionData
        // with the same idNm is dropped, and all other records are kept.
        val tempArray = Stack<Any>()
        for (index in 0 until backStack.value.size) {
            if (backStack.value[index] !is CaptionData || (backStack.value[index] as CaptionData).idNm != idNm) {
                // 如果是已加入的字幕则从历史记录中删掉
                tempArray.push(backStack.value[index])
            }
        }
        // 将过滤后的重新赋值
        backStack.value.clear()
        // addAll appends in the same order, so the newest remaining record is again on top before
        // the kind-2 caption record is pushed. For example, [Trim, Caption id 5, Ratio] becomes
        // [Trim, Ratio, Caption(2, id 5)].
        backStack.value.addAll(tempArray)
        backStack.value.push(
            CaptionData(
                2,
                data,
                addedTrimFrom,
                addedTrimTo,
                addedGlbFrom,
                idNm
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    /**
     * Unlike the record methods, this does not call refreshTimeline, so listeners get no new
     * counts and no draft is saved.
     */
    fun clearHistory() {
        backStack.value.clear()
        recoverStack.value.clear()
    }

    fun recordMoveCaption(
        data: CaptionClipData,
        trimFrom: Long,
        trimTo: Long,
        oriGlbFrom: Long,
        toGlbFrom: Long,
        oriTrackIndex: Int,
        toTrackIndex: Int,
        sequence: Int,
        type: Int,
        subType: Int
    ) {
        // Move records keep both the original and the target global start and track index, plus
        // the sequence, so the executor can place the caption back in either direction.
        backStack.value.push(
            MoveCaptionData(
                data,
                trimFrom,
                trimTo,
                oriGlbFrom,
                toGlbFrom,
                oriTrackIndex,
                toTrackIndex,
                sequence,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordMoveDub(
        data: DubClipData,
        trimFrom: Long,
        trimTo: Long,
        oriGlbFrom: Long,
        toGlbFrom: Long,
        oriTrackIndex: Int,
        toTrackIndex: Int,
        glbOffset: Long,
        sequence: Int,
        type: Int,
        subType: Int
    ) {
        // Unlike caption moves, dub and audio moves also store a global offset.
        backStack.value.push(
            MoveDubData(
                data,
                trimFrom,
                trimTo,
                oriGlbFrom,
                toGlbFrom,
                oriTrackIndex,
                toTrackIndex,
                glbOffset,
                sequence,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordMoveAudio(
        data: AudioClipData,
        trimFrom: Long,
        trimTo: Long,
        oriGlbFrom: Long,
        toGlbFrom: Long,
        oriTrackIndex: Int,
        toTrackIndex: Int,
        glbOffset: Long,
        sequence: Int,
        type: Int,
        subType: Int
    ) {
        // Stored with the same fields as the dub move: both positions, both track indices, the
        // global offset and the sequence.
        backStack.value.push(
            MoveAudioData(
                data,
                trimFrom,
                trimTo,
                oriGlbFrom,
                toGlbFrom,
                oriTrackIndex,
                toTrackIndex,
                glbOffset,
                sequence,
                type,
                subType
            )
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun recordDragCaption(prePointF: PointF, nowPointF: PointF, captionId: Int, id: Long, isBlueText: Boolean) {
        backStack.value.push(
            DragCaptionData(
                captionId
            ).apply {
                // PointF.set copies the x and y values, so later changes to the caller's points do
                // not alter the record.
                this.pre.set(prePointF)
                this.now.set(nowPointF)
                this.id = id
                this.isBlueText = isBlueText
            }
        )
        recoverStack.value.clear()
        refreshTimeline()
    }


    fun recordTransformCaption(angle: Float, scale: PointF, distance: Float, captionId: Int) {
        // angle, scale, distance and captionId are passed to the record as given.
        backStack.value.push(
            TransforCaptionData(angle, scale, distance, captionId)
        )
        recoverStack.value.clear()
        refreshTimeline()
    }

    fun undo(commandExecutor: (Any) -> Any?): Any {
        // The edit is reversed from backStack onto recoverStack. The return value is always Unit,
        // whatever the executor returns.
        applyHistoryStep(backStack.value, recoverStack.value, commandExecutor)
        return Unit
    }

    fun redo(commandExecutor: (Any) -> Any?): Any {
        // This mirrors undo with the stacks swapped, so a redone record returns to backStack in
        // the form the reversal produced.
        applyHistoryStep(recoverStack.value, backStack.value, commandExecutor)
        return Unit
    }

    /**
     * 注册成功后立即回调当前可撤销数量
     * */
    fun addBackCountListener(callback: (Int) -> Unit) {
        // The current count is sent only when ClipEvent reports that registration succeeded;
        // otherwise the callback is not called here.
        if (ClipEvent.addBackStateListener(callback)) {
            callback.invoke(backStack.value.size)
        }
    }

    /**
     * 注册成功后立即回调当前可恢复数量
     * */
    fun addRecoverCountListener(callback: (Int) -> Unit) {
        // As with the back count, the immediate callback depends on addRecoverStateListener
        // returning true.
        if (ClipEvent.addRecoverStateListener(callback)) {
            callback.invoke(recoverStack.value.size)
        }
    }

    private fun applyHistoryStep(
        sourceStack: Stack<Any>,
        targetStack: Stack<Any>,
        commandExecutor: (Any) -> Any?
    ) {
        // With an empty source stack the step is a no-op: nothing is pushed, no counts are sent
        // and no draft is saved.
        if (sourceStack.isEmpty()) return
        // The record is popped before it is applied, so if the executor returns null the record is
        // left on neither stack and that step cannot be replayed.
        when (val data = sourceStack.pop()) {
            is RatioData -> {
                Timeline.applyRatio(data.old, false)
                // old and new are swapped in the pushed record so that the opposite operation
                // restores the value that was just replaced.
                targetStack.push(RatioData(data.new, data.old))
            }
            is CorrectionData -> {
                Timeline.setVideoClip(data.index, data.old)
                targetStack.push(CorrectionData(data.new, data.old, data.index))
            }
            is AdjustData -> {
                Timeline.updateVideoClip(data.index, data.old)
                targetStack.push(AdjustData(data.new, data.old, data.index))
            }
            is VideoData -> {
                // After the executor handles a video record, the canvas ratio is applied again to
                // the current list of videos.
                commandExecutor.invoke(data)?.let { targetStack.push(it) }
                ColorParamConverter().applyCanvasRatio(Timeline.getVideos())
            }
            else -> commandExecutor.invoke(data)?.let { targetStack.push(it) }
        }
        // Both counts are reported and the draft is saved only after the target stack has been
        // updated.
        refreshTimeline()
    }

}
