/*
 * Builds pager pages from a list of Fragment classes, creating the fragment for a position by
 * passing that class's name to Fragment.instantiate. The constructor copies the given list, so
 * later changes to the caller's list don't change the page count. A null or empty list gives zero
 * pages.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ClazzFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends
            Fragment>>();

    public ClazzFragmentStatePagerAdapter(FragmentManager fm, Context context, List<Class<? extends Fragment>> fragmentClasses) {
        super(fm, context);
        if (!CollectionUtils.isEmpty(fragmentClasses)) {
            this.fragmentClasses.addAll(fragmentClasses);
        }
    }

    @Override
    public int getCount() {
        return fragmentClasses != null && !fragmentClasses.isEmpty() ? fragmentClasses.size() : 0;
    }

    @Override
    protected Fragment createFragment(Context context, int position) {
        // Fragment.instantiate needs the class to have a public no-argument constructor.
        return Fragment.instantiate(context, fragmentClasses.get(position).getName());
    }
}
