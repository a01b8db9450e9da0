/*
 * Scrolls a column of generated text items vertically by finger drag and by fling. onTouchEvent
 * tracks one active pointer, waits for the touch slop before dragging, and on release hands the
 * measured velocity to FlingRunnable, which runs an OverScroller on animation frames. Drag moves
 * and fling steps both pass through clampedScrollBy, which keeps the scroll offset inside the
 * content that onLayout lays out. The scrollState field links the parts: changing to any state
 * other than settling stops a running fling.
 */
package com.evdatix.clip.widget.draft;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

public class CustomScrollView extends ViewGroup {
    public final FlingRunnable flingRunnable;
    public Context context;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public int scrollState = SCROLL_STATE_IDLE;
    public int touchSlop;
    public int activePointerId = -1;
    public int lastTouchY;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public VelocityTracker velocityTracker;


    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flingRunnable = new FlingRunnable();
        init(context);

    }

    // Quintic ease-out curve used for fling deceleration.
    public static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // With t shifted to t - 1, the curve gives 0 at t = 0, 1 at t = 1 and already 0.96875
            // at t = 0.5, so most of the distance is covered early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public static Interpolator getScrollInterpolator() {
        return scrollInterpolator;
    }

    public static void scrollInternal(CustomScrollView customScrollView, int dx, int dy) {
        customScrollView.clampedScrollBy(dx, dy);
    }

    public static void applyScrollState(CustomScrollView customScrollView, int scrollState) {
        customScrollView.setScrollState(scrollState);
    }

    /**
     * Moves the view by the difference between successive scroller positions each frame; the
     * running and repostPending flags let several schedule() calls made during run() turn into a
     * single post in endRun().
     */
    public class FlingRunnable implements Runnable {
        public int lastScrollY = 0;
        public boolean running = false;
        public boolean repostPending = false;
        public OverScroller scroller;

        public FlingRunnable() {
            scroller = new OverScroller(CustomScrollView.this.getContext(),
                    getScrollInterpolator());
        }

        public final void beginRun() {
            repostPending = false;
            running = true;
        }

        public final void endRun() {
            running = false;
            if (repostPending) {
                schedule();
            }
        }

        public void fling(int velocityY) {
            // The scroller starts at 0, so lastScrollY must restart at 0 for the first step's
            // delta to be the real distance.
            lastScrollY = 0;
            applyScrollState(CustomScrollView.this, CustomScrollView.SCROLL_STATE_SETTLING);
            // Bounds are left unlimited so the scroller never stops at an edge; edges come from
            // clampedScrollBy, and once the view sits at an edge each remaining step is clamped to
            // zero until the scroller finishes.
            scroller.fling(0, 0, 0, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
            schedule();
        }

        @Override
        public void run() {
            beginRun();
            OverScroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            if (more) {
                int currY = scroller.getCurrY();
                // Example: positions 0, 120 and 200 over three frames scroll by 120 and then by
                // 80.
                int dy = currY - lastScrollY;
                lastScrollY = currY;
                scrollInternal(CustomScrollView.this, 0, dy);
                schedule();
            }
            endRun();
        }

        public void stop() {
            removeCallbacks(this);
            scroller.abortAnimation();
        }

        // Posts to the next animation frame, or defers the repost while run() is executing.
        public void schedule() {
            if (running) {
                repostPending = true;
            } else {
                // Removing first keeps at most one pending post of this runnable.
                removeCallbacks(this);
                ViewCompat.postOnAnimation(CustomScrollView.this, this);
            }
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        // Idle and dragging both stop the fling, so a touch-down or a new drag cancels the
        // momentum while settling keeps it.
        if (state != SCROLL_STATE_SETTLING) {
            flingRunnable.stop();
        }

    }

    /**
     * 更新当前滚动的值。
     * 这之中包含了限制，看起来是不能滚出边界的。
     */
    public final void clampedScrollBy(int dx, int dy) {
        Rect r = new Rect();
        // Visible size comes from the part of the view shown on screen, not its measured size, so
        // clipping by a parent changes the limits.
        getGlobalVisibleRect(r);
        int aviewwidth = r.width();
        int aviewheight = r.height();
        int nowscrollx = getScrollX();
        int nowscrolly = getScrollY();

        // Right and bottom edges: the move is shortened so the content's end stops at the visible
        // edge; with contentHeight 20380, visible height 2000, scrollY 18000 and dy 500, dy
        // becomes 380.
        if (contentWidth - nowscrollx - dx < aviewwidth) {
            dx = contentWidth - nowscrollx - aviewwidth;
        }

        // The left clamp runs after the right one, so when content is narrower than the view it
        // wins and scrollX stays at 0.
        if (-nowscrollx - dx > 0) {
            dx = -nowscrollx;
        }

        if (contentHeight - nowscrolly - dy < aviewheight) {
            dy = contentHeight - nowscrolly - aviewheight;
        }

        // Top edge: scrollY 100 with dy -300 becomes dy -100, landing at 0.
        if (nowscrolly + dy < 0) {
            dy = -nowscrolly;
        }
        scrollBy(dx, dy);
    }

    public final void init(Context context) {
        this.context = context;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public final void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays out 20 half-screen-tall items with 20 px gaps, added on the first pass and reused on
        // later ones, and contentWidth and contentHeight only ever grow to cover them. With
        // screenHeight 2000 the last item ends at 19 * 1020 + 1000 = 20380.
        int ctop = 0;
        for (int i = 0; i < 20; i++) {
            int cleft = 0;
            int cright = cleft + screenWidth;
            int cbottom = ctop + screenHeight / 2;
            if (cbottom>contentHeight){
                contentHeight = cbottom;
            }
            if (cright>contentWidth){
                contentWidth = cright;
            }
            // Children are created once in index order, so on later passes getChildAt returns the
            // same items and only their bounds are set again.
            TextView tv = (TextView) getChildAt(i);
            if (tv == null) {
                tv = new TextView(context);
                if(i%2==0){
                    tv.setBackgroundColor(Color.CYAN);
                }else{
                    tv.setBackgroundColor(Color.GREEN);
                }
                tv.setText("item:"+i);
                addView(tv);
            }
            tv.layout(0,ctop,cright,cbottom);
            ctop = cbottom + 20;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventAddedToVelocityTracker = false;
        if (velocityTracker==null){
            velocityTracker = VelocityTracker.obtain();
        }
        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);
        final MotionEvent vtev = MotionEvent.obtain(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setScrollState(SCROLL_STATE_IDLE);
                // A new gesture starts from the first pointer; adding 0.5f rounds the position to
                // the nearest pixel.
                activePointerId = event.getPointerId(0);
                lastTouchY = (int) (event.getY() + 0.5f);
            }
            break;
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // A newly added finger becomes the one that drives scrolling.
                activePointerId = event.getPointerId(actionIndex);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(activePointerId);
                // An unknown active pointer leaves the event unconsumed and skips the velocity
                // tracker update.
                if (index < 0) {
                    Log.e("ScrollDemo",
                            "Error processing scroll; pointer index for id " + activePointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }
                final int y = (int) (event.getY(index) + 0.5f);
                // Positive dy means the finger moved up and the content scrolls toward its end.
                int dy = lastTouchY - y;
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    boolean startScroll = false;
                    // Before dragging, dy is measured from the down point because lastTouchY is
                    // not updated yet; the slop is subtracted so the content does not jump, e.g.
                    // slop 8 and dy 20 scroll only 12.
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0) {
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }
                        startScroll = true;
                    }
                    if (startScroll) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    lastTouchY = y;
                    clampedScrollBy(0, dy);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // The release event is added before computing velocity so its position counts; the
                // flag keeps it from being added a second time below.
                velocityTracker.addMovement(vtev);
                eventAddedToVelocityTracker = true;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Velocity is in pixels per second, capped at maxFlingVelocity, and negated so an
                // upward swipe gives a positive fling toward the content's end.
                final float yvel = -VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                Log.i("ScrollDemo","速度取值："+yvel);
                float targetvel = 0;
                // Speeds under minFlingVelocity go straight to idle instead of flinging.
                if (Math.abs(yvel) < minFlingVelocity) {
                    targetvel = 0;
                } else {
                    targetvel = Math.max(-maxFlingVelocity, Math.min(yvel, maxFlingVelocity));
                }
                if (targetvel != 0) {
                    flingRunnable.fling((int) targetvel);
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                resetVelocityTracker();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                resetVelocityTracker();
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = actionIndex;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // The replacement is the other of the first two pointers, so a pointer at
                    // index 2 or higher is never chosen.
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchY = (int) (event.getY(newPointerIndex) + 0.5f);
                }
            }
            break;

        }
        if (!eventAddedToVelocityTracker) {
            // Events other than the release reach the tracker here through the copy made at the
            // top, which is then recycled.
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return true;
    }
}
