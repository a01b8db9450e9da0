// Stand-in for the video engine SDK's video effect (com.meicam.sdk.NvsVideoFx): a builtin effect name or an asset
// package id, its filter intensity and the named parameters set on it (kept, not rendered).
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class NvsVideoFx {
    public static final int VIDEO_FX_TYPE_BUILTIN = 0;
    public static final int VIDEO_FX_TYPE_PACKAGE = 1;

    private final int type;
    private final String id;
    private float filterIntensity = 1f;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, TreeMap<Long, Double>> keyFrames = new HashMap<>();
    private final Map<String, Object> attachments = new HashMap<>();

    NvsVideoFx(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getVideoFxType() {
        return type;
    }

    public String getBuiltinVideoFxName() {
        return type == VIDEO_FX_TYPE_BUILTIN ? id : "";
    }

    public String getVideoFxPackageId() {
        return type == VIDEO_FX_TYPE_PACKAGE ? id : "";
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    /** The value last set under name; 0 when none was set. */
    public double getFloatVal(String name) {
        Object value = values.get(name);
        return value instanceof Double ? (Double) value : 0;
    }

    public void setFloatVal(String name, double value) {
        values.put(name, value);
    }

    /** A key frame: the value the parameter takes at that time (microseconds). */
    public void setFloatValAtTime(String name, double value, long time) {
        keyFrames.computeIfAbsent(name, k -> new TreeMap<>()).put(time, value);
    }

    public void setBooleanVal(String name, boolean value) {
        values.put(name, value);
    }

    public void setArbDataVal(String name, Object value) {
        values.put(name, value);
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }
}
