package com.evdatix.meishe.utils;

/**
 * Export settings for compiling a timeline. A bitrate of 0 leaves the engine's own bitrate; the
 * device's hardware encoder is used unless disabled.
 */
public final class ParameterSettingValues {
    private static final ParameterSettingValues INSTANCE = new ParameterSettingValues();

    /** In Mbps. */
    private double compileBitrate = 0;
    private boolean disableDeviceEncoder = false;

    private ParameterSettingValues() {
    }

    public static ParameterSettingValues instance() {
        return INSTANCE;
    }

    public double getCompileBitrate() {
        return compileBitrate;
    }

    public boolean disableDeviceEncorder() {
        return disableDeviceEncoder;
    }
}
