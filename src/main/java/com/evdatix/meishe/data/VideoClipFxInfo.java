package com.evdatix.meishe.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The filter on clip srcClipIndex: a builtin effect named by fxId (FXMODE_BUILTIN) or a packaged
 * one whose package id is fxId, at fxIntensity (0..1). An empty id means no filter. The key frames
 * map a timestamp (microseconds) to the intensity at that time. Two infos are equal when they put
 * the same filter at the same intensity on the same clip.
 */
public class VideoClipFxInfo {
    public static final int FXMODE_BUILTIN = 0;
    public static final int FXMODE_PACKAGE = 1;

    private int srcClipIndex = -1;
    private String fxId;
    private int fxMode = FXMODE_BUILTIN;
    private float fxIntensity = 1.0f;
    private Map<Long, Double> keyFrameInfoMap;

    public int getSrcClipIndex() {
        return srcClipIndex;
    }

    public void setSrcClipIndex(int srcClipIndex) {
        this.srcClipIndex = srcClipIndex;
    }

    public String getFxId() {
        return fxId;
    }

    public void setFxId(String fxId) {
        this.fxId = fxId;
    }

    public int getFxMode() {
        return fxMode;
    }

    public void setFxMode(int fxMode) {
        this.fxMode = fxMode;
    }

    public float getFxIntensity() {
        return fxIntensity;
    }

    public void setFxIntensity(float fxIntensity) {
        this.fxIntensity = fxIntensity;
    }

    public Map<Long, Double> getKeyFrameInfoMap() {
        return keyFrameInfoMap;
    }

    public void setKeyFrameInfoMap(Map<Long, Double> keyFrameInfoMap) {
        this.keyFrameInfoMap = keyFrameInfoMap;
    }

    public VideoClipFxInfo copySelf() {
        VideoClipFxInfo info = new VideoClipFxInfo();
        info.srcClipIndex = srcClipIndex;
        info.fxId = fxId;
        info.fxMode = fxMode;
        info.fxIntensity = fxIntensity;
        info.keyFrameInfoMap = keyFrameInfoMap == null ? null : new HashMap<>(keyFrameInfoMap);
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoClipFxInfo)) return false;
        VideoClipFxInfo other = (VideoClipFxInfo) o;
        return srcClipIndex == other.srcClipIndex && fxMode == other.fxMode
                && Float.compare(fxIntensity, other.fxIntensity) == 0 && Objects.equals(fxId, other.fxId)
                && Objects.equals(keyFrameInfoMap, other.keyFrameInfoMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(srcClipIndex, fxId, fxMode, fxIntensity, keyFrameInfoMap);
    }
}
