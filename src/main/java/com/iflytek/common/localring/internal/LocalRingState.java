/*
 * Holds a process-wide on/off flag, false until something sets it.
 */
package com.iflytek.common.localring.internal;

/**
 * 本地铃声功能的开关状态，默认关闭
 */
public class LocalRingState {

    public static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
