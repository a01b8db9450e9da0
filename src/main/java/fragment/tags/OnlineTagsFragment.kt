/*
 * Builds one tab and one OnlineChildMscFragment page per tag category. initView asks the view
 * model to load the tags. The observer in initState then rebuilds the fragments, tabs, adapter and
 * listeners each time tag data arrives. Tab selection moves the pager, and page selection moves
 * the tab and logs an analytics event. When this fragment is hidden, its child pages are marked
 * hidden as well.
 */
package fragment.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.music.viewmodel.MusicResViewModel
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.TagCategory
import com.iflytek.uvoice.utils.CollectionUtils
import com.evdatix.dependency.base.BaseFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.evdatix.msc.fragments.OnlineChildMscFragment
import fragment.adapter.FragmentListPagerAdapter
import kotlinx.android.synthetic.main.ys_fragment_online_tags.*

/**
 * Desc 在线资源标签页：每个标签分类对应一个 OnlineChildMscFragment
 */
class OnlineTagsFragment : BaseFragment<MusicResViewModel>() {

    // Replaced with a new list on every tag emission. setUserVisibleHint walks whichever list is
    // current.
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var tabs: ArrayList<CustomTabEntity> = java.util.ArrayList()

    private var adapter: FragmentListPagerAdapter? = null

    // Kept so the previous listener can be removed before a new one is added. Without it,
    // listeners would pile up across emissions and each page change would log the event several
    // times.
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun initData() {}
    override fun initListener() {
    }

    override fun initState() {
        // The observer is tied to this fragment's lifecycle and runs again on every new tag
        // result.
        viewModel.getTagsLiveData().observe(this, androidx.lifecycle.Observer {
            fragments = ArrayList()
            tabs.clear()
            tabs = ArrayList()
            val list = ArrayList<TagCategory>()
            // A null tagCategories leaves the list empty, so no tabs or pages are built, and the
            // two isEmpty checks below skip binding the tab.
            it.tagCategories?.let { list.addAll(it) }
            // Holds titles in the same order as tabs and fragments. For example, three categories
            // give three titles, and index i names page i.
            val ss = arrayOfNulls<String>(list.size)
            val size: Int = list.size
            for (i in 0 until size) {
                tabs.add(TabEntity(list[i].tagName, 0, 0))
                fragments.add(OnlineChildMscFragment(list[i].id, list[i].tagName))
                ss[i] = list[i].tagName
            }
            // A fresh adapter on each emission. Because FragmentListPagerAdapter keys pages by
            // instance, the new child fragments are shown rather than fragments kept from earlier.
            adapter = FragmentListPagerAdapter(childFragmentManager, fragments)
            view_pager.setAdapter(adapter)
            if (!CollectionUtils.isEmpty(ss)) {
                tab.setViewPager(view_pager, ss)
            }
            // This handles the tab-to-pager direction. The page listener below handles
            // pager-to-tab, which keeps the two in step.
            tab.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    view_pager.currentItem = position
                }

                override fun onTabReselect(position: Int) {}
            })
            if (!CollectionUtils.isEmpty(ss)) {
                tab.currentTab = 0
            }
            // Detaches the listener from the previous emission before attaching the new one.
            pageChangeListener?.let { view_pager.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    tab.currentTab = position
                    IFlyCollector.onEvent(
                        IFlyCollector.EventInfo("A1410002")
                            .setDuration(100000)
                            .setUdMap(null)
                            .setObjectId("obj_1")
                            .setModuleId("module_1")
                            .setExtension("ext_label")
                    )
                }
            }.also { view_pager.addOnPageChangeListener(it) }

        })

    }

    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.ys_fragment_online_tags
    }

    override fun initView() {
        context?.let {
            // Only requests tags while attached to a context. The result arrives through the
            // observer in initState.
            viewModel.loadTags(it, 11)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the hidden case is passed down. Becoming visible again does not restore the
        // children's hints.
        if (!isVisibleToUser) {
            for (i in fragments.indices) {
                fragments[i].userVisibleHint = false
            }
        }
    }
}
