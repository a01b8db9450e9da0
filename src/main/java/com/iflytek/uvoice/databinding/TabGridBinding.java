/*
 * Holds the four views of the H5 work share layout as final fields. TabGridBindingImpl finds these
 * views and passes them through this constructor, and screens then read them directly.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of the H5 work share screen: title, preview pages with tabs, share options grid.
 */
public abstract class TabGridBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.GridView gridView;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * The parameter order here decides which found view lands in which field. The Impl's call must
     * keep this order.
     */
    public TabGridBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.GridView gridView
            , com.google.android.material.tabs.TabLayout tabLayout
            , android.widget.TextView titleText
            , androidx.viewpager.widget.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }
}
