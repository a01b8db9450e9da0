/*
 * A LinearLayout that sizes one dimension from the other using a ratio read from XML, through
 * Fresco's AspectRatioMeasure, before normal linear measurement. It reads the RatioFrameLayout
 * styleable, so the same XML attribute controls it as the frame variant.
 */
package com.iflytek.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.facebook.drawee.view.AspectRatioMeasure;
import com.iflytek.uvoice.R;

public class RatioLinearLayout extends LinearLayout {
    public float ratio;
    public final AspectRatioMeasure.Spec spec;

    public RatioLinearLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, 0, 0);
    }

    public final void initAttrs(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RatioFrameLayout, defStyleAttr, defStyleRes);
            // With no attribute the ratio stays 0, which leaves measurement untouched. The
            // TypedArray is recycled in finally even if reading throws.
            this.ratio = typedArray.getFloat(0, 0.0f);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The reused spec is rewritten in place. Example: width 320, horizontal padding 20,
        // vertical padding 10 and a ratio of 2 give a height of (320 - 20) / 2 + 10 = 160 px for a
        // wrap_content height, if the parent allows it.
        this.spec.width = widthMeasureSpec;
        this.spec.height = heightMeasureSpec;
        AspectRatioMeasure.updateMeasureSpec(this.spec, this.ratio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(this.spec.width, this.spec.height);
    }

    public RatioLinearLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, defStyleAttr, 0);
    }
}
