/*
 * Builds a text-style panel with preset rich-word styles, a horizontal font list, and two paged
 * tabs for color and arrangement. Presets are read from a bundled JSON asset, and the one matching
 * the current text and outline colors is preselected. Font packages arrive through the view
 * model's LiveData. Every choice made here or in the child pages is handed out through the
 * constructor callbacks.
 */
package com.evdatix.clip.widget.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.layout.SpacingItemDecoration
import app.files.DensityUtils
import app.asset.ui.RichWordAdapter
import app.core.edit.util.FileUtils
import fragment.adapter.FragmentListPagerAdapter
import app.music.viewmodel.MusicResViewModel
import com.flyco.tablayout.listener.OnTabSelectListener
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.AssetPackage
import com.iflytek.uvoice.http.result.AssetPackageResult
import com.evdatix.clip.adapter.HoriFontAdapter
import com.evdatix.clip.bean.RichWord
import com.evdatix.dependency.base.BaseFragment
import kotlinx.android.synthetic.main.image_text_dialog_pattern_layout.*

/**
 * 图文包装彩
 * 字体、颜色、文字排列
 */
class PatternFragment(private val fontSize: Float, private val rowSpacing: Float, private val alpha: Int, private val colorData: String,
                      private val outline: String, val color: (String) -> Unit, val alpha_: (Int) -> Unit,
                      val lineSpacing_: (Float) -> Unit, val letterSpacing_: (Float) -> Unit,
                      val array: (String) -> Unit, val font: (String) -> Unit, val rich: (RichWord) -> Unit)
    : BaseFragment<MusicResViewModel>() {

    private var fragments: ArrayList<Fragment> = arrayListOf()

    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.image_text_dialog_pattern_layout
    }

    override fun initData() {
        // Because richWordAdapter is lazy, the same instance exists here whether or not initView
        // has run yet.
        val dataList = FileUtils.getData<RichWord>(context, "captionrichword/array.json")
        richWordAdapter.setWords(dataList)
        // The first preset is selected when no entry matches the current colors.
        val position = findDefaultIndex(dataList)
        richWordAdapter.setSelectedPosition(position)
    }

    override fun initView() {
        rich_word_recycler.layoutManager = richLinearLayoutManager
        rich_word_recycler.addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(4f), RecyclerView.HORIZONTAL))
        rich_word_recycler.adapter = richWordAdapter

        fragments = arrayListOf()
        // Child pages only receive forwarding lambdas, so their changes go straight to this
        // fragment's caller. Page 0 is color and page 1 is arrangement, matching the order of
        // titles.
        fragments.add(PatternColorFragment(alpha, colorData, { color(it) }, { alpha_(it) }))
        fragments.add(PatternArrayFragment(fontSize, rowSpacing, { lineSpacing_(it) }, { letterSpacing_(it)}, { array(it)}))

        val titles = arrayOf("颜色", "排列")
        pagerAdapter = FragmentListPagerAdapter(childFragmentManager, fragments)
        view_pager.adapter = pagerAdapter
        stl_tab.setViewPager(view_pager, titles)

        // Tab clicks move the pager, and the page listener below moves the tab back, so both stay
        // in step whichever one is touched.
        stl_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        stl_tab.currentTab = 0
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                stl_tab.currentTab = position
            }
        })

        // This requests asset packages of type 3; the result is handled by the observer registered
        // in initState.
        context?.let { viewModel.loadAssetPackages(it, 3) }
    }

    override fun initListener() {
    }

    override fun initState() {
        // Each emission builds a new font adapter and layout manager, replacing whatever list was
        // shown before.
        viewModel.getAssetPackageLiveData().observe(this, Observer<AssetPackageResult> { it ->
            adapter = HoriFontAdapter(context!!) { fontUrl ->
                font(fontUrl)
            }
            font_recycler.layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // 列表首位插入默认字体
            val default_font = AssetPackage().apply {
                this.assetId = "0"
            }
            // This changes the received result's own list, putting an entry with assetId "0" first
            // as the default font.
            it.assetPackages.add(0, default_font)
            adapter.data.addAll(it.assetPackages)
            font_recycler.adapter = adapter
        })
    }

    private lateinit var pagerAdapter: FragmentListPagerAdapter
    private var currentPageIndex = 0
    private lateinit var adapter: HoriFontAdapter

    private val richLinearLayoutManager: LinearLayoutManager by lazy {
        return@lazy LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private val richWordAdapter: RichWordAdapter by lazy {
        return@lazy RichWordAdapter(context).also {
            it.setListener(object : RichWordAdapter.OnWordClickListener {
                override fun onWordClick(word: RichWord) {
                    rich(word)
                }
            })
        }
    }

    // Returns the index of the first preset whose textColor equals colorData and whose
    // outlineColor equals outline, or 0 otherwise. For example, a match at index 2 breaks the loop
    // and 2 is returned. With no match, every pass sets -1, which becomes 0. An empty list skips
    // the loop and also gives 0, so a real match at 0 and no match select the same item.
    private fun findDefaultIndex(dataList: java.util.ArrayList<RichWord>): Int {
        var constractcaptionIndex = 0
        for ((index, value) in dataList.withIndex()) {
            if (value.textColor == colorData && value.outlineColor == outline) {
                constractcaptionIndex = index
                break
            } else {
                constractcaptionIndex = -1
            }
        }
        return if (constractcaptionIndex == -1) 0 else constractcaptionIndex
    }

}
