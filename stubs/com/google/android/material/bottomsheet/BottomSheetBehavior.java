// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components,
// not served as a usable AAR here): a CoordinatorLayout behavior that keeps a sheet at the bottom
// of its parent, collapsed to the peek height or expanded to its full height, follows a vertical
// drag and tells its callbacks (addBottomSheetCallback) of each state change; setPeekHeight and
// setState move it.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, this stub has no nested scrolling, no hideable or skip-collapsed flags, no
 * half-expanded state and no animation, so each move jumps straight to its position.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;
    private int peekHeight = -1;
    private int parentHeight;
    private WeakReference<V> viewRef;
    private float lastY;
    private float downY;
    private boolean dragging;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setPeekHeight(int height) {
        // A negative height becomes 0 here, so PEEK_HEIGHT_AUTO (-1) gives no peek at all instead
        // of the library's automatic height.
        peekHeight = Math.max(0, height);
        if (state == STATE_COLLAPSED) {
            moveTo(topFor(STATE_COLLAPSED));
        }
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        // The new state is reported at once, with no STATE_SETTLING in between. STATE_HIDDEN is
        // taken without any hideable flag, whereas the library animates and refuses hidden on a
        // sheet that is not hideable.
        if (newState == STATE_EXPANDED || newState == STATE_COLLAPSED || newState == STATE_HIDDEN) {
            moveTo(topFor(newState));
        }
        setStateInternal(newState);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        viewRef = new WeakReference<>(child);
        int target = state == STATE_DRAGGING || state == STATE_SETTLING ? topFor(STATE_COLLAPSED) : topFor(state);
        child.offsetTopAndBottom(target - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
                if (!dragging && parent.isPointInChildBounds(child, (int) ev.getX(), (int) downY)
                        && Math.abs(ev.getY() - downY) > slop) {
                    dragging = true;
                    lastY = ev.getY();
                    setStateInternal(STATE_DRAGGING);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int top = (int) (child.getTop() + ev.getY() - lastY);
                    lastY = ev.getY();
                    moveTo(Math.max(topFor(STATE_EXPANDED), Math.min(parentHeight, top)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int expanded = topFor(STATE_EXPANDED);
                    int collapsed = topFor(STATE_COLLAPSED);
                    int target = Math.abs(child.getTop() - expanded) < Math.abs(child.getTop() - collapsed)
                            ? STATE_EXPANDED : STATE_COLLAPSED;
                    moveTo(topFor(target));
                    setStateInternal(target);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private int topFor(int forState) {
        V child = viewRef == null ? null : viewRef.get();
        int height = child == null ? 0 : child.getHeight();
        switch (forState) {
            case STATE_EXPANDED:
                return Math.max(0, parentHeight - height);
            case STATE_HIDDEN:
                return parentHeight;
            default:
                int peek = peekHeight >= 0 ? peekHeight : parentHeight * 9 / 16;
                return Math.max(Math.max(0, parentHeight - height), parentHeight - peek);
        }
    }

    private void moveTo(int top) {
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            return;
        }
        child.offsetTopAndBottom(top - child.getTop());
        int range = parentHeight - topFor(STATE_EXPANDED);
        float offset = range <= 0 ? 0f : (float) (topFor(STATE_COLLAPSED) - top) / range;
        for (BottomSheetCallback cb : new ArrayList<>(callbacks)) {
            cb.onSlide(child, offset);
        }
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            return;
        }
        for (BottomSheetCallback cb : new ArrayList<>(callbacks)) {
            cb.onStateChanged(child, newState);
        }
    }
}
