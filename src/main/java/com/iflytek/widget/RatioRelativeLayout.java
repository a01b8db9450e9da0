package com.iflytek.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.facebook.drawee.view.AspectRatioMeasure;
import com.iflytek.uvoice.R;

/**
 * Same sizing rule as RatioFrameLayout, applied to a RelativeLayout.
 */
public class RatioRelativeLayout extends RelativeLayout {
    public float ratio;
    public final AspectRatioMeasure.Spec spec;

    public RatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, 0, 0);
    }

    public final void initAttrs(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int i, @StyleRes int i2) {
        TypedArray typedArray = null;
        try {
            // Shares the RatioFrameLayout attribute set, with a default ratio of 0.
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RatioFrameLayout, i, i2);
            this.ratio = typedArray.getFloat(0, 0.0f);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        this.spec.width = i;
        this.spec.height = i2;
        AspectRatioMeasure.updateMeasureSpec(this.spec, this.ratio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(this.spec.width, this.spec.height);
    }

    public void setRatio(float f) {
        // Takes effect only on the next measure, so a layout is requested.
        this.ratio = f;
        requestLayout();
    }

    public RatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int i) {
        super(context, attributeSet, i);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, i, 0);
    }
}
