/*
 * Builds an animation picker from a tab strip, a pager of AnimationListFragment pages and a range
 * seek bar, and all of them read and write the shared Timeline caption fields. Tags are requested
 * in initListener. When tagsLiveData delivers a non-empty result, initTabs builds one page per
 * category and tab 0's duration row and thumb direction are applied. Picking an item in a page
 * runs applyAnimation, rebuilds the seek bar from Timeline, resets the other pages' selection,
 * replays startTime to endTime and reports. Dragging the seek bar writes the thumb values into
 * Timeline and reports too, always through reportSelection and the animation callback.
 */
package com.evdatix.clip.widget.dialog

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.arrange.VideoArrangeViewModel
import com.flyco.tablayout.listener.OnTabSelectListener
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.TagCategory
import com.evdatix.clip.widget.view.HorizontalSeekBar
import com.evdatix.dependency.base.BaseFragment
import com.evdatix.meishe.Timeline
import fragment.adapter.FragmentListPagerAdapter
import kotlinx.android.synthetic.main.dialog_animation.*
import java.util.Locale

//动画选择组件
class AnimationFragment(
    private val startTime: Long,
    private val endTime: Long,
    private val animationUuid: String,
    private val leftProgress: Int,
    private val inAnimationUuid: String,
    private val inProgress: Int,
    private val outAnimationUuid: String,
    private val outProgress: Int,
    private val animation: (String, Int, String, Int, String, Int) -> Unit
) : BaseFragment<VideoArrangeViewModel>() {

    /**
     * Each initTabs run replaces this adapter, so a fresh tags result gets a new adapter over the
     * newly built fragments.
     */
    private var pagerAdapter: FragmentListPagerAdapter? = null

    override fun getViewModelClass(): Class<VideoArrangeViewModel> {
        return VideoArrangeViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_animation
    }

    override fun initView() {
    }

    override fun initData() {
        // With noScroll set, page changes are driven by the tab strip's onTabSelect listener,
        // which initTabs installs.
        view_pager.noScroll = true

        val duration = endTime - startTime
        // Integer division drops the remainder. For example, startTime 2000 and endTime 7500 give
        // a duration of 5500 and a maxProgress of 5.
        hor_seek_bar.maxProgress = (duration / 1000).toInt()
        hor_seek_bar.setValueScale(1000, 1)
        hor_seek_bar.setOnRangeListener(object : HorizontalSeekBar.OnRangeListener {
            override fun onPreview(leftMoving: Boolean) {
                // The preview start depends on the moving thumb. The left thumb plays from
                // startTime. Otherwise, with captionLabel set, playback starts captionLimit*1000
                // before endTime (endTime 8000 with captionLimit 2 gives 6000), and with no
                // captionLabel it starts at 0. Every case ends at endTime.
                val startPoint = if (leftMoving) startTime else (if (!TextUtils.isEmpty(Timeline.captionLabel)) endTime - Timeline.captionLimit * 1000 else 0L)
                val endPoint = endTime
                Timeline.playTimeline(startPoint, endPoint)
            }

            override fun onRangeChanged(leftValue: Float, rightValue: Float) {
                //左侧数值
                val newLeftValue = String.format(Locale.US, getString(R.string.format_1f), leftValue).toFloat()
                // Formatting with the format_1f resource in Locale.US keeps a period as the
                // decimal separator, so toFloat can parse it back. The result is then scaled by
                // 1000, so a formatted 1.3 gives 1300. The right value goes through the same
                // steps.
                val leftPoint = (newLeftValue * 1000).toInt()
                //右侧数值
                val newRightValue = String.format(Locale.US, getString(R.string.format_1f), rightValue).toFloat()
                val rightPoint = (newRightValue * 1000).toInt()
                // With captionText set, only the left point is used and it is kept at 100 or
                // above. A leftPoint of 50 moves the thumb back to 100 and sets index 100, while
                // 1300 is passed through unchanged.
                if (!TextUtils.isEmpty(Timeline.captionText)) {
                    if (leftPoint <= 100) {
                        hor_seek_bar.setLeftProgress(100)
                        Timeline.setCaptionIndex(100)
                    } else {
                        Timeline.setCaptionIndex(leftPoint)
                    }
                } else {
                    if (!TextUtils.isEmpty(Timeline.captionPath)) {
                        // If the left point is within 500 of maxProgress and no captionLabel is
                        // set, setCaptionMode(0) runs before setCaptionState stores the left
                        // point.
                        if (hor_seek_bar.maxProgress - leftPoint < 500 && TextUtils.isEmpty(Timeline.captionLabel)) {
                            Timeline.setCaptionMode(0)
                        }
                        Timeline.setCaptionState(leftPoint)
                    }

                    if (!TextUtils.isEmpty(Timeline.captionLabel)) {
                        // This mirrors the left branch. A right point within 500 of maxProgress
                        // with no captionPath calls setCaptionState(0) before setCaptionMode
                        // stores the right point.
                        if (hor_seek_bar.maxProgress - rightPoint < 500 && TextUtils.isEmpty(Timeline.captionPath)) {
                            Timeline.setCaptionState(0)
                        }
                        Timeline.setCaptionMode(rightPoint)
                    }
                }

                Timeline.stopPlayback()

                reportSelection()
            }
        })
        // The initial seek bar state comes from the constructor arguments, not from Timeline.
        // animationUuid takes precedence and styles only the left thumb. Otherwise the in and out
        // uuids can each configure their own thumb. If none is set, the duration row is hidden.
        if (TextUtils.isEmpty(animationUuid) && TextUtils.isEmpty(inAnimationUuid) && TextUtils.isEmpty(outAnimationUuid)) {
            ll_duration.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(animationUuid)) {
                hor_seek_bar.setThumbSize(14, 14)
                hor_seek_bar.setLeftMoveIcon(R.mipmap.img_bask_left)
                hor_seek_bar.setLeftOutColor(Color.parseColor("#F8B62D"))
                hor_seek_bar.setLeftTextColor(Color.parseColor("#F8B62D"))
                hor_seek_bar.setLeftProgress(leftProgress)
            } else {
                if (!TextUtils.isEmpty(inAnimationUuid)) {
                    hor_seek_bar.setThumbSize(18, 18)
                    hor_seek_bar.setLeftMoveIcon(R.mipmap.img_enter_left)
                    hor_seek_bar.setLeftOutColor(Color.parseColor("#F7535D"))
                    hor_seek_bar.setLeftTextColor(Color.parseColor("#F7535D"))
                    hor_seek_bar.setLeftProgress(inProgress)
                }
                if (!TextUtils.isEmpty(outAnimationUuid)) {
                    hor_seek_bar.setThumbSize(18, 18)
                    hor_seek_bar.setRightMoveIcon(R.mipmap.img_ext_right)
                    hor_seek_bar.setRightProgress(outProgress)
                }
            }
        }
    }

    override fun initListener() {
        viewModel.requestTags(mContext, 13)
    }

    override fun initState() {
        viewModel.tagsLiveData.observe(this, Observer {
            // A null or empty result leaves the existing tabs untouched. Otherwise the tabs are rebuilt and
            // tab 0's state is applied, since initTabs selects tab 0.
            if (it?.tagCategories != null && it.tagCategories.isNotEmpty()) {
                animTabs.clear()
                animTabs.addAll(it.tagCategories)

                initTabs()
                updateDuration(0)
                updateLeftMoving(0)
            }
        })
    }

    private fun initTabs() {
        if (animTabs.isEmpty()) {
            return
        }
        // Each call builds a fresh list, so the pages stay in step with animTabs. Each title comes
        // from the tag at the same index.
        fragments = ArrayList()
        val titles = Array(animTabs.size) { "" }
        for (index in animTabs.indices) {
            val tag = animTabs[index]
            // The lambda names its second value position, but applyAnimation treats it as
            // mediaType 1, 2 or 3. refreshSeekBar has to run after applyAnimation because it reads
            // the Timeline fields that call has just changed.
            fragments.add(AnimationListFragment(tag, animationUuid, inAnimationUuid, outAnimationUuid) { uuid: String, position: Int ->
                //应用动画
                applyAnimation(uuid, position)
                //更新SeekBar
                refreshSeekBar()
                //以获得动画为父级，有且只有一个生效
                refreshOtherTabs()

                // Replays the clip's whole range so the newly chosen animation is previewed.
                Timeline.playTimeline(startTime, endTime)

                reportSelection()
            })
            titles[index] = tag.tagName
        }
        pagerAdapter = FragmentListPagerAdapter(childFragmentManager, fragments)
        view_pager.adapter = pagerAdapter

        stl_tab.setViewPager(view_pager, titles)
        stl_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Each page change also moves the tab strip and refreshes the duration row and thumb
        // direction for the new tag.
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                stl_tab.currentTab = position
                updateDuration(position)
                updateLeftMoving(position)
            }
        })
        // Selecting tab 0 here matches the updateDuration(0) and updateLeftMoving(0) calls the
        // observer makes right after initTabs.
        stl_tab.currentTab = 0
    }

    /* 刷新其他Tab，有且只有一个可生效*/
    private fun refreshOtherTabs() {
        // The tab strip's current tab is the page that keeps its selection. Every entry comes from
        // initTabs as an AnimationListFragment, so the cast holds for that list.
        for (index in fragments.indices) {
            if (index != stl_tab.currentTab) {
                val currentFragment = fragments[index]
                val fragment = currentFragment as AnimationListFragment
                fragment.resetSelectedAsset()
            }
        }
    }

    private fun updateLeftMoving(position: Int) {
        // Only the tags named 入场动画 and 出场动画 change the thumb direction, and each also needs
        // captionPath or captionLabel respectively to be non-empty. Any other tag keeps the last
        // setting.
        if (animTabs[position].tagName == "入场动画") {
            if (!TextUtils.isEmpty(Timeline.captionPath)) {
                hor_seek_bar.setLeftMoving(true)
            }
        } else if (animTabs[position].tagName == "出场动画") {
            if (!TextUtils.isEmpty(Timeline.captionLabel)) {
                hor_seek_bar.setLeftMoving(false)
            }
        }
    }

    private fun applyAnimation(path: String, mediaType: Int) {
        // Types 1 and 2 each displace type 3. If captionText is set, type 3 is called with an
        // empty uuid and the index set to 600. A zero captionState (type 1) or captionLimit (type
        // 2) is then started at 500. Types 1 and 2 can stand together.
        when (mediaType) {
            1 -> {
                if (!TextUtils.isEmpty(Timeline.captionText)) {
                    Timeline.updateCaptionByUuid("", 3)
                    Timeline.setCaptionIndex(600)
                }
                if (Timeline.captionState == 0) {
                    Timeline.setCaptionState(500)
                }
                Timeline.updateCaptionByUuid(path, 1)
            }
            2 -> {
                if (!TextUtils.isEmpty(Timeline.captionText)) {
                    Timeline.updateCaptionByUuid("", 3)
                    Timeline.setCaptionIndex(600)
                }
                if (Timeline.captionLimit == 0) {
                    Timeline.setCaptionMode(500)
                }
                Timeline.updateCaptionByUuid(path, 2)
            }
            3 -> {
                // Type 3 does the reverse for both 2 and 1, resetting each present one to 500. A
                // zero captionCount starts at 600. Any mediaType other than 1, 2 or 3 changes
                // nothing.
                if (!TextUtils.isEmpty(Timeline.captionLabel)) {
                    Timeline.updateCaptionByUuid("", 2)
                    Timeline.setCaptionMode(500)
                }
                if (!TextUtils.isEmpty(Timeline.captionPath)) {
                    Timeline.updateCaptionByUuid("", 1)
                    Timeline.setCaptionState(500)
                }
                if (Timeline.captionCount == 0) {
                    Timeline.setCaptionIndex(600)
                }
                Timeline.updateCaptionByUuid(path, 3)
            }
        }

    }

    private fun updateDuration(position: Int) {
        // The 组合动画 tab shows the duration row only when captionText is set. Every other tab shows
        // it when captionPath or captionLabel is set.
        if (animTabs[position].tagName == "组合动画") {
            // context!! throws a NullPointerException if the fragment has no context when a page
            // change or tags result arrives.
            tv_duration.text = context!!.getString(R.string.show_duration_1)
            if (!TextUtils.isEmpty(Timeline.captionText)) {
                ll_duration.visibility = View.VISIBLE
            } else {
                ll_duration.visibility = View.GONE
            }
        } else {
            tv_duration.text = context!!.getString(R.string.show_duration)
            if (TextUtils.isEmpty(Timeline.captionPath) && TextUtils.isEmpty(Timeline.captionLabel)) {
                ll_duration.visibility = View.GONE
            } else {
                ll_duration.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun reportSelection() {
        // The argument order matches the constructor's pairs: captionText and captionCount in the
        // animationUuid and leftProgress slots, captionPath and captionState for the in pair, and
        // captionLabel and captionLimit for the out pair.
        animation.invoke(
            Timeline.captionText,
            Timeline.captionCount,
            Timeline.captionPath,
            Timeline.captionState,
            Timeline.captionLabel,
            Timeline.captionLimit
        )
    }

    private fun refreshSeekBar() {
        // Reset always comes first, and then the styling from initData is re-applied using
        // Timeline values. Unlike initData, the in/out branch also re-applies the thumb direction
        // for the current tab.
        if (TextUtils.isEmpty(Timeline.captionText)
                && TextUtils.isEmpty(Timeline.captionPath)
                && TextUtils.isEmpty(Timeline.captionLabel)
        ) {
            hor_seek_bar.reset()
            ll_duration.visibility = View.GONE
        } else {
            hor_seek_bar.reset()
            ll_duration.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(Timeline.captionText)) {
                hor_seek_bar.setThumbSize(14, 14)
                hor_seek_bar.setLeftMoveIcon(R.mipmap.img_bask_left)
                hor_seek_bar.setLeftOutColor(Color.parseColor("#F8B62D"))
                hor_seek_bar.setLeftTextColor(Color.parseColor("#F8B62D"))
                hor_seek_bar.setLeftProgress(Timeline.captionCount)
            } else {
                if (!TextUtils.isEmpty(Timeline.captionPath)) {
                    hor_seek_bar.setThumbSize(18, 18)
                    hor_seek_bar.setLeftMoveIcon(R.mipmap.img_enter_left)
                    hor_seek_bar.setLeftOutColor(Color.parseColor("#F7535D"))
                    hor_seek_bar.setLeftTextColor(Color.parseColor("#F7535D"))
                    hor_seek_bar.setLeftProgress(Timeline.captionState)
                }
                if (!TextUtils.isEmpty(Timeline.captionLabel)) {
                    hor_seek_bar.setThumbSize(18, 18)
                    hor_seek_bar.setRightMoveIcon(R.mipmap.img_ext_right)
                    hor_seek_bar.setRightProgress(Timeline.captionLimit)
                }
                updateLeftMoving(stl_tab.currentTab)
            }
        }
    }

    /**
     * Replaced as a whole by initTabs. Indices line up with animTabs and with the pager pages.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Filled from tagsLiveData. updateDuration and updateLeftMoving index into it by page
     * position, so positions must stay within its size.
     */
    private val animTabs: ArrayList<TagCategory> by lazy { ArrayList<TagCategory>() }
    private var currentPage = 0

}
