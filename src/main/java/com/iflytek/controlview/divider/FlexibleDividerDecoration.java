/*
 * Base RecyclerView decoration that leaves placement and spacing to subclasses. The constructor
 * copies the providers from a Builder and picks PAINT when a paint provider is present, otherwise
 * DRAWABLE. getItemOffsets and onDraw skip views that have no adapter position. For the others
 * they defer to setItemOffsets and getDividerBound by position, then draw either the provider's
 * drawable in the bound or a line across it.
 */
package com.iflytek.controlview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the RecyclerView dividers: per position it takes the divider's drawable (or paint and
 * size) from providers, lets the subclass place it (getDividerBound) and reserve room for it
 * (setItemOffsets), and draws it.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface DrawableProvider {
        Drawable drawable(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface DividerSizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected DividerType dividerType;
    protected DrawableProvider drawableProvider;
    protected PaintProvider paintProvider;
    protected DividerSizeProvider dividerSizeProvider;
    /**
     * True draws the divider over the bottom of the item instead of in extra space below it.
     */
    protected boolean positionInsideItem;

    protected FlexibleDividerDecoration(Builder builder) {
        drawableProvider = builder.drawableProvider;
        paintProvider = builder.paintProvider;
        dividerSizeProvider = builder.dividerSizeProvider;
        positionInsideItem = builder.positionInsideItem;
        // When both providers are set, the paint is used and the drawable provider is ignored.
        dividerType = paintProvider != null ? DividerType.PAINT : DividerType.DRAWABLE;
    }

    /**
     * Returns the divider's rect in parent coordinates for the given child; it is called once per
     * visible child on every draw.
     */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /**
     * Fills outRect with the space to reserve around the item; it is reached only for views with a
     * valid adapter position.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views that are being removed or are not yet bound have no position, so the providers
            // are never asked about position -1.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bound = getDividerBound(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                // The provider is called for each visible child on every draw, so building a new
                // drawable here costs that much per frame.
                Drawable drawable = drawableProvider.drawable(position, parent);
                drawable.setBounds(bound);
                drawable.draw(canvas);
            } else {
                Paint paint = paintProvider.dividerPaint(position, parent);
                // The line runs from the bound's top-left to its bottom-right corner, so a
                // horizontal divider needs a bound whose top equals its bottom.
                canvas.drawLine(bound.left, bound.top, bound.right, bound.bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views without a position get no extra space.
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    /**
     * The self-referencing type parameter lets setters inherited by subclass builders return the
     * subclass type, so calls chain.
     */
    public static class Builder<T extends Builder> {
        protected final Context context;
        private DrawableProvider drawableProvider;
        private PaintProvider paintProvider;
        private DividerSizeProvider dividerSizeProvider;
        private boolean positionInsideItem;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The same drawable resource after every item.
         */
        public T drawable(int drawableResId) {
            // The drawable is resolved once and the same instance is returned for every position;
            // this works because onDraw sets its bounds and draws it before moving to the next
            // child.
            final Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
            return drawableProvider(new DrawableProvider() {
                @Override
                public Drawable drawable(int position, RecyclerView parent) {
                    return drawable;
                }
            });
        }

        @SuppressWarnings("unchecked")
        public T drawableProvider(DrawableProvider provider) {
            drawableProvider = provider;
            // The unchecked cast holds when the subclass builder names itself as T.
            return (T) this;
        }

        /**
         * A divider needs a drawable or a paint to be drawn with.
         */
        protected void checkParams() {
            // Without either provider there is nothing to draw the divider with.
            if (drawableProvider == null && paintProvider == null) {
                throw new IllegalStateException("no divider drawable or paint set");
            }
        }
    }
}
