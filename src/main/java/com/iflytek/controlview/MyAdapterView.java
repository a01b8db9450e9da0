package com.iflytek.controlview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Base of the control views that show an adapter's items and report the selected one.
 */
public abstract class MyAdapterView<T extends Adapter> extends AdapterView<T> {

    /**
     * Selection listener: told when an item becomes selected, and when nothing is.
     */
    public interface OnSelectionListener {
        void onItemSelected(MyAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(MyAdapterView<?> parent);
    }

    public MyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
