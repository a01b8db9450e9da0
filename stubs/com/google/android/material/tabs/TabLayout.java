// Stand-in for com.google.android.material.tabs.TabLayout (Material Components, not served as a
// usable AAR here): a scrollable row of tab titles taken from a ViewPager's adapter; a tap on a tab
// turns the pager, and the pager's page marks its tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Only setupWithViewPager is offered. This stub has no Tab objects, addTab, tab modes or
 * tab-selected listeners, which the library's TabLayout provides.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * These colours are fixed, and the attributes passed to the constructor are not read, whereas
     * the library takes them from tabTextColor, tabSelectedTextColor and tabIndicatorColor.
     */
    private static final int SELECTED_COLOR = 0xFF3F51B5;
    private static final int NORMAL_COLOR = 0xFF757575;

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int selected = -1;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    };

    /**
     * Only a settled page moves the indicator here, and it jumps there. The library also slides
     * the indicator along through onPageScrolled while the pager is swiped.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            setPagerAdapter(newAdapter);
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = selected >= 0 && selected < getChildCount() ? getChildAt(selected) : null;
                if (tab != null) {
                    int h = Math.max(2, dp(2));
                    canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        setPagerAdapter(pager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateTabs();
    }

    private void populateTabs() {
        strip.removeAllViews();
        selected = -1;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setTextColor(NORMAL_COLOR);
            tab.setBackgroundColor(Color.TRANSPARENT);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                    selectTab(index);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (count > 0) {
            selectTab(viewPager != null ? Math.min(viewPager.getCurrentItem(), count - 1) : 0);
        }
    }

    private void selectTab(int position) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(i == position);
        }
        final View tab = strip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        strip.invalidate();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
