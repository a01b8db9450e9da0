/*
 * Pager adapter over ready-made views with optional titles. instantiateItem adds the view to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem casts the key back to a View to remove it. The count and the titles go
 * through CollectionUtils helpers.
 */
package com.iflytek.commonactivity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<View> views;
    public List<String> titles;

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, @NonNull Object object) {
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(views);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return CollectionUtils.get(titles, position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A null list or an out-of-range position adds nothing and returns null.
        if (views != null && position < views.size()) {
            container.addView(views.get(position));
            return views.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
