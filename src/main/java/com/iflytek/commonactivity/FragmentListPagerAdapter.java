/*
 * Serves a fixed list of fragments to a ViewPager, with positions indexing the list directly. A
 * null or empty list counts as zero pages. destroyItem is overridden with an empty body, so the
 * fragments of pages scrolled away are not detached by the adapter.
 */
package com.iflytek.commonactivity;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    public List<? extends Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
