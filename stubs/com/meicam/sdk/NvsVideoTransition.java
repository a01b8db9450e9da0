// Stand-in for the video engine SDK's video transition (com.meicam.sdk.NvsVideoTransition): a builtin name or an
// asset package id, and a duration in microseconds.
package com.meicam.sdk;

public class NvsVideoTransition {
    public static final int VIDEO_TRANSITION_TYPE_BUILTIN = 0;
    public static final int VIDEO_TRANSITION_TYPE_PACKAGE = 1;

    private final int type;
    private final String id;
    private long duration = 1000000;

    NvsVideoTransition(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getVideoTransitionType() {
        return type;
    }

    public String getBuiltinVideoTransitionName() {
        return type == VIDEO_TRANSITION_TYPE_BUILTIN ? id : "";
    }

    public String getVideoTransitionPackageId() {
        return type == VIDEO_TRANSITION_TYPE_PACKAGE ? id : "";
    }

    public void setVideoTransitionDuration(long duration, int mode) {
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public long getVideoTransitionDuration() {
        return duration;
    }
}
