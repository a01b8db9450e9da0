/*
 * Presents a bottom-sheet dialog for picking and timing the transition between a video clip and
 * the next one, previewing each change live on the shared Timeline. showDialog reads the existing
 * transition into a working TransitionInfo and snapshots it as originalTransitionInfo. List taps
 * and seek bar drags then change the working copy, push it with Timeline.applyTransition and
 * replay the span around the cut. Cancel pushes the snapshot back, OK reports the change through
 * callback and History, and apply-all makes the current choice the new baseline. The dismiss
 * listener clears all per-session state, so showDialog must run before any handler reads it.
 */
package com.evdatix.clip.impl

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.ui.FilterAdapter2
import com.evdatix.clip.bean.FilterItem
import com.evdatix.dependency.widget.MyNumTipSeekBar
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.TransitionInfo
import java.math.BigDecimal

class TransitionDialogImpl(
    context: Context,
    callback: (
        srcClipIndex: Int,
        previewView: View,
        isShowTransIcon: Boolean
    ) -> Unit,
    applyAllCallback: (info: TransitionInfo) -> Unit,
    trimCallback: (
        startPoint: Int,
        endPoint: Int
    ) -> Unit
) {
    /**
     * Held only so the OK handler can pass it back through callback; it is cleared on dismiss.
     */
    private var previewView: View? = null
    private val transitionAdapter: FilterAdapter2 by lazy {
        FilterAdapter2(context).apply {
            setListener(object : FilterAdapter2.OnFilterListener {
                override fun onItemSelected(position: Int) {
                }

                // Position 0 is the empty "none" item added first by initFilterList, and picking
                // it clears the id so the transition is removed. Out-of-range positions are
                // ignored.
                override fun onItemClick(itemView: View, position: Int) {
                    if (position < 0 || position >= filterList.size) {
                        return
                    }
                    val transitionId = transitionInfo!!.transitionId
                    if (transitionId != Timeline.getAllTransitionNames()[0] || position == 1) {
                        val hasEffect =
                            transitionInfo!!.transitionId != Timeline.getAllTransitionNames()[0]
                    }
                    if (position == 0) {
                        transitionInfo!!.transitionMode = TransitionInfo.TRANSITIONMODE_BUILTIN
                        transitionInfo!!.transitionId = ""
                    } else {
                        val filter = filterList[position]
                        // Builtin items are addressed by their name and every other mode by its
                        // package id, matching the comparison in getCurrentFilterIndex.
                        when (filter.filterMode) {
                            FilterItem.FILTERMODE_BUILTIN -> {
                                val name = filter.filterName
                                transitionInfo!!.transitionMode =
                                    TransitionInfo.TRANSITIONMODE_BUILTIN
                                transitionInfo!!.transitionId = name
                            }

                            FilterItem.FILTERMODE_BUNDLE -> {
                                val packageId = filter.packageId
                                transitionInfo!!.transitionMode =
                                    TransitionInfo.TRANSITIONMODE_PACKAGE
                                transitionInfo!!.transitionId = packageId
                            }

                            else -> {
                                val packageId = filter.packageId
                                transitionInfo!!.transitionMode =
                                    TransitionInfo.TRANSITIONMODE_PACKAGE
                                transitionInfo!!.transitionId = packageId

                            }
                        }
                    }
                    // The preview is replayed only when the timeline accepted the transition.
                    if (Timeline.applyTransition(transitionInfo)) {
                        updateTrimRange()
                    }
                }

                override fun onFilterApplied(bean: FilterItem?) {

                }
            })
        }
    }

    private val filterList by lazy {
        ArrayList<FilterItem>()
    }

    /**
     * Working copy edited while the dialog is open; it is null between sessions.
     */
    private var transitionInfo: TransitionInfo? = null

    /**
     * Snapshot the edits are compared against and restored on cancel; apply-all replaces it with
     * the applied copy.
     */
    private var originalTransitionInfo: TransitionInfo? = null

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Timeline position to seek back to on dismiss; -1 means no preview range was played in this
     * session.
     */
    private var trimStartPoint = -1L

    /**
     * This block runs before the dialog delegate below is created. That is fine because only the
     * lazy list is filled here, but this block must not touch dialog.
     */
    init {
        initFilterList(context)
    }

    /**
     * Built on the first showDialog call. Its listeners read the fields at event time, so one
     * dialog serves every session.
     */
    private val dialog: Dialog by lazy {
        Dialog(context, R.style.RoundCornerBottomDialog).apply {
            setCanceledOnTouchOutside(false)
            window?.setDimAmount(0f)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.fm_transition_sltr, null)
            val rvTransition = dialogView.findViewById<RecyclerView>(R.id.rv_transition)
            transitionAdapter.setFilters(filterList)
            rvTransition.layoutManager = linearLayoutManager
            rvTransition.adapter = transitionAdapter

            val seekBar = dialogView.findViewById<MyNumTipSeekBar>(R.id.seekbar)
            seekBar.setOnProgressChangeListener(object : MyNumTipSeekBar.ProgressChangeListener {
                override fun onProgressChange(progress: Float, isFromUser: Boolean) {
                    // The bar works in seconds while TransitionInfo keeps the timeline's units, so
                    // 1.5 becomes 1500000. Changes made by showDialog pass isFromUser as false and
                    // so do not re-apply the transition.
                    val value: Long = (progress * 1000000).toLong()
                    if (isFromUser && transitionInfo!!.transitionInterval != value) {
                        transitionInfo!!.transitionInterval = value
                        if (Timeline.applyTransition(transitionInfo)) {
                            updateTrimRange()
                        }
                    }
                }
            })
            // The timeline is first reset to the snapshot, then the copy becomes the new baseline
            // and the callback receives it. A later cancel therefore no longer undoes it.
            dialogView.findViewById<LinearLayout>(R.id.apply_all).setOnClickListener {
                val newTransitionInfo = transitionInfo!!.copySelf()
                if (originalTransitionInfo != newTransitionInfo) {
                    Timeline.applyTransition(originalTransitionInfo)
                    originalTransitionInfo = newTransitionInfo
                }
                applyAllCallback(newTransitionInfo)
            }
            dialogView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
                if (originalTransitionInfo != transitionInfo) {
                    Timeline.applyTransition(originalTransitionInfo)
                }
                dismiss()
            }
            // Nothing is reported or recorded when the choice matches the snapshot. The third
            // argument tells whether any transition remains.
            dialogView.findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
                if (originalTransitionInfo != transitionInfo) {
                    callback(
                        transitionInfo!!.srcClipIndex,
                        previewView!!,
                        transitionInfo!!.transitionId.isNotEmpty()
                    )
                    History.recordTransition(transitionInfo!!, originalTransitionInfo!!)
                }
                dismiss()
            }
            setContentView(dialogView)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawable(null)
            }
            // Handlers call dismiss only after they are done with the fields, since this listener
            // clears them.
            setOnDismissListener {
                if (trimStartPoint != -1L) {
                    Timeline.seekTo(trimStartPoint)
                }
                trimStartPoint = -1
                transitionInfo = null
                originalTransitionInfo = null
                previewView = null

            }
        }

    }

    /**
     * Maps the working transition id back to a list position: builtin items compare filterName and
     * the others compare packageId. An empty list gives -1, while a null info, an empty id or no
     * match gives 0, the "none" item.
     */
    private fun getCurrentFilterIndex(): Int {
        if (filterList.isEmpty()) {
            return -1
        }
        if (transitionInfo == null) {
            return 0
        }

        val effectId = transitionInfo!!.transitionId
        if (TextUtils.isEmpty(effectId)) {
            return 0
        }

        for (i in filterList.indices) {
            val filter = filterList[i]
            val comparisonValue = when (filter.filterMode) {
                FilterItem.FILTERMODE_BUILTIN -> {
                    filter.filterName
                }
                else -> {
                    filter.packageId
                }
            }
            if (effectId == comparisonValue) {
                return i
            }
        }
        return 0
    }

    private fun initFilterList(context: Context) {
        val builtinFilterIdArray = intArrayOf(
            R.drawable.transition_none,
            R.drawable.transition_fx_builtin_drops,
            R.drawable.transition_fx_builtin_boom,
            R.drawable.transition_fx_3D_glitch_shake,
            R.drawable.transition_fx_3D_windmill,//风车
            R.drawable.transition_fx_3d_paging,//翻页
            R.drawable.transition_fx_let_ball_out,//投球出去
            R.drawable.transition_fx_builtin_flash, //闪白
            R.drawable.transition_fx_builtin_flash2, //闪白2
            R.drawable.transition_fx_builtin_blackOut, //消黑
            R.drawable.transition_fx_builtin_blackout2, //消黑2
            R.drawable.transition_fx_splits_white
        )
        val builtfilterDescIds = intArrayOf(
            R.string.no_filter,
            R.string.effect_builtin_drops,
            R.string.effect_builtin_boom,
            R.string.effect_3d_Glitch_Shake,
            R.string.effect_3d_windmill,//风车
            R.string.effect_3d_paging,//翻页
            R.string.effect_let_ball_out,//投球出去
            R.string.effect_builtin_flash, //闪白
            R.string.effect_builtin_flash2, //闪白2
            R.string.effect_builtin_black, //消黑
            R.string.effect_builtin_black2, //消黑2
            R.string.effect_splits_white
        )

        // Rebuilt from scratch so that positions stay aligned with getCurrentFilterIndex and the
        // click handler.
        filterList.clear()
        // add none
        val noFilterItem = FilterItem().apply {
            filterMode = FilterItem.FILTERMODE_BUILTIN
            filterName = ""
            imageId = 0
        }
        filterList.add(noFilterItem)

        // Name index i takes the icon and description at index i of the arrays above, and names 1,
        // 2 and 11 are left out. With 12 names the list holds 10 items: the empty item plus 9
        // names, with name 0 landing at position 1.
        val transitionNames: List<String> = Timeline.getAllTransitionNames()
        val nameCount = transitionNames.size
        for (index in 0 until nameCount) {
            if (index == 1 || index == 2 || index == 11) {
                continue
            }
            val name = transitionNames[index]
            val filterItem = FilterItem().apply {
                filterName = name
                // builtinFilterIdArray and builtfilterDescIds have 12 entries. Names past that keep
                // the default imageId and no description.
                if (index < 12) {
                    imageId = builtinFilterIdArray[index]
                    filterDesc = context.resources.getString(builtfilterDescIds[index])
                }
                filterMode = FilterItem.FILTERMODE_BUILTIN
            }
            filterList.add(filterItem)
        }
    }

    /**
     * Plays the stretch around the cut, from duration before the source clip's out point to
     * duration after the next clip's in point, with each end clamped to its clip. With duration
     * 1000000, source 0..5000000 and next 5000000..6500000, it plays 4000000..6000000. With
     * duration 3000000 the start is 2000000 and the end clamps to 6500000.
     */
    private fun updateTrimRange() {
        val duration = transitionInfo?.transitionInterval ?: 1000000L
        val videoClipCount = Timeline.getVideoClipCount()
        if (videoClipCount < transitionInfo!!.srcClipIndex + 1) {
            return
        }
        val srcClip = Timeline.getVideoClip(transitionInfo!!.srcClipIndex)
        val srcClipInPoint = srcClip.inPoint
        val srcClipOutPoint = srcClip.outPoint

        val dstClip = Timeline.getVideoClip(transitionInfo!!.srcClipIndex + 1)
        val dstClipInPoint = dstClip.inPoint
        val dstClipOutPoint = dstClip.outPoint

        // Range covering the transition, clamped to the two clips
        val startPoint = srcClipOutPoint - duration
        val endPoint = dstClipInPoint + duration
        var newStartPoint =
            if (startPoint < srcClipInPoint) srcClipInPoint else startPoint
        val newEndPoint = if (endPoint > dstClipOutPoint) dstClipOutPoint else endPoint
        // Remembered so that dismiss can seek back to where the preview began.
        trimStartPoint = newStartPoint
        applyTrimRange(newStartPoint, newEndPoint)
    }

    private fun applyTrimRange(startPoint: Long, endPoint: Long) {
        Timeline.playTimeline(startPoint, endPoint)
    }

    /**
     * trimOut, in timeline units, sets the seek bar's upper limit in seconds rounded to one
     * decimal: 2345678 becomes 2.345678, then 2.3, and is shown as "2.3s". Division by 1000000
     * always terminates, so divide needs no scale.
     */
    fun showDialog(srcClipIndex: Int, previewView: View, trimOut: Long) {
        this.previewView = previewView
        val tempTrimOut = BigDecimal(trimOut).divide(
            BigDecimal(1000000L)
        ).setScale(
            1, BigDecimal.ROUND_HALF_UP
        ).toFloat()

        val transition = Timeline.getVideoTransition(srcClipIndex)
        // 先初始化
        transitionInfo = TransitionInfo().apply {
            this.srcClipIndex = srcClipIndex
            transitionId = ""
        }
        // 再赋值
        transition?.let {
            transitionInfo!!.apply {
                transitionInterval = it.videoTransitionDuration
                videoTransition = it
                val videoTransitionType = it.videoTransitionType
                transitionMode = videoTransitionType
                // Type 0 yields the builtin name and type 1 the package id. Any other type leaves
                // the id empty, as does a missing transition. The raw type is also stored as
                // transitionMode.
                when (videoTransitionType) {
                    // builtin transition
                    0 -> {
                        transitionId = it.builtinVideoTransitionName
                    }

                    // package transition
                    1 -> {
                        transitionId = it.videoTransitionPackageId
                    }

                    else -> {
                    }
                }
            }
        }

        // findViewById works here because the lazy dialog has already set its content view before
        // this block runs.
        dialog.apply {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            val tvTime = this.findViewById<TextView>(R.id.tv_time)
            tvTime.text = "$tempTrimOut" + "s"
            val seekBar = this.findViewById<MyNumTipSeekBar>(R.id.seekbar)
            seekBar.maxProgress = tempTrimOut
            seekBar.setProgress(
                BigDecimal(
                    transitionInfo!!.transitionInterval
                ).divide(BigDecimal(1000000L)).toFloat(), false
            )
            // The snapshot is taken after the working copy is filled and before show, so the first
            // edit is compared against the clip's actual transition.
            originalTransitionInfo = transitionInfo!!.copySelf()
            val index = getCurrentFilterIndex()
            transitionAdapter.setSelectedIndex(index)
            show()
        }
    }
}
