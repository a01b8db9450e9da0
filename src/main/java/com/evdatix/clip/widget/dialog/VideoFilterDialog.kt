/*
 * A dialog fragment for choosing a filter for one video clip and setting how strong it is, with a
 * live preview on the Timeline. showForClip must run first: it stores the clip's filter as
 * originalInfo and makes a working copy, editedInfo. Tag categories load in initData, and their
 * observer then requests the asset packages, so the package observer builds FilterAdapter once the
 * tab lists are filled. Tapping a filter or moving the seek bar changes editedInfo and applies it
 * again. Cancel restores originalInfo, confirm records the change in History, and
 * filter_to_all_clip applies a copy to every clip.
 */
package com.evdatix.clip.widget.dialog

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.ui.StringTabAdapter
import com.iflytek.ys.core.toast.ToastUtils
import app.music.viewmodel.MusicResViewModel
import app.ui.dialog.BaseDialogFragment
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.AssetPackage
import com.evdatix.clip.adapter.FilterAdapter
import com.evdatix.dependency.widget.NumTipSeekBar
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.VideoClipFxInfo

class VideoFilterDialog : BaseDialogFragment(), View.OnClickListener {

    var listener: Callback? = null
    private var typeAdapter: StringTabAdapter? = null
    private var filterAdapter: FilterAdapter? = null
    /**
     * The working copy. Filter clicks and the seek bar change it, and each change is applied to
     * the Timeline again. It stays null until showForClip runs.
     */
    private var editedInfo: VideoClipFxInfo? = null
    /**
     * A snapshot of the clip's filter when the dialog opened. Cancel applies it again and confirm
     * records it as the before state. initViews treats null here as a dialog recreated without a
     * clip.
     */
    private var originalInfo: VideoClipFxInfo? = null
    val viewModel: MusicResViewModel by lazy {
        ViewModelProviders.of(this@VideoFilterDialog).get(MusicResViewModel::class.java)
    }
    /**
     * Filled by the observers. Index i of typeNames and catIds names the same category, and catMap
     * maps a name back to its id. If two tags share a name, catMap keeps the last id.
     */
    val assetPackages = ArrayList<AssetPackage>()
    val typeNames = ArrayList<String>()
    val catIds = ArrayList<String>()
    val catMap = HashMap<String, String>()

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_filter
    }

    override fun initData() {
        context?.let {
            viewModel.loadTags(it, 12)
        }
    }

    override fun initViews(view: View) {
        // Recreated by the system (rotation, process restore) without showForClip: no clip to edit.
        if (originalInfo == null) {
            dismiss()
            return
        }
        val cancelView = view.findViewById<ImageView>(R.id.cancel)
        val confirmView = view.findViewById<ImageView>(R.id.confirm)
        val allButton = view.findViewById<LinearLayout>(R.id.filter_to_all_clip)
        cancelView.setOnClickListener(this)
        confirmView.setOnClickListener(this)
        allButton.setOnClickListener(this)
        requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).setMaxProgress(100)

        // The strength controls are shown only when the clip already has a filter package.
        if (originalInfo!!.fxId != null) {
            requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.filter_strength_text).visibility = View.VISIBLE
            // Intensity is stored as a 0..1 float while the bar runs 0..100, so an intensity of
            // 0.75 shows as 75.
            requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).setSelectProgress((originalInfo!!.fxIntensity *100).toInt())

        } else {
            // 隐藏 SeekBar 和文本
            requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.filter_strength_text).visibility = View.GONE

        }
        requireView().findViewById<NumTipSeekBar>(R.id.filter_strength)
            .setOnProgressChangeListener(object: NumTipSeekBar.OnProgressChangeListener {

                override fun onProgressChange(progress: Int) {
                    val info = this@VideoFilterDialog.editedInfo
                    // This reverses the scaling above, so progress 40 becomes 0.4. Each move
                    // applies editedInfo again and seeks to ClipEvent.position so the preview
                    // frame redraws at the new strength.
                    info!!.fxIntensity = progress.toFloat() / 100
                    if (!Timeline.applyVideoFx(this@VideoFilterDialog.editedInfo))
                        Log.e("setFilterfailed" , "info == null or srcindex == -1 or count < 1")
                    Timeline.seekTo(ClipEvent.position,0)

                }
            })
    }

    override fun initListeners() {
        // This dialog requests asset packages only from inside this observer, so the package
        // observer runs against a typeNames and catIds already filled from this response.
        viewModel.getTagsLiveData().observe(this, Observer{
            typeNames.clear();
            catIds.clear()
            it.tagCategories.forEach { tagCategory ->
                typeNames.add(tagCategory.tagName)
                catIds.add(tagCategory.id)
                catMap[tagCategory.tagName] = tagCategory.id
            }

            context?.let {
                viewModel.loadAssetPackages(it, 1)
            }

            // The tab adapter is rebuilt on each tags emission. Tapping tab i filters by
            // catIds[i]; if the package list has not arrived yet, filterAdapter is null and the
            // tap only moves the selection.
            typeAdapter = StringTabAdapter(context)
            typeAdapter?.setListener { view, position ->
                var selTypeId = catIds.get(position)
                var selTypeName = typeNames.get(position)
                filterAdapter?.filterByTagId(selTypeId)

                typeAdapter!!.setSelectedItem(selTypeName)
            }
            typeAdapter?.setItems(typeNames)
            requireView().findViewById<RecyclerView>(R.id.filter_type_list).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.filter_type_list)
                .setAdapter(typeAdapter)
        })

        viewModel.getAssetPackageLiveData().observe(this, Observer{
            assetPackages.clear()
            it!!.assetPackages.forEach { assetPackage ->
                assetPackages.add(assetPackage)
            }
            filterAdapter = FilterAdapter(requireContext())
            filterAdapter?.setFxInfo(originalInfo!!)
            filterAdapter?.setItemClickListener(object : FilterAdapter.ItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Ignores clicks outside the adapter's current list, for example a stale
                    // position after filtering.
                    if (position < 0 || position >= filterAdapter!!.filterList.size) {
                        return
                    }
                    // Position 0 is the no-filter entry. It clears fxId, switches to builtin mode
                    // and hides the strength controls because there is no intensity to tune.
                    if (position == 0) {
                        editedInfo!!.fxMode = VideoClipFxInfo.FXMODE_BUILTIN
                        editedInfo!!.fxId = null
                        requireView().findViewById<TextView>(R.id.filter_strength_text).visibility = View.GONE
                        requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).visibility = View.GONE
                        if (filterAdapter!!.fxInfo != editedInfo) {
                            filterAdapter!!.setFxInfo(editedInfo!!)
                        }
                    } else {
                        requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.filter_strength_text).visibility = View.VISIBLE
                        val assetPackage = filterAdapter!!.filterList.get(position) as AssetPackage
                        editedInfo!!.fxMode = VideoClipFxInfo.FXMODE_PACKAGE
                        editedInfo!!.fxId = assetPackage.assetUuid
                        // Intensity resets to 1.0 (bar at 100) only when the tapped package
                        // differs from the one the adapter marks as selected. Tapping the selected
                        // filter again keeps the user's strength.
                        if (filterAdapter!!.fxInfo!!.fxId != editedInfo!!.fxId) {
                            editedInfo!!.fxIntensity = 1.0f
                            requireView().findViewById<NumTipSeekBar>(R.id.filter_strength).setSelectProgress((editedInfo!!.fxIntensity *100).toInt())
                            filterAdapter!!.setFxInfo(editedInfo!!)

                        }
                    }
                    if (!Timeline.applyVideoFx(editedInfo))
                        Log.e("setFilterfailed" , "info == null or srcindex == -1 or count < 1")

                }
            })
            filterAdapter?.setFilterDataList(assetPackages)
            // With no categories, filterByTagId gets an empty id and a short toast is shown. This
            // check keeps catIds[0] and getSelectType2's typeNames[0] from being read on an empty
            // list.
            if(typeNames.size==0){
                filterAdapter!!.filterByTagId("")
                ToastUtils.showShort("请求资源列表为空")

            }else {
                typeAdapter?.setSelectedItem(getSelectType2())
                // A clip without a filter opens on the first category. Otherwise it opens on the
                // category that holds its current package, found by getSelectType2 and mapped back
                // to an id through catMap.
                if (originalInfo!!.fxId == null) {
                    filterAdapter!!.filterByTagId(catIds[0])
                } else {
                    filterAdapter!!.filterByTagId(catMap.get(getSelectType2())!!)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.filter_list).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.filter_list).setAdapter(filterAdapter)
        })
    }

    /**
     * Finds the tab name for originalInfo's package. It scans assetPackages for the matching
     * assetUuid, then scans catIds for that package's tagId and takes the typeNames entry at the
     * same index. Later matches overwrite earlier ones. If nothing matches, for example when the
     * package is not in the loaded list, the result is typeNames[0], so typeNames must not be
     * empty.
     */
    fun getSelectType2(): String {
        if (originalInfo?.fxId == null) return typeNames[0]
        var selectType = typeNames[0]

        val assetPackageSize = assetPackages.size
        for (i in 0 until assetPackageSize) {
            val originalInfoId = originalInfo?.fxId
            val iAssetUuid = assetPackages[i].assetUuid

            if (originalInfoId == iAssetUuid) {
                val tagId = assetPackages[i].tagId

                for (j in 0 until catIds.size) {
                    if (tagId == catIds[j]) {
                        selectType = typeNames[j].toString()
                    }
                }
            }
        }

        return selectType
    }

    /**
     * Both infos start as a blank builtin filter for clipIndex. If the clip holds four effects,
     * that blank info is applied to it. If it holds five, the effect at index 4 supplies the
     * package id, intensity and type for originalInfo, and editedInfo becomes a copy. Any other
     * count leaves both blank.
     */
    fun showForClip(manager: FragmentManager, clipIndex: Int) {
        editedInfo = VideoClipFxInfo()
        editedInfo!!.srcClipIndex = clipIndex
        editedInfo!!.fxId = null
        editedInfo!!.setFxMode(VideoClipFxInfo.FXMODE_BUILTIN)
        originalInfo = editedInfo!!.copySelf()


        if(Timeline.getVideoClip(clipIndex).getFxCount() == 4) {
            Timeline.applyVideoFx(editedInfo)
        } else if(Timeline.getVideoClip(clipIndex).getFxCount() == 5){
            originalInfo!!.fxId = Timeline.getVideoClip(clipIndex).getFxByIndex(4).videoFxPackageId
            originalInfo!!.fxIntensity = Timeline.getVideoClip(clipIndex).getFxByIndex(4).filterIntensity
            originalInfo!!.setFxMode(Timeline.getVideoClip(clipIndex).getFxByIndex(4).videoFxType)

            editedInfo = originalInfo!!.copySelf()
        }
        show(manager, "VideoFilterDialog")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                // Applying the snapshot again undoes the live preview. The check uses equals, so
                // the Timeline call is skipped when the two infos compare equal.
                if (originalInfo != editedInfo && !Timeline.applyVideoFx(originalInfo))
                    Log.e("setFilterfailed" , "info == null or srcindex == -1 or count < 1")

                dismiss()
            }
            R.id.confirm -> {
                // Only a changed filter is recorded, with the before and after infos passed to
                // History. The Timeline already shows editedInfo from the previews.
                if (originalInfo != editedInfo) {
                    History.recordFilter(originalInfo!!, editedInfo!!)
                }
                dismiss()
            }
            R.id.filter_to_all_clip -> {
                // Before the filter spreads, the current clip is reset to originalInfo if the
                // filter id or intensity differs, and dupInfo becomes originalInfo. The effect
                // list read before applyFxToAllClips is then recorded as one History entry, unless
                // it is empty.
                val dupInfo = editedInfo!!.copySelf()
                if (originalInfo!!.fxId == dupInfo.fxId) {
                    if (originalInfo!!.fxIntensity != dupInfo.fxIntensity) {
                        Timeline.applyVideoFx(originalInfo)
                        originalInfo = dupInfo
                    }
                } else {
                    Timeline.applyVideoFx(originalInfo)
                    originalInfo = dupInfo
                }
                val videoFxInfos = Timeline.getVideoFxInfos()
                val videoFxInfoSize = videoFxInfos.size
                if (videoFxInfoSize != 0) {
                    History.recordAllFilters(videoFxInfos, dupInfo)
                }
                Timeline.applyFxToAllClips(dupInfo)
                ToastUtils.showShort("已应用到全部视频")
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Callback

    companion object {
        /**
         * This is a plain constructor. showForClip must still be called on the result, because
         * initViews dismisses a dialog that has no originalInfo.
         */
        fun createDialog(): VideoFilterDialog {
            return VideoFilterDialog()
        }
    }
}
