/*
 * A ViewPager whose height is set to that of its tallest current child, instead of coming from the
 * parent.
 */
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tallestHeight = 0;
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View childAt = getChildAt(childIndex);
            // Each child is measured with the pager's width spec and the largest at-most height,
            // so it reports its natural height.
            childAt.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE));
            int measuredHeight = childAt.getMeasuredHeight();
            if (measuredHeight > tallestHeight) {
                tallestHeight = measuredHeight;
            }
        }
        // With no children, or with every child measuring 0, the original height spec is kept.
        // Example: children of 120 and 300 px give an exact 300 px spec.
        if (tallestHeight != 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(tallestHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
