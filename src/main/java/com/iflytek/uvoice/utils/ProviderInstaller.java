package com.iflytek.uvoice.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds back the content providers of the manifest until the privacy policy is agreed: init runs
 * in attachBaseContext, before the system installs them, and takes them out of the process's bind
 * data; installProviders installs the held ones once. Where the bind data can't be reached nothing
 * is held, and the system installs the providers as usual.
 */
public final class ProviderInstaller {
    private static List<Object> heldProviders;

    private ProviderInstaller() {
    }

    public static synchronized void init() throws Exception {
        Object thread = currentActivityThread();
        Field boundField = thread.getClass().getDeclaredField("mBoundApplication");
        boundField.setAccessible(true);
        Object bindData = boundField.get(thread);
        if (bindData == null) {
            return;
        }
        Field providersField = bindData.getClass().getDeclaredField("providers");
        providersField.setAccessible(true);
        List<Object> providers = (List<Object>) providersField.get(bindData);
        if (providers != null && !providers.isEmpty()) {
            heldProviders = new ArrayList<>(providers);
            providers.clear();
        }
    }

    public static synchronized void installProviders(Context app) {
        if (heldProviders == null || app == null) {
            return;
        }
        List<Object> providers = heldProviders;
        heldProviders = null;
        try {
            Object thread = currentActivityThread();
            Method install = thread.getClass().getDeclaredMethod("installContentProviders", Context.class, List.class);
            install.setAccessible(true);
            install.invoke(thread, app, providers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object currentActivityThread() throws Exception {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Method current = cls.getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        return current.invoke(null);
    }
}
