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
    public void onMeasure(int i, int i2) {
        // Going back to the original size first lets text that has become shorter grow back.
        applyTextSize();
        super.onMeasure(i, i2);
        int lineCount = getLineCount();
        int i3 = this.originalTextSize;
        // The size steps down one pixel per pass and the text is measured again each time.
        // Example: original 40, fits at 36, so the loop sets 40, 39 … 36 and then stops. It also
        // stops at size 0.
        while (lineCount > 1 && i3 > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, i3);
            super.onMeasure(i, i2);
            lineCount = getLineCount();
            i3--;
        }
    }

    @Override // android.widget.TextView
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        super.onTextChanged(charSequence, i, i2, i3);
        // Triggers onMeasure so the fit is recomputed for the new text.
        requestLayout();
    }

    public AutoReSizeTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.originalTextSize = (int) getTextSize();
    }
}
