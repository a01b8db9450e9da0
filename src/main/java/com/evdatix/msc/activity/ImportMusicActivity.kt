/*
 * Hosts two pages, an online tags list and a local music list, in a ViewPager and keeps them in
 * step with a RadioGroup of tabs. Checking a radio button moves the pager to that button's child
 * index, and swiping to a page checks the radio child at the same position. The fragments and the
 * back button are built lazily on first use in initView, so that first use must come after
 * onCreate has set the layout. An analytics event is reported only when the second tab is chosen.
 */
package com.evdatix.msc.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import fragment.adapter.LazyFragmentPagerAdapter
import fragment.tags.OnlineTagsFragment
import app.music.viewmodel.MusicResViewModel
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.msc.fragments.LocalMscFragment
import com.gyf.immersionbar.ImmersionBar

class ImportMusicActivity : BaseActivity<MusicResViewModel>() {

    /**
     * Each fragment is created on first access, which happens when initView builds the page list.
     */
    private val onlineMscFragmentLazy = lazy { OnlineTagsFragment() }
    private val localMscFragmentLazy = lazy { LocalMscFragment() }
    private val onlineMscFragment by onlineMscFragmentLazy
    private val localMscFragment by localMscFragmentLazy


    /**
     * The lookup is deferred until first use and only succeeds once setContentView in onCreate has
     * inflated the layout.
     */
    private val backViewLazy = lazy { findViewById<ImageView>(R.id.iv_back) }
    private val backView by backViewLazy


    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_music)
    }

    override fun initListener() {

    }


    override fun initView() {
        //状态栏工具类
        ImmersionBar.with(this).run {
            fitsSystemWindows(true)
            statusBarColor(R.color.main_color)
            statusBarDarkFont(false)
            navigationBarColor(R.color.main_color)
            navigationBarDarkIcon(false)
            init()
        }


        backView.setOnClickListener {
            finish()
        }

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // The list order fixes the page indices: online is page 0 and local is page 1. The radio
        // group's children must be in the same order.
        val fragments: ArrayList<Fragment> = arrayListOf(onlineMscFragment, localMscFragment)

        val adapter =
            LazyFragmentPagerAdapter(
                supportFragmentManager,
                fragments
            )
        viewPager.adapter = adapter

        // checkedId is a view id, so it is turned into the button's child index. For example,
        // checking the second button gives index 1, which shows page 1 and logs the event.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            /*获得选中的单选按钮*/
            val rb = findViewById<RadioGroup>(R.id.radio_group)
                .findViewById<RadioButton>(checkedId)
            val rbId: Int = findViewById<RadioGroup>(R.id.radio_group).indexOfChild(rb)
            findViewById<ViewPager>(R.id.view_pager).currentItem = rbId
            // Only the local page, index 1, reports the collector event.
            if (rbId == 1) {
                IFlyCollector.onEvent(
                    IFlyCollector.EventInfo("A1410005")
                        .setDuration(100000L)
                        .setUdMap(null)
                        .setObjectId("obj_1")
                        .setModuleId("module_1")
                        .setExtension("ext_label")
                )
            }
        }
        // This is the reverse link. Checking the button fires the group listener above with the
        // same index, so the pager stays on this page. The safe cast skips children that are not
        // radio buttons or are missing.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (findViewById<RadioGroup>(R.id.radio_group).getChildAt(position) as? RadioButton)?.isChecked =
                    true
            }
        })
    }

    override fun loadData() {

    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
