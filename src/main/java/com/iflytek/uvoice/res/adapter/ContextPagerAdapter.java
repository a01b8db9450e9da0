/*
 * Base for state-saving fragment pager adapters that holds a Context and routes the pager's
 * getItem to createFragment with that context. getItem is final, so subclasses can supply pages
 * only through createFragment.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 附带上下文的{@link FragmentStatePagerAdapter}
 */

public abstract class ContextPagerAdapter extends FragmentStatePagerAdapter {

    public final Context context;

    public ContextPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public final Fragment getItem(int position) {
        return createFragment(context, position);
    }

    /**
     * @param context  Context
     * @param position 位置
     * @return 使用此方法获取与position对应的Fragment
     * @see #getItem(int)
     */
    public abstract Fragment createFragment(Context context, int position);
}
