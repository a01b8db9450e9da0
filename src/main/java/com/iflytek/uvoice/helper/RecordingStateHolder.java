/*
 * Holds shared state in one instance created on first use: two flags, a limit and a count that
 * decrementCount never lets drop below zero.
 */
package com.iflytek.uvoice.helper;

public class RecordingStateHolder {
    public static RecordingStateHolder instance;
    public boolean isActivity;
    public int record_count;
    public int record_limit;
    public boolean isReady;

    public static RecordingStateHolder getInstance() {
        if (instance == null) {
            instance = new RecordingStateHolder();
        }
        return instance;
    }

    public boolean hasPending() {
        return this.record_count > 0;
    }

    public boolean isActive() {
        return this.isActivity;
    }

    public boolean isReady() {
        return this.isReady;
    }

    /**
     * Clamps at zero: a count of 0 becomes -1 and is reset to 0, so hasPending stays false.
     */
    public void decrementCount() {
        this.record_count--;
        if (this.record_count < 0) {
            this.record_count = 0;
        }
    }
}
