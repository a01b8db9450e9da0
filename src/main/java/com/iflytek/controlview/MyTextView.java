/*
 * Draws the view's text itself with its own anti-aliased serif paint, showing at most two lines.
 * onDraw asks wrapText whether the text fits the width minus 10 px. If it does not, splitLines
 * strips whitespace and breaks the text by measured character widths, and ellipsize shortens the
 * second drawn line when needed. Working values live in public fields that each pass overwrites,
 * and the first draw resizes the view from the computed line height.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextView extends TextView {
    /**
     * 单个字符的宽度
     */
    public float charWidth = 0f;

    /**
     * 当前行的宽度
     */
    public float lineWidth = 0f;

    /**
     * 行高
     */
    public float lineHeight;

    public String[] lines;

    public List<String> lineList;

    public Paint paint;

    public String text;

    public float textSize;

    public boolean firstLayout = true;

    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    /**
     * Returns the text as a single element when its measured width fits. Otherwise the lines come
     * from splitLines, which re-reads getText() and breaks at the full getWidth(), so the text and
     * width arguments only decide whether splitting happens.
     */
    public final String[] wrapText(String text, Paint paint, float width) {
//        不足一行
        lines = null;
        float textWith = paint.measureText(text);
        System.out.println("width:" + width + "textWith:" + textWith);
        if (textWith <= width) {
            System.out.println("单行的text:" + text);
            return new String[]{text};
        }

//        按照行数据分割
        List<String> lineList = splitLines();
        lines = new String[lineList.size()];
        for (int i = 0; i < lineList.size(); i++) {
            lines[i] = lineList.get(i);
        }

        return lines;
    }

    /**
     * Compares the last character's width with the width of the ellipsis glyph. With the ellipsis
     * 12 px wide, a 16 px final character is replaced by the ellipsis, while an 8 px one yields an
     * empty string; null or empty input also yields an empty string.
     */
    public final String ellipsize(String str) {
        if (TextUtils.isEmpty(str)) return "";
        float ellipsisWidth = paint.measureText("…");
        int subEnd = str.length();
        for (int i = 0; i < str.length(); i++) {
            String end = str.substring(subEnd - 1, str.length());
            if (paint.measureText(end) >= ellipsisWidth) {
                return String.format("%s…", str.substring(0, subEnd - 1));
            }
        }
        return "";
    }

    /**
     * Uses the ink bounds of one sample glyph rather than font metrics, so vertical placement in
     * onDraw follows the visible glyph box.
     */
    public final int measureTextHeight(Paint paint) {
        Rect targetRect = new Rect();
        String text = "验";
        paint.getTextBounds(text, 0, text.length(), targetRect);
        System.out.println("字符宽度：" + (targetRect.bottom - targetRect.top));
        return targetRect.bottom - targetRect.top;
    }

    public final int measureTextWidth(Paint paint, String text) {
        if (TextUtils.isEmpty(text))
            return 0;
        Rect targetRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), targetRect);
        return targetRect.right - targetRect.left;
    }

    /**
     * Copies the text color and size once, from the constructor; later changes to the TextView's
     * color or size reach this paint only if initPaint runs again.
     */
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());
        textSize = getTextSize();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SERIF);
    }

    /**
     * Breaks greedily: when the space left on the line (getWidth() minus lineWidth) is smaller
     * than a character's advance, the line ends before that character, which opens the next line.
     * Example: width 100, every character 30 px, "abcdefg" breaks before indices 3 and 6, giving
     * "abc", "def", "g".
     */
    public final List<String> splitLines() {
        lineList = new ArrayList<>();
        lineList.clear();
        text = getText().toString();
        if (text == null) {
            return null;
        }


//        去除所有空格
        if (text != null) {
            // Drops every whitespace character, line breaks included, so widths are measured on
            // the joined text.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(text);
            text = m.replaceAll("");
        }

        int start = 0;
        int textLenght = text.length();
        char[] charArray = text.toCharArray();

        System.out.println("charArray:" + new String(charArray));

        for (int index = 0; index < charArray.length; index++) {
//            按字符遍历
            char c = charArray[index];
            if (c == '\n') {
                lineWidth = 0;
                lineList.add(text.substring(start, Math.min(textLenght, index)));
                start = index;
            } else {
                charWidth = paint.measureText(charArray, index, 1);
                if (getWidth() - lineWidth < charWidth) {
                    lineWidth = 0;
                    lineList.add(text.substring(start, Math.min(textLenght, index)));
                    start = index;
                    // A break on the final character adds that character as its own line, because
                    // the branch below is skipped.
                    if (index == charArray.length - 1) {
                        lineList.add(text.substring(index));
                    }
                } else if (index == charArray.length - 1 && lineWidth < getWidth()) {
                    lineWidth = 0;
                    lineList.add(text.substring(start, Math.max(textLenght, index)));
                    System.out.println("tempTExt:" + text.substring(start, Math.max(textLenght, index)));
                    start = index;
                }
                lineWidth += charWidth;
            }
        }

        return lineList;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        lineHeight = fm.descent - fm.ascent;
        text = getText().toString();
        lines = wrapText(text, paint, getWidth() - 10); // 预留空白

        if (lines.length <= 1) {
            //只有1行
            float tempPaddingTop = (getHeight() - measureTextHeight(paint)) / 2;
            // The subtraction and halving are integer math, so height 61 and glyph 30 give padding
            // 15 and a baseline at 45; a view shorter than the glyph gets 0, not a negative
            // offset.
            float paddingTop = tempPaddingTop < 0 ? 0 : tempPaddingTop;
            System.out.println("只有一行：" + paddingTop);

            canvas.drawText(lines[0], 0, paddingTop + measureTextHeight(paint), paint);
            System.out.println("text:" + lines[0]);
        } else if (lines.length > 2) {
            //超过2行
            float tempPaddingTop = (getHeight() - 2 * measureTextHeight(paint) - 9) / 2;
            // Centres two glyph heights plus a 9 px gap: height 100 and glyph 30 give (100 - 60 -
            // 9) / 2 = 15, with baselines at 45 and 84.
            float paddingTop = tempPaddingTop < 0 ? 0 : tempPaddingTop;
            System.out.println("超过两行：" + paddingTop);
            canvas.drawText(lines[0], 0, paddingTop + measureTextHeight(paint), paint);

            // lineHeight becomes 2 × lineHeight + 9, e.g. 2 × 40 + 9 = 89.
            lineHeight += lineHeight + 9;
            String str = lines[1];
            // Lines past the second are not drawn, and this second line always passes through
            // ellipsize.
            canvas.drawText(ellipsize(str), 0, paddingTop + 2 * measureTextHeight(paint) + 9, paint);
        } else {
            //有两行
            int width2 = measureTextWidth(paint, lines[1]);
            //           得到view的宽度
            int width = getWidth();
            float tempPaddingTop = (getHeight() - 2 * measureTextHeight(paint) - 9) / 2;
            float paddingTop = tempPaddingTop < 0 ? 0 : tempPaddingTop;
            System.out.println("只有两行：" + paddingTop);
            canvas.drawText(lines[0], 0, paddingTop + measureTextHeight(paint), paint);
            lineHeight = lineHeight + lineHeight + 9;

//            如果第二行字符的宽度大于view的宽度，那么就需要添加三个点
            if (width - width2 >= 0.0)
                canvas.drawText(lines[1], 0, paddingTop + 2 * measureTextHeight(paint) + 9, paint);
            else
                canvas.drawText(ellipsize(lines[1]), 0, paddingTop + 2 * measureTextHeight(paint) + 9, paint);
        }

        // Only on the first draw, the height is set to lineHeight + 4 and the view is
        // redrawn.
        if (firstLayout) {
//            第一次layout调整view的高度
            setHeight((int) lineHeight + 4);
            invalidate();
            // Cleared right after, so the resize and the extra invalidate happen once per view
            // instance.
            firstLayout = false;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
