/*
 * Edits one caption clip in a bottom-sheet dialog with three pages: text input, style controls and
 * animation settings. showWithData is the entry point. It stores the clip, keeps a copy as
 * originalData, pushes the clip's style into AppSettings and then shows the dialog, so the
 * lateinit clipData exists before initViews builds the pages from it. Text edits and style
 * callbacks write straight into clipData and report each change through listener.onUpdate; close
 * reports onCancel and ok reports onConfirm, each passing the edited clip and the copy. The soft
 * keyboard height is tracked so the sheet's peek height can grow to keep the tab strip above the
 * keyboard.
 */
package com.evdatix.clip.widget.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.core.dialog.LoadingDialog
import app.settings.AppSettings
import app.ui.dialog.BaseDialogFragment
import app.ui.dialog.TrimFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iflytek.uvoice.R
import com.evdatix.meishe.data.CaptionClipData
import fragment.adapter.FragmentListPagerAdapter
import com.blankj.utilcode.util.SizeUtils
import kotlinx.android.synthetic.main.dialog_caption.*

class CaptionDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Returns a bare dialog; showWithData still has to be used to show it, because initViews
         * reads clipData.
         */
        fun newInstance() : CaptionDialog {
            return CaptionDialog()
        }
    }

    // Every callback receives whether the caption is new, the live clip being edited and the copy
    // taken in showWithData before any edit.
    interface  CaptionListener {
        fun onUpdate(isNewCaption: Boolean, clipData: CaptionClipData, originalData: CaptionClipData)
        fun onCancel(isNewCaption: Boolean, clipData: CaptionClipData, originalData: CaptionClipData)
        fun onConfirm(isNewCaption: Boolean, clipData: CaptionClipData, originalData: CaptionClipData)
    }

    // Text put into the input in onStart: empty for a new caption, otherwise the clip's current
    // text.
    private var text: String? = null

    var listener: CaptionListener? = null

    // Last positive keyboard height in pixels reported by KeyboardUtils; zero until the keyboard
    // first appears, then used by updateSheetHeight.
    private var keyboardHeight = 0

    private var currentPage = 0

    private lateinit var editInput: EditText

    private var pagerAdapter: FragmentListPagerAdapter? = null

    private lateinit var clipData: CaptionClipData

    private var isNewCaption: Boolean = false

    // Gates the text watcher. It is true from showWithData until close or ok, and is set false
    // before the input is cleared, so clearing it writes nothing into clipData.
    private var isEditing = false

    // Set in beforeTextChanged to whether the input held any text before the current change.
    private var hasText = false // 标记是否已经有文本

    // originalData 用于取消编辑后 数据
    private lateinit var originalData: CaptionClipData

    override fun initViews(view: View) {
        // 设置 ViewPager 禁止滚动
        view_pager.setNoScroll(true)

        // Loading dialog shown when the caption is confirmed; the !! throws if the fragment has no
        // context yet.
        customDialog = context?.let { LoadingDialog(it, "合成中") }!!


        editInput = view.findViewById(R.id.edit_input)

        editInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                hasText = s.toString().isNotEmpty()  // 检查输入框是否已经有文本
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                if (isEditing) {

                    //   如果是新增加的 字幕 并且长度为0 加上默认的文字
                    if (isNewCaption) {
                        // For a new caption, an emptied input stores the default caption string
                        // instead, so the clip text is never empty, and onUpdate still fires.
                        if ( s.toString().isEmpty()) {
                            clipData.text.text = getString(R.string.default_caption_text)
                        } else {
                            clipData.text.text = s.toString()
                        }
                    } else {
                        // For an existing caption, a change that leaves the input empty when it
                        // was already empty is dropped; going from "ab" to "" still clears the
                        // text and reports it.
                        if (!hasText && s.toString().isEmpty()) {
                            // 首次输入或文本为空时不触发回调
                            return
                        }
                        clipData.text.text = s.toString()
                    }

                    dispatchUpdate()
                }
            }
        })
        // 输入框可滚动时阻止父布局拦截触摸事件
        editInput.setOnTouchListener { v, event ->
            if (isEditTextScrollable()) {
                // While the text has hidden lines to scroll, the parent is told not to intercept,
                // so a vertical drag scrolls the input rather than its container; the hold is
                // released on ACTION_UP.
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the EditText's own handling.
            false
        }
        // Tapping the input goes back to page 0, whose onPageSelected handler shows the keyboard.
        editInput.setOnClickListener {
            // 切换到 键盘页
            view_pager.setCurrentItem(0, true)
        }

        val close: ImageView = view.findViewById(R.id.close)

        val ok: ImageView = view.findViewById(R.id.ok)

        close.setOnClickListener(this)
        ok.setOnClickListener(this)

        // 初始化 ViewPager
        fragments = arrayListOf(
            // 键盘
            TrimFragment(),
            // 样式
            PatternFragment(clipData.text.lineSpacing, clipData.text.letterSpacing, clipData.text.alpha
                    , clipData.text.color, clipData.text.outline, {
                // Each style callback writes one field of clipData.text and reports it at once, so
                // the preview follows every change.
                clipData.text.color = it
                dispatchUpdate()
            },
                    {
                        clipData.text.alpha = it
                        dispatchUpdate()
                    }
                    ,{
                        clipData.text.lineSpacing = it
                        dispatchUpdate()
                    }
                    ,{
                        clipData.text.letterSpacing = it
                        dispatchUpdate()
                    },{
                clipData.text.array = it
                dispatchUpdate()
                    },{
                        clipData.text.font = it
                        dispatchUpdate()
                    },{
                        // 当字幕模板选中
                        clipData.text.color = it.textColor
                        // A chosen template sets colour and outline together, then sends a single
                        // update.
                        clipData.text.outline = it.outlineColor
                        dispatchUpdate()
                    }

                    ),
            // 动画
            AnimationFragment(
                clipData.inPoint.toLong(), clipData.outPoint.toLong(),
                clipData.text.animationUuid, clipData.text.animationPeroid
                , clipData.text.inAnimationUuid, clipData.text.inAnimationDuration,
                clipData.text.outAnimationUuid,  clipData.text.outAnimationDuration, { isCombination, combinationDuration, in_uuid, in_duration, out_uuid, out_duration ->
                clipData.text.animationUuid = isCombination
                // The animation values are only written into clipData.text here; no onUpdate is
                // sent from this callback.
                clipData.text.animationPeroid = combinationDuration
                clipData.text.inAnimationUuid = in_uuid
                clipData.text.inAnimationDuration = in_duration
                clipData.text.outAnimationUuid = out_uuid
                clipData.text.outAnimationDuration = out_duration

            }
            )
        )


        // Page order is 0 keyboard, 1 style, 2 animation, matching the tab titles on the next
        // line.
        pagerAdapter = FragmentListPagerAdapter(childFragmentManager, fragments)

        view_pager.adapter = pagerAdapter
        stl_tab.setViewPager(view_pager, arrayOf("键盘", "样式", "动画"))
        // Tab taps move the pager, and the page listener below moves the tab, keeping both on the
        // same index.
        stl_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.setCurrentItem(position)

            }

            override fun onTabReselect(position: Int) {}
        })

        stl_tab.setCurrentTab(0)

        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position

                stl_tab.setCurrentTab(position)

                // Page 0 is the only page that shows the keyboard; moving to any other page hides
                // it.
                if (position == 0) {
                    KeyboardUtils.showSoftInput(editInput, InputMethodManager.SHOW_FORCED)
                } else {
                    KeyboardUtils.hideSoftInput(editInput)
                }

            }

        })

        KeyboardUtils.registerSoftInputChangedListener(activity!!, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(i: Int) {

                // Only positive heights are kept, so a closing keyboard leaves keyboardHeight at
                // its last value and does not resize the sheet.
                if (i > 0) {
                    keyboardHeight = i
                    // 当前的 布局高度 + 键盘弹出的高度
                    updateSheetHeight()
                }
            }
        })


    }

    // 编辑框是否有多行，可滚动
    private fun isEditTextScrollable(): Boolean {
        val isScrollable = editInput.scrollY // 垂直偏移量
        val contentHeight = editInput.layout.height // 内容总高度
        val editHt = editInput.height // 输入框高度
        val disHeight = editHt - editInput.compoundPaddingTop // 可视高度
        // Content height minus the visible height. For example, a layout of 300 px in a 200 px
        // input with 10 px top and bottom padding gives 300 - (190 - 10) = 120.
        val dtHeight = contentHeight - (disHeight - editInput.compoundPaddingBottom) // 内容高度减掉可视高度

        // With dtHeight 120 and scrollY 0 this returns true. It returns false when dtHeight is 0,
        // or when the text is shorter than the box: dtHeight -50 with scrollY 0 gives false.
        return !(dtHeight == 0 || isScrollable <= 0 && isScrollable >= dtHeight - 1) // 存在可滚动区域
    }


    private lateinit var customDialog: LoadingDialog

    /**
     * 更新 弹窗高度
     * 弹出键盘前的 高度, 就是内容高度
     * 弹出键盘的高度 = 键盘的高度
     */
    private fun updateSheetHeight() {

        val b = dialog as BottomSheetDialog?
        if (b != null) {
            // The sheet container is stretched to its parent's height, so it has room for a peek
            // height that includes the keyboard.
            val bottomSheet = b.delegate.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val rootView = view
        if (rootView != null) {
            // Posted so that it runs after layout, when stl_tab.bottom and the sheet's parent
            // layout params hold current values.
            rootView.post(object : Runnable {
                override fun run() {
                    val parent = rootView.parent as View
                    val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = params.behavior as BottomSheetBehavior<*>


                    // The added callback snaps the sheet back to collapsed whenever a drag starts,
                    // holding it at the peek height set below.
                    behavior.addBottomSheetCallback(BottomSheetStateCallback(behavior))
                    // Tab strip bottom plus keyboard height plus SizeUtils.dp2px(10f); for example a
                    // tab bottom of 300 px and a keyboard of 800 px give 1100 plus that margin.
                    val y: Int = (stl_tab.bottom
                            + keyboardHeight + SizeUtils.dp2px(10f))

                    behavior.setPeekHeight(y)
                }
            })
        }
    }

    fun showWithData(data: CaptionClipData, manager: FragmentManager, isNewCaption: Boolean) {
        // Editing is turned on before show, so the text that onStart places in the input already
        // goes through the watcher.
        isEditing = true
        clipData = data
        this.isNewCaption = isNewCaption
        if (isNewCaption){
            text = ""
        }else{
            text = clipData.text.text
        }
        // Copy taken before any edit; it is passed unchanged to every listener callback.
        originalData = data.copy()
        // 设置预览样式

        AppSettings.setFontColor(data.text.color)
        AppSettings.setFontAlpha(data.text.alpha)
        AppSettings.setFontArray(data.text.array)
        AppSettings.setFont(data.text.font)
        // toInt truncates fractional spacing, so 1.8 is stored as 1.
        AppSettings.setFontLineSpacing(data.text.lineSpacing.toInt())
        AppSettings.setFontLetterSpacing(data.text.letterSpacing.toInt())

        this.show(manager, "CaptionDialog")
    }
    private fun dispatchUpdate() {
        // With no listener set, updates are simply dropped.
        listener?.onUpdate(isNewCaption, clipData, originalData)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // 取消
            R.id.close -> {
                // The listener is told before editing stops and the input is cleared; the order of
                // the next two lines keeps the clearing out of clipData.
                listener?.onCancel(isNewCaption, clipData, originalData)
                isEditing = false
                KeyboardUtils.hideSoftInput(editInput)
                editInput.setText("")
                dismiss()
            }

            // 完成
            R.id.ok -> {
                // An empty input only shows a centred toast; the dialog stays open and no callback
                // fires.
                if (edit_input.text.isEmpty()) {
                    val toast = Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    // The loading dialog is shown before this dialog is dismissed, and onConfirm
                    // is called last; onDestroy closes the loader if it is still showing.
                    customDialog.show()
                    isEditing = false
                    KeyboardUtils.hideSoftInput(editInput)
                    editInput.setText("")
                    dismiss()

                    listener?.onConfirm(isNewCaption, clipData, originalData)

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (customDialog.isShowing) {
            customDialog.dismiss()
        }


    }

    override fun onStart() {
        super.onStart()
        // Delayed by 100 ms. It fills the input with text and puts the cursor at its end; text is
        // non-null here because showWithData set it.
        editInput.postDelayed({
            editInput.setText(text)
            editInput.setSelection(text!!.length)


            // The keyboard is forced open only when the keyboard tab is already selected;
            // otherwise tab 0 is selected.
            if (stl_tab.currentTab == 0) {
                KeyboardUtils.showSoftInput(editInput, InputMethodManager.SHOW_FORCED)
            } else {
                stl_tab.currentTab = 0
            }
        }, 100)
    }

    // Filled in initViews with the three pages in tab order and handed to the pager adapter.
    private var fragments = ArrayList<Fragment>()

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_caption
    }

    override fun onDestroyView() {
        // Removes the keyboard listener that initViews registered on the activity, so it does not
        // outlive this view.
        activity?.let { KeyboardUtils.unregisterSoftInputChangedListener(it.window) }
        super.onDestroyView()
    }


}
