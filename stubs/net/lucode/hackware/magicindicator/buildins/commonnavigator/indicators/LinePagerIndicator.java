// Stand-in for
// net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
// (MagicIndicator, not served here): a line under the current title that slides with the pager;
// mode 0 (MODE_MATCH_EDGE) spans the title's width, mode 1 (MODE_WRAP_CONTENT) the width of its
// content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> titles = new ArrayList<>();
    private float lineHeight;
    private int mode;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFF3F51B5);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /**
     * The library blends between successive colours as the pager scrolls; this stub paints with
     * the first colour only and ignores the rest.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onTitlesChanged(List<View> newTitles) {
        titles.clear();
        titles.addAll(newTitles);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        float[] from = edges(titles.get(position));
        float[] to = position + 1 < titles.size() ? edges(titles.get(position + 1)) : from;
        float left = from[0] + (to[0] - from[0]) * offset;
        float right = from[1] + (to[1] - from[1]) * offset;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float[] edges(View title) {
        // Mode 2, the library's fixed-width line, is drawn here like mode 0, across the title's
        // full width.
        if (mode == 1) {
            int content = title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
            float center = title.getLeft() + title.getWidth() / 2f;
            return new float[] {center - content / 2f, center + content / 2f};
        }
        return new float[] {title.getLeft(), title.getRight()};
    }
}
