/*
 * A GridView that ignores the height limit from its parent, so that it lays out at the full height
 * of all its rows.
 */
package com.iflytek.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FixHeightGridView extends GridView {
    public FixHeightGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.GridView, android.widget.AbsListView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes an at-most spec with the largest size a MeasureSpec can hold, so
        // GridView sums its rows instead of fitting the parent. The width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE));
    }

    public FixHeightGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
