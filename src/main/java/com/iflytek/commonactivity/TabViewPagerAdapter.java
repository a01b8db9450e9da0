/*
 * Pager adapter over prebuilt views with parallel titles. Each view is added to the container when
 * its page is instantiated and removed when the page is destroyed, and the view itself serves as
 * the page key.
 */
package com.iflytek.commonactivity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class TabViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    private List<String> titles;

    public TabViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(views);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For a null list or an index past its end, nothing is added and null is returned.
        if (views != null && position < views.size()) {
            container.addView(views.get(position));
            return views.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to views by the same index.
        return CollectionUtils.get(titles, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem uses the view itself as the key.
        return view == object;
    }
}
