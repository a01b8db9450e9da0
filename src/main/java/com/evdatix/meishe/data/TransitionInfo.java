/*
 * Describes one transition slot as a value: which clip it follows, the id and how to read it, and
 * how long it lasts, plus the engine transition object it was applied as. copySelf duplicates all
 * five fields, while equals and hashCode compare only the first four, so two infos that differ
 * only in the engine object count as the same.
 */
package com.evdatix.meishe.data;

import com.meicam.sdk.NvsVideoTransition;

/**
 * The transition after clip srcClipIndex: a builtin one named by transitionId, or a packaged one
 * whose package id is transitionId. An empty id means no transition. The interval is in
 * microseconds. Two infos are equal when they would put the same transition on the same clip.
 */
public class TransitionInfo {
    public static final int TRANSITIONMODE_BUILTIN = 0;
    public static final int TRANSITIONMODE_PACKAGE = 1;

    private int srcClipIndex = -1;
    private String transitionId = "";
    private int transitionMode = TRANSITIONMODE_BUILTIN;
    /**
     * Defaults to 1,000,000 microseconds, one second.
     */
    private long transitionInterval = 1000000L;
    private NvsVideoTransition videoTransition;

    public int getSrcClipIndex() {
        return srcClipIndex;
    }

    public void setSrcClipIndex(int srcClipIndex) {
        this.srcClipIndex = srcClipIndex;
    }

    public String getTransitionId() {
        // A null id set through setTransitionId reads back as empty, so equals and hashCode treat
        // null and empty as the same id.
        return transitionId == null ? "" : transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public int getTransitionMode() {
        return transitionMode;
    }

    public void setTransitionMode(int transitionMode) {
        this.transitionMode = transitionMode;
    }

    public long getTransitionInterval() {
        return transitionInterval;
    }

    public void setTransitionInterval(long transitionInterval) {
        this.transitionInterval = transitionInterval;
    }

    public NvsVideoTransition getVideoTransition() {
        return videoTransition;
    }

    public void setVideoTransition(NvsVideoTransition videoTransition) {
        this.videoTransition = videoTransition;
    }

    public TransitionInfo copySelf() {
        TransitionInfo info = new TransitionInfo();
        info.srcClipIndex = srcClipIndex;
        info.transitionId = transitionId;
        info.transitionMode = transitionMode;
        info.transitionInterval = transitionInterval;
        // The engine object is shared, not duplicated; both infos refer to the same transition.
        info.videoTransition = videoTransition;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransitionInfo)) return false;
        TransitionInfo other = (TransitionInfo) o;
        return srcClipIndex == other.srcClipIndex && transitionMode == other.transitionMode
                && transitionInterval == other.transitionInterval
                && getTransitionId().equals(other.getTransitionId());
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier; the interval is added as a long and
        // the cast to int keeps only the low 32 bits of the sum. For example index 0, mode 0,
        // empty id (hash 0) and interval 1000000 give 1000000.
        return (int) (31 * (31 * (31 * srcClipIndex + transitionMode) + getTransitionId().hashCode())
                + transitionInterval);
    }
}
