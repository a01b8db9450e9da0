/*
 * Pages one fragment per class in a list, creating each page by instantiating the class at that
 * index by name with no arguments. The classes are copied into an adapter-owned list at
 * construction, so later changes to the caller's list don't alter the pages.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用关联Fragment的Class列表的PagerAdapter
 */

public class ClassListPagerAdapter extends ContextPagerAdapter {

    public final List<Class<? extends Fragment>> fragmentClasses =
            new ArrayList<>();

    public ClassListPagerAdapter(FragmentManager fm, Context context,
                                 List<Class<? extends Fragment>> fragmentClasses) {
        super(fm, context);
        // Null or empty input leaves the list empty, giving a pager with zero pages.
        if (!CollectionUtils.isEmpty(fragmentClasses)) {
            this.fragmentClasses.addAll(fragmentClasses);
        }
    }

    @Override
    public Fragment createFragment(Context context, int position) {
        // The position must lie between 0 and getCount() - 1; the list lookup does no range check
        // of its own.
        return Fragment.instantiate(context, fragmentClasses.get(position).getName());
    }

    @Override
    public int getCount() {
        return fragmentClasses != null && !fragmentClasses.isEmpty() ? fragmentClasses.size() : 0;
    }
}
