/*
 * Detects when a horizontal scroll has settled and reports the position to a
 * ScrollConditionListener. scrollChecker compares getScrollX with lastScrollX. While they differ,
 * it records the new value and reposts itself after checkDelay ms. Once they match, it calls
 * onScrollCheck and then the start or end callbacks that trackMode asks for.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView监听器
 */

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollConditionListener {
        void onScrollCheck();
        void onScrollAtStart();
        void onScrollAtEnd();
        void onScrollNotAtEnd();
    }

    public ScrollConditionListener scrollConditionListener;
    public int checkDelay = 100;
    public int lastScrollX;

    /**
     * Extra pixels added to the content width in the end test.
     */
    public int extraWidth = 0;//默认为0，即最后一个的右边到父view的右边即为到末尾

    /**
     * MODE_DEFAULT is 0 through default initialization; in this mode start, end and not-at-end are
     * all reported, while MODE_SCROLL_END (1) reports only the end.
     */
    public static int MODE_DEFAULT;
    public static int MODE_SCROLL_END = 1;
    public int trackMode = MODE_DEFAULT;//默认监听滚动起点或者末尾

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollConditionListner(ScrollConditionListener scrollConditionListener) {
        this.scrollConditionListener = scrollConditionListener;
    }

    public void setTrackMode(int trackMode){
        this.trackMode = trackMode;
    }

    public Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // Equality with lastScrollX means no movement since the previous check, so the scroll
            // has settled; lastScrollX starts at 0, so a first run at position 0 settles at once.
            int scrollX = getScrollX();
            int offset = lastScrollX - scrollX;
            if (offset == 0) {
                if (scrollConditionListener == null) {
                    Log.e("ScrollDebug", "BAD:listener is null");
                    return;
                }
                Log.e("ScrollDebug","listener is not null");
                scrollConditionListener.onScrollCheck();
                Rect outRect = new Rect();
                getDrawingRect(outRect);

                if(trackMode == MODE_DEFAULT){
                    if (getScrollX() == 0) {
                        scrollConditionListener.onScrollAtStart();
                    } else {
                        // The end is reached when child width plus extraWidth and both paddings
                        // equals the drawing rect's right edge, which is scrollX plus view width.
                        // For example, a 1000px child in a 400px view, with no padding or
                        // extraWidth, is at the end when scrollX is 600. The test needs a child at
                        // index 0.
                        int right = getChildAt(0).getWidth() + extraWidth+ getPaddingLeft() + getPaddingRight();
                        Log.e("ScrollDebug","right = "+ right);
                        Log.e("ScrollDebug","outRect.right = "+ outRect.right);
                        if( right == outRect.right) {
                            scrollConditionListener.onScrollAtEnd();
                        } else {
                            scrollConditionListener.onScrollNotAtEnd();
                        }
                    }
                }else if(trackMode == MODE_SCROLL_END){
                    int right = getChildAt(0).getWidth() + extraWidth+ getPaddingLeft() + getPaddingRight();
                    Log.e("ScrollDebug","right = "+ right);
                    Log.e("ScrollDebug","outRect.right = "+ outRect.right);
                    if( right == outRect.right) {
                        scrollConditionListener.onScrollAtEnd();
                    }
                }

            } else {
                // still scrolling: remember the position and check again later
                lastScrollX = getScrollX();
                CustomHorizontalScrollView.this.postDelayed(scrollChecker, checkDelay);
            }
        }
    };
}
