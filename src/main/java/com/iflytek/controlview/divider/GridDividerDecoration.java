/*
 * Spaces and draws grid dividers with a single drawable. The span count comes from a
 * GridLayoutManager, or is 1 for any other manager, and the item count comes from the RecyclerView
 * state. getItemOffsets reserves the drawable's intrinsic width to the right of a cell and its
 * intrinsic height below it, and onDraw paints the drawable into those same gaps. Column and row
 * are computed from the position alone, which matches the layout only when every item fills
 * exactly one span.
 */
package com.iflytek.controlview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a grid: the drawable to the right of every cell but the last in its row and below
 * every cell but those of the last row.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    private GridDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // With any other manager every item counts as the last column, so no right-hand gap is
        // reserved.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private static boolean isLastColumn(int position, int spanCount) {
        // With span 3, positions 2, 5 and 8 end their rows and get no right gap.
        return (position + 1) % spanCount == 0;
    }

    private static boolean isLastRow(int position, int spanCount, int itemCount) {
        // Rows are rounded up: 7 items at span 3 make 3 rows, so position 6 is in the last row and
        // positions 3 to 5 still get a bottom gap.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        // The right inset uses the intrinsic width and the bottom inset the intrinsic height,
        // matching the gaps onDraw fills.
        outRect.set(0, 0,
                isLastColumn(position, spanCount) ? 0 : divider.getIntrinsicWidth(),
                isLastRow(position, spanCount, itemCount) ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!isLastColumn(position, spanCount)) {
                // The right divider is as tall as the child and fills the gap to its right.
                divider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
                divider.draw(canvas);
            }
            if (!isLastRow(position, spanCount, itemCount)) {
                // The bottom divider extends past the child's right edge by the intrinsic width,
                // so it also covers the corner where the right and bottom gaps meet.
                divider.setBounds(child.getLeft(), child.getBottom(),
                        child.getRight() + divider.getIntrinsicWidth(),
                        child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private Drawable drawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDrawable(int drawableResId) {
            drawable = ContextCompat.getDrawable(context, drawableResId);
            return this;
        }

        public GridDividerDecoration build() {
            if (drawable == null) {
                // build fails if setDrawable was never called.
                throw new IllegalStateException("no divider drawable set");
            }
            return new GridDividerDecoration(drawable);
        }
    }
}
