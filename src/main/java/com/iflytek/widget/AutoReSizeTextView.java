/*
 * A TextView that keeps its inflated text size as a ceiling and, on each measure, steps the size
 * down one pixel at a time until the text fits on one line. The size is restored before every
 * measure, so shorter text grows back, and each text change requests a new layout to rerun the
 * fit.
 */
package com.iflytek.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import android.util.TypedValue;

public class AutoReSizeTextView extends AppCompatTextView {
    public int originalTextSize;

    public AutoReSizeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.originalTextSize = (int) getTextSize();
    }

    public final void applyTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTextSize();
    }

    /** Shrinks the text size until the text fits on a single line. */
    @Override // android.widget.TextView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyTextSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLineCount reads the layout built by the measure just above.
        int lineCount = getLineCount();
        int textSize = this.originalTextSize;
        // Example: at 40px with two lines, the first pass measures again at 40, then at 39, 38 and
        // so on, until one line remains or the size reaches 0. The last size tried stays applied.
        while (lineCount > 1 && textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            lineCount = getLineCount();
            textSize--;
        }
    }

    @Override // android.widget.TextView
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    public AutoReSizeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.originalTextSize = (int) getTextSize();
    }
}
