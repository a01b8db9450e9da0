/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list element. Pages are kept
 * alive because destroy requests are ignored.
 */
package com.iflytek.commonactivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; the pager only picks up changes to this list after notifyDataSetChanged.
     */
    private List<? extends Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm,
                                  List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 不销毁item，fragment保留在内存中
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * 获取item数量
     */
    @Override
    public int getCount() {
        // Returns 0 whenever CollectionUtils.isEmpty reports the list empty, so size() is not reached
        // then.
        return CollectionUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    /**
     * 获取当前要显示的fragment
     */
    @Override
    public Fragment getItem(int position) {
        // Returns the list element itself, so each page is always the same fragment instance.
        return fragments.get(position);
    }

}
