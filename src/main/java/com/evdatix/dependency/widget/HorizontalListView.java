/*
 * Shows every adapter item as a child view in one row and scrolls that row sideways. setAdapter
 * and each data change go through rebuild, which recreates all children from the adapter. Drags
 * from the gesture detector change scrollOffset through scrollTo, and onLayout shifts every child
 * left by that amount. Taps are matched against child bounds and reported as item clicks with the
 * adapter's id.
 */
package com.evdatix.dependency.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. It keeps one child per adapter item (meant
 * for short lists), so child i is item i. A tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; scrollTo keeps it between 0 and the content width minus the
     * view width.
     */
    private int scrollOffset;
    private final GestureDetector gestures;
    /**
     * Any change or invalidation recreates all children, and scrollOffset is left as it is until
     * the next scrollTo clamps it.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent claim the down event, so this view goes
                // on to receive the move and up events of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and moves the content left.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only x is tested because children span the layout height from the top padding,
                // and child i is adapter item i, so i is also the item id index.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detach from the old adapter so its changes no longer rebuild this view, then start the
        // new content unscrolled.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        scrollOffset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at this position starts at the left edge. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) scrollTo(scrollOffset + getChildAt(position).getLeft());
    }

    private void rebuild() {
        // The in-layout add and remove calls skip a layout request per child, and a single
        // requestLayout follows at the end.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means each item gets a fresh view on every rebuild.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Items without their own params take their natural width and the full height.
                if (params == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Uses measured widths, so it is meaningful only after a measure pass. Example: children 120,
     * 150 and 200 wide in a 300-wide view give a limit of 170; an offset of 250 becomes 170 and a
     * negative one becomes 0. When content is narrower than the view the limit is negative and the
     * result is 0.
     */
    private void scrollTo(int offset) {
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) content += getChildAt(i).getMeasuredWidth();
        scrollOffset = Math.max(0, Math.min(offset, content - getWidth()));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children may be as tall as the parent allows, or unlimited when the parent gives no
        // height limit.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each child reports its natural width, which onLayout and
            // scrollTo use.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // An exact height is kept; otherwise the view is as tall as its tallest child plus
        // vertical padding.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : tallest + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children sit edge to edge from the left padding; with a scroll of 170 the first child
        // starts 170 pixels left of the padding.
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets every event first; the base handling runs only when it does
        // not consume one.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
