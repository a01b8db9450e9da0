package com.iflytek.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FixHeightViewPager extends ViewPager {
    public FixHeightViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Uses the tallest child's height as the pager's exact height. */
    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        int i3 = 0;
        for (int i4 = 0; i4 < getChildCount(); i4++) {
            View childAt = getChildAt(i4);
            // Each child keeps the pager's width spec but gets an unbounded AT_MOST height. Only
            // pages currently attached are counted.
            childAt.measure(i, View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE));
            int measuredHeight = childAt.getMeasuredHeight();
            if (measuredHeight > i3) {
                i3 = measuredHeight;
            }
        }
        // With no children, or all heights 0, the incoming height spec is kept.
        if (i3 != 0) {
            i2 = View.MeasureSpec.makeMeasureSpec(i3, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(i, i2);
    }
}
