package com.iflytek.uvoice.utils;

import com.iflytek.uvoice.AppInitializer;

/**
 * Whether the app has gone through its start-up (the splash screen's initApp). A screen recreated
 * by the system in a fresh process before that finishes at once.
 */
public final class LifecycleChecker {
    private LifecycleChecker() {
    }

    public static boolean isReady() {
        return AppInitializer.getInstance().initialized;
    }
}
