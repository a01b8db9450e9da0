/*
 * An ImageSpan that reserves line height for its drawable in getSize and then draws the drawable
 * either bottom-aligned, raised by the font descent, or centred on the text, depending on the
 * vertical alignment passed in. Both methods read the drawable's bounds, so those must already be
 * set.
 */
package com.iflytek.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VerticalImageSpan extends ImageSpan {
    public int alignCenter;

    public VerticalImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        // draw compares this value with the span's alignment to choose centring.
        this.alignCenter = 2;
    }

    @Override // android.text.style.ReplacementSpan
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // By default the drawable's bottom sits on the line bottom.
        int height = bottom - drawable.getBounds().bottom;
        int verticalAlignment = this.mVerticalAlignment;
        if (verticalAlignment == 1) {
            // Alignment 1 raises the drawable by the font descent.
            height -= fontMetricsInt.descent;
        } else if (verticalAlignment == this.alignCenter) {
            // This is the centre of the text's ascent-to-descent band around baseline y, minus
            // half the drawable height. Example: y 50, ascent -30, descent 8 and drawable bottom
            // 20 give (58 + 20) / 2 - 10 = 29.
            height = (((fontMetricsInt.descent + y) + (y + fontMetricsInt.ascent)) / 2) - (drawable.getBounds().bottom / 2);
        }
        // save and restore keep this translation from affecting later drawing on the canvas.
        canvas.translate(x, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override // android.text.style.ReplacementSpan
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt2.bottom - fontMetricsInt2.top;
            int height = bounds.height() / 2;
            int quarterFontHeight = fontHeight / 4;
            // With image half-height h and quarter font height q, top and ascent become -(h + q)
            // and descent and bottom become h - q, a band exactly as tall as the image. Example: a
            // 40 px image with a 48 px font gives -32 and 8.
            fontMetricsInt.descent = height - quarterFontHeight;
            int lineTop = -(height + quarterFontHeight);
            fontMetricsInt.top = lineTop;
            fontMetricsInt.ascent = lineTop;
            fontMetricsInt.bottom = height - quarterFontHeight;
        }
        // The advance width is bounds.right, which equals the width when the bounds start at 0.
        return bounds.right;
    }
}
