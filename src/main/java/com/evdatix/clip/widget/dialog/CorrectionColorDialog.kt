/*
 * Lets the user adjust brightness, contrast, saturation, vignette degree and sharpen amount of one
 * timeline video clip, and previews each change live on the clip's built-in effects. The caller
 * passes the edited clip data, an original copy and the clip index through showColorDialog, which
 * must run before the view is built because initViews dereferences them. initViews finds or
 * appends the three effects, builds one list item per parameter, and wires the list, the slider
 * and the buttons. Slider moves flow through applyColorValue, which stores the slider value in
 * editClip, writes the converted value to the current effect and notifies changeListener. The
 * cancel button restores the originalClip values, while confirm, clear and apply-to-all report
 * through onApplyClip.
 */
package com.evdatix.clip.widget.dialog

import android.app.Activity
import android.content.res.TypedArray
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iflytek.uvoice.R
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.evdatix.clip.bean.ColorTypeItem
import com.evdatix.dependency.widget.NumTipSeekBar as TipSeekBar
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.VideoClipData
import app.asset.ui.ColorTypeAdapter
import app.media.ColorParamConverter
import app.ui.dialog.BaseDialogFragment
import app.core.dialog.ConfirmDialog
import com.iflytek.ys.core.toast.ToastUtils

/**
 * 调整色彩的Dialog
 */
class CorrectionColorDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * 颜色参数变化监听器
     */
    var changeListener: ColorChangeListener? = null
    private var editClip: VideoClipData? = null // 正在编辑的片段（用于实时变更）
    private var originalClip: VideoClipData? = null // 初始副本（用于重置）
    /**
     * Only forwarded to onValueChanged; it is set by showColorDialog.
     */
    private var applyToAll: Boolean = false
    /**
     * Clip position passed to Timeline.getVideoClip in loadFxFromClip; showColorDialog replaces
     * the default -1 before the view is built.
     */
    private var clipIndex = -1

    private var colorAdapter: ColorTypeAdapter? = null
    private var colorItems: MutableList<ColorTypeItem> = mutableListOf() //颜色数据
    private var selectedItem: ColorTypeItem? = null
    /**
     * Parameter name ("Brightness", "Contrast", "Saturation", "Degree" or "Amount") that the
     * slider, the reset button and the clear action act on; it is also the key passed to
     * getFloatVal and setFloatVal.
     */
    private var currentItemName: String? = null
    /**
     * The slider listener indexes colorItems with this, so it must stay inside the list; item
     * clicks set it, and initViews sets it to 0 at start.
     */
    private var selectedIndex: Int = 0 //当前选中的item

    /**
     * colorFx holds the effect found under "Color Property" or "BasicImageAdjust", or a newly
     * appended BasicImageAdjust effect, and carries all three basic parameters.
     */
    private var colorFx: NvsVideoFx? = null
    private var vignetteFx: NvsVideoFx? = null
    private var sharpenFx: NvsVideoFx? = null
    /**
     * applyColorValue writes to this effect, so every caller must point it at the effect that owns
     * the parameter name being written.
     */
    private var currentFx: NvsVideoFx? = null
    /**
     * Set once in loadFxFromClip and used to scan and append effects.
     */
    private var timelineClip: NvsVideoClip? = null

    companion object {
        /**
         * newInstance
         *
         * @return CorrectionColorDialog
         */
        fun newInstance(): CorrectionColorDialog {
            // Takes no arguments; the clip data arrives later through showColorDialog.
            return CorrectionColorDialog()
        }
    }

    /**
     * 颜色参数变化回调
     */
    interface ColorChangeListener {
        /**
         * 颜色参数变化
         *
         * @param colorValue  颜色值
         * @param applyToAll  是否应用到所有视频
         * @param editClip    编辑中的clip
         * @param originalClip 原始副本
         */
        fun onValueChanged(
            colorValue: Float,
            applyToAll: Boolean,
            editClip: VideoClipData?,
            originalClip: VideoClipData?
        )

        /**
         * 应用当前颜色参数到指定范围的视频
         *
         * @param applyToAll 是否应用到全部视频
         * @param editClip   编辑中的clip
         * @param originalClip 原始副本
         */
        fun onApplyClip(
            applyToAll: Boolean,
            editClip: VideoClipData,
            originalClip: VideoClipData?,
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_color
    }

    override fun initViews(view: View) {
        // onClick branches on view ids: R.id.cancel restores the original values and closes, and
        // R.id.right confirms and closes.
        val confirm: ImageView = view.findViewById(R.id.cancel)
        val cancel: ImageView = view.findViewById(R.id.right)
        val applyAll: LinearLayout = view.findViewById(R.id.apply_to_all)

        confirm.setOnClickListener(this)
        cancel.setOnClickListener(this)
        applyAll.setOnClickListener(this)

        // 获取或添加滤镜
        loadFxFromClip()

        //初始化颜色列表
        val colorNames = arrayOf(
            "Brightness", "Contrast", "Saturation",
            "Degree", "Amount",
        )
        // 从资源文件加载字符串列表
        val colorAttribute: Array<String> = resources.getStringArray(R.array.adjust_menu_array)
        // Both typed arrays are read with the same index i as adjust_menu_array, which gives each
        // item its normal and selected icon; -1 is the fallback when an entry has no resource.
        val normalColorsArray: TypedArray = resources.obtainTypedArray(R.array.sub_adjust_menu_icon) //普通态
        val selectedColorsArray: TypedArray = resources.obtainTypedArray(R.array.sub_adjust_menu_icon_selected) //选中态
        // Entry i of the string array is paired with colorNames[i], so both share the order
        // Brightness, Contrast, Saturation, Degree, Amount; for example i = 3 gives "Degree" with
        // the Vignette effect.
        for (i in colorAttribute.indices) {
            val item = ColorTypeItem()
            item.colorAtrubuteText = colorAttribute[i]
            item.colorTypeName = colorNames[i]
            item.icon = normalColorsArray.getResourceId(i, -1)
            item.selectedIcon = selectedColorsArray.getResourceId(i, -1)
            // 根据 index 赋值 fxName
            when (i) {
                // Indices 0 to 2 share the single BasicImageAdjust effect and differ only by
                // parameter name.
                0, 1, 2 -> item.fxName = "BasicImageAdjust" // 基础调整滤镜
                3 -> item.fxName = "Vignette"           // 晕影滤镜
                4 -> item.fxName = "Sharpen"               // 锐化滤镜
            }
            // The initial value comes from editClip in slider units, and the tip shows only for
            // nonzero values, so a Brightness of 0 shows no tip.
            when (item.colorTypeName) {
                "Brightness" -> {
                    item.colorValue = editClip!!.brightness
                    item.setShowTip(item.colorValue != 0)
                }

                "Contrast" -> {
                    item.colorValue = editClip!!.contrast
                    item.setShowTip(item.colorValue != 0)
                }

                "Saturation" -> {
                    item.colorValue = editClip!!.saturation
                    item.setShowTip(item.colorValue != 0)
                }

                "Amount" -> {
                    item.colorValue = editClip!!.amount
                    item.setShowTip(item.colorValue != 0)
                }

                "Degree" -> {
                    item.colorValue = editClip!!.degree
                    item.setShowTip(item.colorValue != 0)
                }
            }
            colorItems.add(item)
        }
        // A TypedArray must be recycled after reading; the resource ids have already been copied
        // into the items.
        normalColorsArray.recycle()
        selectedColorsArray.recycle()
        colorAdapter = ColorTypeAdapter(requireContext(), colorItems)
        requireView().findViewById<RecyclerView>(R.id.colorTypeRv).apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = colorAdapter
        }

        //滤镜效果对象
        colorAdapter!!.setListener { _, item, index ->
            if (null == item || item.colorTypeName == null || item.fxName == null) {
                return@setListener
            }
            // Selection state is stored first because the slider listener later reads
            // selectedIndex and currentItemName.
            selectedItem = item
            selectedIndex = index
            val labelView = requireView().findViewById<TextView>(R.id.correction_name)
            labelView.text = item.colorAtrubuteText
            currentItemName = item.colorTypeName
            // Choosing the effect also sets the slider range: basic parameters run from -50 to 50
            // around 0, and vignette and sharpen run from 0 to 100. An unknown fxName keeps the
            // previous effect.
            currentFx = when (item.fxName) {
                "BasicImageAdjust" -> {
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setStartProgress(-50)
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setMaxProgress(50)
                    colorFx //颜色滤镜
                }

                "Vignette" -> {
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setStartProgress(0)
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setMaxProgress(100)

                    vignetteFx //晕影滤镜
                }

                "Sharpen" -> {
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setStartProgress(0)
                    requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setMaxProgress(100)
                    sharpenFx //锐化滤镜
                }

                else -> {
                    currentFx
                }
            }
            //设置当前值
            val sliderValue =
                ColorParamConverter().toSliderValue(
                    currentFx!!.getFloatVal(currentItemName!!).toFloat(),
                    currentItemName.toString()
                )
            // The slider is placed from the effect's live value, converted back through
            // toSliderValue, not from the item's colorValue.
            requireView().findViewById<TipSeekBar>(R.id.colorSeekBar)
                .setSelectProgress(sliderValue)
        }
        /**
         * 颜色列表seekbar监听操作
         */
        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setOnProgressChangeListener { progress ->
            // 使用 colorItems 的索引更新
            val selectedItem = colorItems[selectedIndex]
            // The raw progress goes into the item so that its tip follows it; for example, moving
            // Contrast to 0 hides the Contrast tip.
            selectedItem.colorValue = progress

            // All five names use the same rule, with the tip shown while progress is nonzero.
            when (currentItemName) {
                "Brightness" -> selectedItem.setShowTip(progress != 0)
                "Contrast" -> selectedItem.setShowTip(progress != 0)
                "Saturation" -> selectedItem.setShowTip(progress != 0)
                "Amount" -> selectedItem.setShowTip(progress != 0)
                "Degree" -> selectedItem.setShowTip(progress != 0)
            }
            // After the list redraws, currentFx is derived again from currentItemName, so a slider
            // move writes to the right effect even when syncFxValues left currentFx on vignetteFx.
            colorAdapter!!.notifyDataSetChanged()
            // 更新滤镜
            when (currentItemName) {
                "Brightness", "Contrast", "Saturation" -> currentFx = colorFx
                "Degree" -> currentFx = vignetteFx
                "Amount" -> currentFx = sharpenFx
            }
            // 应用颜色参数
            applyColorValue(currentItemName, progress)
        }

        // 检查 Fx 状态并适配列表
        colorItems[0].isSelected = true
        // Start state: the Brightness item is selected with colorFx, and the slider shows
        // colorFx's current Brightness value.
        currentFx = colorFx
        currentItemName = "Brightness"
        selectedItem = colorItems[0]
        selectedIndex = 0
        // Same effect-to-slider conversion as an item click.
        val sliderValue =
            ColorParamConverter().toSliderValue(
                currentFx!!.getFloatVal(currentItemName!!).toFloat(),
                currentItemName.toString()
            )
        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(sliderValue)

        /**
         * 恢复默认按钮
         */
        requireView().findViewById<TextView>(R.id.tts_speed_value).setOnClickListener { view ->
            val defaultSpeed = when (currentItemName) {
                "Brightness" -> {
                    // The reset button stores in editClip the slider equivalent of the effect
                    // default, 1F for brightness, contrast and saturation and 0F for amount and
                    // degree. For Contrast, editClip.contrast becomes toSliderValue(1F,
                    // "Contrast").
                    editClip!!.brightness =
                        ColorParamConverter().toSliderValue(1F, currentItemName.toString())
                    1F
                }

                "Contrast" -> {
                    editClip!!.contrast =
                        ColorParamConverter().toSliderValue(1F, currentItemName.toString())
                    1F
                }

                "Saturation" -> {
                    editClip!!.saturation =
                        ColorParamConverter().toSliderValue(1F, currentItemName.toString())
                    1F
                }

                "Amount" -> {
                    editClip!!.amount =
                        ColorParamConverter().toSliderValue(0F, currentItemName.toString())
                    0F
                }

                "Degree" -> {
                    editClip!!.degree =
                        ColorParamConverter().toSliderValue(0F, currentItemName.toString())
                    0F
                }

                else -> 1F
            }
            // The slider moves to the same converted value stored in editClip above; an
            // unrecognised name falls back to 1F.
            val progress = ColorParamConverter().toSliderValue(defaultSpeed, currentItemName.toString())
            requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(progress)
        }

        /**
         * 清空
         */
        requireView().findViewById<LinearLayout>(R.id.clear).setOnClickListener {

            // The block runs only after the user confirms in the ConfirmDialog.
            showResetDialog {
                // 参数清零
                syncFxValues(false)
                // By this point syncFxValues(false) has zeroed every effect, editClip and
                // originalClip, and each of the five names moves the slider to 0.
                when (currentItemName) {
                    "Brightness" -> {
                        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(0)
                    }
                    "Contrast" -> {
                        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(0)
                    }
                    "Saturation" -> {
                        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(0)
                    }
                    "Amount" -> {
                        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(0)
                    }
                    "Degree" -> {
                        requireView().findViewById<TipSeekBar>(R.id.colorSeekBar).setSelectProgress(0)
                    }
                }
                //所有colorItem
                colorItems.forEach { colorItem ->
                    colorItem.colorValue = 0
                    // Every item's colorValue was already set to 0 before this branch, so all
                    // items end at 0 whether selected or not.
                    when (colorItem.colorTypeName) {
                        "Brightness" -> {
                            if (colorItem.isSelected) {
                                colorItem.colorValue = 0
                            }
                        }

                        "Contrast" -> {
                            if (colorItem.isSelected) {
                                colorItem.colorValue = 0
                            }
                        }

                        "Saturation" -> {
                            if (colorItem.isSelected) {
                                colorItem.colorValue = 0
                            }
                        }

                        "Degree" -> {
                            if (colorItem.isSelected) {
                                colorItem.colorValue = 0
                            }
                        }

                        "Amount" -> {
                            if (colorItem.isSelected) {
                                colorItem.colorValue = 0
                            }
                        }
                    }
                }
                // Reports the zeroed editClip for this clip only (applyToAll false), and only when
                // the listener, editClip and originalClip are all non-null.
                colorAdapter!!.notifyDataSetChanged()
                //判断应用到某个 or 还是所有
                changeListener?.let { listener ->
                    editClip?.let { edit ->
                        originalClip?.let { original ->
                            listener.onApplyClip(false, edit, original)
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除弹窗
     */
    private fun showResetDialog(action: () -> Unit) {
        // The host context is cast to Activity, so the dialog must be attached to one.
        val dialog = ConfirmDialog(context as Activity, true, false, true)
        dialog.setContentText("是否重置\n当前片段的调节数值？")
        dialog.setListener(object : ConfirmDialog.DialogActionListener {
            override fun onConfirm() {
                // The action runs before the dialog is toggled on the root layout.
                action.invoke()
                dialog.toggle(requireView().findViewById<RelativeLayout>(R.id.root))

            }

            override fun onCancel() {
                dialog.toggle(requireView().findViewById<RelativeLayout>(R.id.root))
            }

        })
        // Opens the confirm dialog by toggling it on the root RelativeLayout; each callback
        // toggles it again after it acts.
        dialog.toggle(requireView().findViewById<RelativeLayout>(R.id.root))
    }


    /**
     * 设置原本的值
     */
    private fun setOriginalValues(
        brightness: Int,
        contrast: Int,
        saturation: Int,
        degree: Int,
        amount: Int,
    ) {
        // Overwrites originalClip, which cancel later restores from; clear passes all zeros, and
        // apply-to-all passes editClip's current values.
        originalClip!!.brightness = brightness
        originalClip!!.contrast = contrast
        originalClip!!.saturation = saturation
        originalClip!!.degree = degree
        originalClip!!.amount = amount
    }

    /**
     * 同步colorFx、sharpenFx、vignetteFx的参数：为true时恢复为原始值，否则全部清零
     */
    private fun syncFxValues(b: Boolean = true) {
        // With b true, the default that cancel uses, each parameter is written back from
        // originalClip. With false, all five are written as 0 and originalClip is zeroed too, so a
        // later cancel restores zeros.
        if (b) {
            // 设置新参数
            currentFx = colorFx
            applyColorValue("Brightness", originalClip!!.brightness)
            applyColorValue("Contrast", originalClip!!.contrast)
            applyColorValue("Saturation", originalClip!!.saturation)
            currentFx = sharpenFx
            applyColorValue("Amount", originalClip!!.amount)
            currentFx = vignetteFx
            applyColorValue("Degree", originalClip!!.degree)
        } else {
            // 设置新参数
            currentFx = colorFx
            applyColorValue("Brightness", 0)
            applyColorValue("Contrast", 0)
            applyColorValue("Saturation", 0)
            currentFx = sharpenFx
            applyColorValue("Amount", 0)
            currentFx = vignetteFx
            applyColorValue("Degree", 0)
            // Only the tips are cleared here; the clear action resets each item's colorValue
            // itself.
            colorItems.forEach { colorItem ->
                when (colorItem.colorTypeName) {
                    "Brightness" -> {
                        colorItem.setShowTip(false)
                    }

                    "Contrast" -> {
                        colorItem.setShowTip(false)
                    }

                    "Saturation" -> {
                        colorItem.setShowTip(false)
                    }

                    "Degree" -> {
                        colorItem.setShowTip(false)
                    }

                    "Amount" -> {
                        colorItem.setShowTip(false)
                    }
                }
            }
            colorAdapter!!.notifyDataSetChanged()

            setOriginalValues(0, 0, 0, 0, 0)
        }
    }

    /**
     * 从Clip加载Fx
     */
    private fun loadFxFromClip() {
        // Uses clipIndex, so showColorDialog must have set it before the view is built.
        timelineClip = Timeline.getVideoClip(clipIndex)
        // 获取滤镜
        for (i in 0 until timelineClip!!.fxCount) {
            val fx = timelineClip!!.getFxByIndex(i)
            //获取内置视频滤镜名称
            val fxName = fx?.builtinVideoFxName
            if (fxName != null && !TextUtils.isEmpty(fxName)) {
                // Either "Color Property" or "BasicImageAdjust" is accepted as the color effect.
                if (fxName == "Color Property" || fxName == "BasicImageAdjust") {
                    colorFx = fx
                } else if (fxName == "Vignette") {
                    vignetteFx = fx
                } else if (fxName == "Sharpen") {
                    sharpenFx = fx
                }
            }
        }
        // A missing effect is appended with its attachment tagged by its own name, so the next
        // scan of this clip finds it by builtin name.
        if (colorFx == null) {
            colorFx = timelineClip!!.appendBuiltinFx("BasicImageAdjust")
            colorFx!!.setAttachment("BasicImageAdjust", "BasicImageAdjust")
        }
        if (vignetteFx == null) {
            vignetteFx = timelineClip!!.appendBuiltinFx("Vignette")
            vignetteFx!!.setAttachment("Vignette", "Vignette")
        }
        if (sharpenFx == null) {
            sharpenFx = timelineClip!!.appendBuiltinFx("Sharpen")
            sharpenFx!!.setAttachment("Sharpen", "Sharpen")
        }
    }

    /**
     * 应用颜色参数
     *
     * @param name  颜色名称
     * @param value 颜色参数值
     */
    private fun applyColorValue(name: String?, value: Int) {
        // With no current effect or no name, nothing is written: neither editClip, the effect, nor
        // the listener.
        val fx = currentFx ?: return
        if (name == null) return
        //保存当前值
        when (name) {
            "Brightness" -> {
                // editClip keeps the slider value and the effect gets the converted one; an
                // unknown name changes no editClip field but still sets the effect.
                editClip!!.brightness = value
            }

            "Contrast" -> {
                editClip!!.contrast = value

            }

            "Saturation" -> {
                editClip!!.saturation = value

            }

            "Amount" -> {
                editClip!!.amount = value

            }

            "Degree" -> {
                editClip!!.degree = value

            }
        }
        // 设置新参数
        val adjustValue = ColorParamConverter().toEffectValue(value, name)
        // For example, Contrast at 20 stores editClip.contrast = 20, sets the effect's "Contrast"
        // to toEffectValue(20, "Contrast") as a double, and passes the same float to
        // onValueChanged.
        fx.setFloatVal(name, adjustValue.toDouble())
        notifyValueChanged(adjustValue)
    }

    /**
     * Must be used instead of a bare show: it stores the clip data, flag and index that initViews
     * needs, then shows with a fixed tag.
     */
    fun showColorDialog(
        editClip: VideoClipData?,
        originalClip: VideoClipData?, fragmentManager: FragmentManager, applyToAll: Boolean,
        clipIndex: Int,
    ) {
        this.editClip = editClip
        this.originalClip = originalClip
        this.applyToAll = applyToAll
        this.clipIndex = clipIndex
        show(fragmentManager, "CorrectionColorDialog")
    }

    /**
     * 通知颜色参数已更新
     *
     * @param value 调整后的值，可用于立即预览
     */
    private fun notifyValueChanged(value: Float) {
        // Only the converted value and applyToAll are sent; both clip arguments are always null
        // here.
        changeListener?.onValueChanged(value, applyToAll, null, null)
    }

    /**
     * 处理点击事件
     *
     * @param v 被点击的视图
     */
    override fun onClick(v: View) {
        val id = v.id
        // Cancel clears the items, then syncFxValues() writes originalClip's values back into the
        // effects and editClip before the dialog closes.
        if (id == R.id.cancel) {
            // 取消关闭弹窗
            colorItems.clear()
            //恢复到初始值
            syncFxValues()
            dismiss()
        } else if (id == R.id.right) {
            // 确认保存
            colorItems.clear()
            // Confirm reports editClip for this clip only, then closes even when no listener is
            // set.
            changeListener?.let { listener ->
                editClip?.let { edit ->
                    originalClip?.let { original ->
                        listener.onApplyClip(false, edit, original)
                    }
                }
            }
            // 关闭弹窗
            dismiss()
        } else if (id == R.id.apply_to_all) {
            // 触发回调应用到所有视频
            changeListener?.let { listener ->
                editClip?.let { edit ->
                    val original = originalClip!!.copy()
                    // The listener receives a copy of originalClip, so it sees the values from
                    // before this apply.
                    original?.let { copy ->
                        listener.onApplyClip(true, edit, copy)
                    }
                }
            }
            // 提示用户
            ToastUtils.showShort("已应用到全部视频")
            // 更新原始数据
            val brightness = editClip!!.brightness
            val contrast = editClip!!.contrast
            val saturation = editClip!!.saturation
            val degree = editClip!!.degree
            val amount = editClip!!.amount
            // originalClip takes editClip's current values, so a later cancel restores the applied
            // state instead of the state when the dialog opened.
            setOriginalValues(brightness, contrast, saturation, degree, amount)
        }
    }

    override fun onDestroy() {
        super.onDestroy()  // 继承自 DialogFragment 的清理
    }

    override fun onStart() {
        super.onStart()  // 继承自 DialogFragment 的初始化
    }

    /**
     * initData and initListeners are empty; all setup happens in initViews.
     */
    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun onDestroyView() {
        // 这里是销毁UI视图之前的清理
        super.onDestroyView()  // 继承自 DialogFragment 的清理
    }
}
