/*
 * Converts HTML into a Spanned in which each img tag's src is an Android resource id. Images are
 * loaded and optionally scaled to the text size, then swapped for CenteredImageSpan, which places
 * them from the line bottom with an adjustable offset. textSize is read when a drawable is fetched
 * and verticalOffset when a span is drawn, so setting them affects later conversions and redraws.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class HtmlImageHelper {

    public Context context;

    // 图片偏移量，单位：像素，正值图片向上偏移，负值向下偏移
    public float verticalOffset;

    // 文字大小，单位：像素；大于0时图片按此高度等比缩放
    public float textSize;

    public HtmlImageHelper(Context context) {
        this.context = context;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            // The src attribute must be a decimal resource id, or parseInt throws
            // NumberFormatException; the cast then needs the resource to be a bitmap drawable.
            int id = Integer.parseInt(source);
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(id);// 根据id获取图片资源
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Scales to the text height and keeps the aspect ratio: a 40x20 image with textSize 30
            // gets width round(40*30/20)=60 and height 30. With textSize 0 the intrinsic size is
            // kept.
            if (textSize > 0 && height > 0) {
                width = Math.round(width * textSize / height);
                height = Math.round(textSize);
            }
            drawable.setBounds(0, 0, width, height);// 设定图片显示大小
            return drawable;
        }

    };

    public Spanned fromHtml(String html) {
        //把标签替换为相应的图片
        Spanned spanned = Html.fromHtml(html, imageGetter, null);
        try {
            if (spanned instanceof SpannableStringBuilder) {// 避免有的时候返回的只式SpannableString
                int length = spanned.length();
                ImageSpan[] spans = spanned.getSpans(0, length, ImageSpan.class);
                // Each ImageSpan keeps its range and drawable but is replaced by a
                // CenteredImageSpan. An exception here is only printed, and the spanned text is
                // returned with whatever replacements were already made.
                for (ImageSpan span : spans) {
                    int spanStart = spanned.getSpanStart(span);
                    int spanEnd = spanned.getSpanEnd(span);
                    Drawable drawable = span.getDrawable();
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    //从html字符串转换过来的span不能执行setSpan，只能强转后操作
                    ((SpannableStringBuilder) spanned).setSpan(centeredImageSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((SpannableStringBuilder) spanned).removeSpan(span);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanned;
    }

    /**
     * @param offset px
     */
    public void setOffset(float offset) {
        this.verticalOffset = offset;
    }

    /**
     * An inner class, so draw can read the enclosing helper's verticalOffset.
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Puts the image bottom on the line bottom, then lifts it by verticalOffset: bottom
            // 100, bounds bottom 30 and offset 5 give transY 65.
            int transY = (int) (bottom - b.getBounds().bottom - verticalOffset);
            // With baseline alignment, the image is raised once by the font descent if the whole
            // text passed to draw contains any letter or digit; text without one keeps the
            // bottom-aligned position.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int length = text.length();
                for (int i = 0; i < length; i++) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        //说明该字符常规
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
