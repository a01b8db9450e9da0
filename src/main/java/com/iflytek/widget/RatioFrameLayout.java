/*
 * A FrameLayout that reads a width-to-height ratio from XML and lets Fresco's AspectRatioMeasure
 * adjust its measure specs before normal frame measurement. Both constructors read the ratio
 * through initAttrs. A ratio of 0, which is what an absent attribute yields, leaves the specs as
 * given.
 */
package com.iflytek.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.facebook.drawee.view.AspectRatioMeasure;
import com.iflytek.uvoice.R;

public class RatioFrameLayout extends FrameLayout {
    public float ratio;
    public final AspectRatioMeasure.Spec spec;

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, 0, 0);
    }

    public final void initAttrs(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RatioFrameLayout, defStyleAttr, defStyleRes);
            // Index 0 is the first attribute of the RatioFrameLayout styleable, and 0.0f is
            // returned when it is not set. Because recycle sits in finally, it runs even if
            // reading fails.
            this.ratio = typedArray.getFloat(0, 0.0f);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One Spec object is reused for every pass. AspectRatioMeasure rewrites one dimension from
        // the other, with padding excluded. Example: a 300 px width, no padding, a wrap_content
        // height and a ratio of 1.5 give an exact 200 px height.
        this.spec.width = widthMeasureSpec;
        this.spec.height = heightMeasureSpec;
        AspectRatioMeasure.updateMeasureSpec(this.spec, this.ratio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(this.spec.width, this.spec.height);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.spec = new AspectRatioMeasure.Spec();
        this.ratio = 0.0f;
        initAttrs(context, attributeSet, defStyleAttr, 0);
    }
}
