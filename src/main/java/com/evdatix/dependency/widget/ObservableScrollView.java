/*
 * Forwards each scroll position change, after ScrollView has handled it, to one optional listener
 * together with this view.
 */
package com.evdatix.dependency.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.layout.OnScrollChangedListener;

/** A ScrollView that tells its listener about every change of its scroll position. */
public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener listener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
        // ones.
        if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
