/*
 * Creates one TagWorksFragment per tag and hands every page the same RecycledViewPool, so the
 * pages' lists draw recycled item views from one pool. destroyItem has an empty body, so the base
 * adapter's removal and state saving for pages leaving the pager do not run.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.TagWorksFragment;

import java.util.List;

/**
 * ViewPager与Tab结合时使用
 * 各Fragment共用同一个RecycledViewPool
 */

public class SharedPoolPagerAdapter extends TagPagerAdapter {

    /**
     * One pool per adapter instance; pages of another adapter don't share it.
     */
    public RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

    public SharedPoolPagerAdapter(FragmentManager fm, Context context, List<Tag> tags) {
        super(fm, context, tags, "tag");
    }

    @Override
    public Fragment createPageFragment(Context context, int position, Bundle data) {
        // The cast holds because the class instantiated is TagWorksFragment itself.
        TagWorksFragment fragment =
                (TagWorksFragment) Fragment.instantiate(
                        context, TagWorksFragment.class.getName(), data
                );
        // Set before the fragment is returned, so the pool is in place before the pager attaches
        // the page.
        fragment.setRecycledViewPool(recycledPool);
        return fragment;
    }

    /**
     * 将销毁的方法空实现{@link androidx.fragment.app.FragmentStatePagerAdapter#destroyItem(ViewGroup, int, Object)}
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
