/*
 * Works out where a horizontal divider sits under each RecyclerView item and how much space to
 * reserve for it. The FlexibleDividerDecoration base supplies the divider type, the inside-item
 * flag and the paint, size and drawable providers. This class turns them into one bound rectangle
 * per child and one bottom offset per position. The SizeProvider gives the left and right margins,
 * and the Builder sets both to zero.
 */
package com.iflytek.controlview.divider;

import android.content.Context;
import android.graphics.Rect;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private SizeProvider sizeProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        sizeProvider = builder.defaultSizeProvider;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {

        Rect bounds = new Rect(0, 0, 0, 0);

        // Translations are added to the bounds so the divider moves with an item that is being
        // animated.
        int translationX = (int) ViewCompat.getTranslationX(child);
        int translationY = (int) ViewCompat.getTranslationY(child);
        final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();

        // The divider spans the parent's width inside its padding, narrowed by the margins for
        // this position; translationX shifts both edges by the same amount.
        bounds.left = parent.getPaddingLeft() + sizeProvider.getLeftMargin(position, parent)
                + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight()
                - sizeProvider.getRightMargin(position, parent) + translationX;

        int size = getDividerSize(position, parent);

        if (dividerType == DividerType.DRAWABLE) {
            // When inside the item, the drawable ends at the child's bottom margin edge and covers
            // the item's last size pixels; when outside, it starts there and fills the offset that
            // setItemOffsets reserved.
            if (positionInsideItem) {
                bounds.bottom = child.getBottom() + params.bottomMargin + translationY;
                bounds.top = bounds.bottom - size;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + size;
            }
        } else { // other divider types

            float from;
            if (positionInsideItem) {
                // For non-drawable types the rectangle is a zero-height line at the stroke's
                // centre: size 6 with bottom edge 200 gives 197 inside or 203 outside; integer
                // division makes size 5 shift by 2.
                from = child.getBottom() + params.bottomMargin - size / 2;
            } else {
                from = child.getBottom() + params.bottomMargin + size / 2;
            }

            float dy = translationY;

            bounds.top = (int) (from + dy);
            bounds.bottom = bounds.top;

        }
        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // No space is reserved when the divider is drawn over the item; otherwise the bottom
        // offset equals the divider size.
        if (positionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(position, parent));
        }
    }

    /**
     * The size comes from the first provider set, checked in the order paint, size, drawable. A
     * paint's stroke width is truncated to int, and a drawable's intrinsic height is used. If no
     * provider is set, a RuntimeException is thrown.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            return dividerSizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.drawable(position, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

    public static class Builder
            extends FlexibleDividerDecoration.Builder<Builder> {

        private SizeProvider defaultSizeProvider = new SizeProvider() {
            @Override
            public int getLeftMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            checkParams();
            return new HorizontalDividerItemDecoration(this);
        }
    }

    public interface SizeProvider {
        int getLeftMargin(int position, RecyclerView parent);

        int getRightMargin(int position, RecyclerView parent);
    }
}
