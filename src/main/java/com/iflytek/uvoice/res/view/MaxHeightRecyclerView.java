/*
 * Caps the height of a RecyclerView: construction reads a maximum height from the layout
 * attributes and shrinks it against the screen height, and each measure pass turns a positive cap
 * into an upper bound on the list's height.
 */
package com.iflytek.uvoice.res.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.account.util.DeviceInfo;
import com.iflytek.uvoice.R;

public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = a.getLayoutDimension(0, maxHeight);
        // 高度加上三分之一屏高超过屏高时，限制为半个屏高
        final int[] screenSize = DeviceInfo.getInstance(getContext()).getScreenSize();
        if (null != screenSize) {
            final int screenHeight = screenSize[1];
            // With a 1920 px screen, a cap of 1400 gives 1400 + 640 > 1920, so it becomes 960; a
            // cap of 1200 gives 1840 and stays.
            if (maxHeight + screenHeight / 3 > screenHeight) {
                maxHeight = screenHeight * 1 / 2;
            }
        }
        a.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // A cap of zero, the default when the attribute is absent, leaves the parent's height spec
        // unchanged.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
