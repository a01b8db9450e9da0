/*
 * Forwards a click to onSingleClick only when more than interval milliseconds have passed since
 * the last forwarded click.
 */
package com.iflytek.common.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    /** 防抖时间间隔 (ms) */
    public long interval = 2000;
    public long lastClickTime;

    public ThrottledClickListener(long interval) {
        this.interval = interval;
    }

    /**
     * 是否已超过防抖间隔
     */
    public final boolean isIntervalElapsed() {
        boolean isElapsed = false;
        // lastClickTime starts at 0, so the first click always passes. Rejected clicks do not
        // reset the timer: with interval 2000, clicks at t, t+1500 and t+2100 forward the first
        // and third.
        if (System.currentTimeMillis() - lastClickTime > interval) {
            isElapsed = true;
            lastClickTime = System.currentTimeMillis();
        }

        return isElapsed;
    }

    @Override
    public void onClick(View v) {
        if (isIntervalElapsed()) {
            onSingleClick(v);
        }
    }

    /**
     * 点击回调
     */
    public abstract void onSingleClick(View v);
}
