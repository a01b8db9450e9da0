/*
 * Shows a horizontal list of animation asset packages for one tag category and reports the user's
 * pick through selectAnimation, along with an animation type derived from the tag name. initData
 * resolves that type and picks which of the three constructor UUIDs is the current selection.
 * initView builds the adapter, and initListener asks the shared view model for packages. initState
 * rebuilds the list from each result and highlights the selected entry, so it relies on initView
 * having created the adapter first.
 */
package com.evdatix.clip.widget.dialog

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.layout.SpacingItemDecoration
import app.files.DensityUtils
import app.asset.ui.AssetPackAdapter
import app.arrange.VideoArrangeViewModel
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.AssetPackage
import com.iflytek.uvoice.http.result.AssetPackageResult
import com.iflytek.uvoice.http.result.TagCategory
import com.evdatix.dependency.base.BaseFragment
import com.evdatix.meishe.Timeline
import kotlinx.android.synthetic.main.animation_list_item.*

class AnimationListFragment(
    val tag: TagCategory,
    private val animationUuid: String,
    private val inAnimationUuid: String,
    private val outAnimationUuid: String,
    val selectAnimation: (animation: String, animationType: Int) -> Unit
): BaseFragment<VideoArrangeViewModel>(){


    // Created in initView, and dereferenced with !! in the initState observer, so it must already
    // exist when a result arrives.
    private var adapter: AssetPackAdapter? = null

    private val mAssetData: ArrayList<AssetPackage> by lazy {
        arrayListOf<AssetPackage>()
    }
    // The UUID to highlight; it is replaced in initData and again whenever resetSelectedAsset is
    // called.
    private var selectedAssetUuid = ""
    // Holds -1 until initData runs, and keeps -1 when the tag name is not recognised.
    private var tagType = -1

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
    }
    override fun getViewModelClass(): Class<VideoArrangeViewModel> {
        return VideoArrangeViewModel::class.java
    }
    override fun getLayoutId(): Int {
        return R.layout.animation_list_item
    }

    override fun initData() {
        tagType = getTagTypeByName()
        // Each known type picks its own constructor UUID; any other type clears the selection.
        selectedAssetUuid = when (tagType) {
            1 -> inAnimationUuid
            2 -> outAnimationUuid
            3 -> animationUuid
            else -> ""
        }
    }

    override fun initView() {
        recycler_view.layoutManager = layoutManager
        recycler_view.addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(8f), 0, true, DensityUtils.dpToPx(14f), true, DensityUtils.dpToPx(14f)))
        adapter = AssetPackAdapter(mContext, tag)
        adapter?.setListener(object : AssetPackAdapter.OnAssetSelectedListener{
            override fun onAssetSelected(assetUuid: String) {
                // Picks are dropped when the tag name was not recognised, so callers only ever
                // receive types 1, 2 or 3.
                if (tagType != -1) {
                    selectAnimation.invoke(assetUuid, tagType)
                }
            }
        })
        recycler_view.adapter = this.adapter
    }

    override fun initListener() {
        // Results of this request reach the fragment only through the assetPackageLiveData
        // observer set up in initState.
        viewModel.requestAssetPackage(mContext, 2)
    }

    override fun initState() {
        viewModel.assetPackageLiveData.observe(this, object : Observer<AssetPackageResult> {
            override fun onChanged(t: AssetPackageResult?) {
                // A null result or a null package list leaves the current list untouched.
                // Otherwise the list is rebuilt from scratch, keeping only packages whose tagId
                // equals this fragment's tag id. For example, three packages with one match give a
                // list of two entries.
                t?.assetPackages?.let {
                    mAssetData.clear()
                    // leading empty entry before the tag's packages
                    mAssetData.add(AssetPackage())
                    it.forEach { item ->
                        if (tag.id == item.tagId) {
                            mAssetData.add(item)
                        }
                    }
                    adapter!!.addAssets(mAssetData)
                    // The selection index is computed only after the rebuild, because it depends
                    // on the leading entry and on the filtered order.
                    adapter!!.selectItem(findSelectedPosition())
                    adapter!!.notifyDataSetChanged()
                }
            }
        })
    }

    // Linear search that returns the first index whose assetUuid equals selectedAssetUuid. With
    // entries [placeholder, A, B] and B selected it returns 2. With no match it falls back to 0,
    // the leading placeholder.
    private fun findSelectedPosition(): Int {
        val size = mAssetData.size
        for (i in 0 until size) {
            if (mAssetData[i].assetUuid == selectedAssetUuid) {
                return i
            }
        }
        return 0
    }

    // 1 = entrance, 2 = exit, 3 = combined animation, -1 = unknown tag
    private fun getTagTypeByName(): Int {
        // A null tag name, and any name outside the three cases, both fall through to -1.
        tag.tagName?.let {
            when(it) {
                "组合动画" -> {
                    return 3
                }
                "入场动画" -> {
                    return 1
                }
                "出场动画" -> {
                    return 2
                }
            }
        }
        return -1
    }

    // Re-reads the current selection from Timeline fields for this tag type and highlights it
    // again. With tagType -1 the old UUID is kept, but the position is still recomputed.
    fun resetSelectedAsset() {
        when (tagType) {
            1 -> selectedAssetUuid = Timeline.captionPath
            2 -> selectedAssetUuid = Timeline.captionLabel
            3 -> selectedAssetUuid = Timeline.captionText
        }
        adapter?.selectItem(findSelectedPosition())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
