/*
 * Adds timed auto-advance and swipe and tap handling to EnViewAnimator. A Handler message calls
 * showNext and re-posts itself every flipInterval ms while flipping is set. updateFlipping starts
 * or stops that loop from started, windowVisible and screenOn, which are changed by startFlipping
 * and stopFlipping, window visibility and detach, and a screen broadcast receiver. With touch
 * enabled, the container takes touches from its children and feeds them to a GestureDetector whose
 * listener turns a horizontal drag into one flip and an unpressed tap into a click report.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;

import com.iflytek.controlview.R;

@RemoteViews.RemoteView
public class EnViewFlipper extends EnViewAnimator {

    /**
     * 自动翻页间隔（毫秒）
     */
    public int flipInterval = 3000;
    /**
     * Read only in onAttachedToWindow, so it must be set before attaching to start flipping there.
     */
    public boolean autoStart = false;
    public boolean touchEnabled = true;
    public GestureDetector gestureDetector;

    // Whether auto flipping is currently running
    public boolean flipping = false;
    public boolean started = false; // The boolean to record whether start

    /*
     * Auto flipping keeps running only while the window is visible, flipping
     * is started and the screen is on
     */
    public boolean windowVisible = false;
    /**
     * Starts true; after screen off it is set true again only on ACTION_USER_PRESENT, so flipping
     * resumes once the user is present rather than when the screen turns on.
     */
    public boolean screenOn = true;

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                pauseForScreen();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                updateFlipping(false, false);
            }
        }
    };

    /**
     * Each message 1 shows the next child and schedules another after flipInterval, so the loop
     * ends when flipping is false or the message is removed.
     */
    public final Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (flipping) {
                        showNext(true);
                        Message newMsg = obtainMessage(1);
                        sendMessageDelayed(newMsg, flipInterval);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public EnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnViewFlipper, 0, 0);
        if (a != null) {
            this.touchEnabled = a.getBoolean(R.styleable.EnViewFlipper_en_hand_touch_event, true);
            a.recycle();
        }
        if (touchEnabled) {
            gestureDetector = new GestureDetector(context, new FlipGestureListener());
        }
    }

    public void stopFlipping() {
        started = false;
        pauseForScreen();
    }

    public final void pauseForScreen() {
        // Each caller clears started, screenOn or windowVisible first, so this call cancels the
        // pending tick rather than starting the loop.
        updateFlipping(true, false);
    }

    public final void updateFlipping(boolean pauseFlip, boolean direct) {
        // The loop starts only on the change into all three conditions being true and stops only
        // on the change out; calls that change nothing do nothing. On start the current child is
        // shown at once, with pauseFlip as the animate flag, and the first advance comes
        // flipInterval ms later, 3000 by default.
        if (windowVisible && started && screenOn) {
            if (!flipping) {
                flipHandler.removeMessages(1);
                displayChild(displayedChild, pauseFlip, direct);
                Message msg = flipHandler.obtainMessage(1);
                flipHandler.sendMessageDelayed(msg, flipInterval);
                flipping = true;
            }
        } else {
            if (flipping) {
                flipHandler.removeMessages(1);
                flipping = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Passing flipHandler makes onReceive run on that handler's thread; this registration is
        // paired with the unregister in onDetachedFromWindow.
        getContext().registerReceiver(screenReceiver, intentFilter, null, flipHandler);
        if (autoStart) startFlipping();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisible = false;
        // Drops every pending tick; pauseForScreen then clears flipping because windowVisible is
        // now false.
        flipHandler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(screenReceiver);
        pauseForScreen();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(EnViewFlipper.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(EnViewFlipper.class.getName());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down, up, move and cancel are intercepted so children never get them and each gesture
        // reaches onTouchEvent; other actions, such as secondary-pointer ones, go to FrameLayout's
        // default.
        if (touchEnabled) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    return true;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled && gestureDetector != null) {
            ViewParent parent = getParent();
            // Stops ancestors from intercepting the rest of this gesture so horizontal drags reach
            // the detector.
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            return gestureDetector.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == View.VISIBLE;
        updateFlipping(false, false);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 分发点击事件给上层即可.
     */
    public final boolean dispatchChildClick() {
        if (listener == null) return false;
        return listener.onChildClicked(getChildAt(displayedChild), displayedChild);
    }

    public void startFlipping() {
        started = true;
        updateFlipping(false, false);
    }

    /**
     * Per-gesture flags: scrolled limits each drag to one flip, and pressed stops a tap from
     * counting as a click after a show-press or long press.
     */
    public class FlipGestureListener implements GestureDetector.OnGestureListener {
        public boolean scrolled = false;
        public boolean pressed = false;

        @Override
        public boolean onDown(MotionEvent e) {
            scrolled = false;
            pressed = false;
            Log.e("jdoe", "onShowDown");
            // Returning true from onDown lets the detector report the rest of the gesture.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            pressed = true;
            Log.e("jdoe", "onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scrolled) return true;
            float horizontalPrimaty = e2.getX() - e1.getX();
            float verticalPrimary = e2.getY() - e1.getY();
            // A drag flips once its horizontal distance from the down point exceeds both the
            // vertical distance and 10 px: dx -40, dy 5 shows the next child, and dx +30 shows the
            // previous one.
            if (Math.abs(horizontalPrimaty) > Math.abs(verticalPrimary) && Math.abs(horizontalPrimaty) > 10) {
                if (horizontalPrimaty > 0) {
                    showPrevious();
                } else {
                    showNext(false);
                }

                // While auto flipping, the pending tick is replaced so the next automatic advance
                // waits a full interval after the manual one.
                if (flipping) {
                    flipHandler.removeMessages(1);
                    Message msg = flipHandler.obtainMessage(1);
                    flipHandler.sendMessageDelayed(msg, flipInterval);
                }
                scrolled = true;
                return true;
            }
            // Mostly vertical or short drags are left unhandled.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            pressed = true;
            Log.e("jdoe", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.e("jdoe", "onSingleTapUp");
            if (!pressed) {
                return dispatchChildClick();
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
