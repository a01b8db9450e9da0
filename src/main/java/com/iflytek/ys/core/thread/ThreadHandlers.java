/*
 * Shares two handlers through a lazily built singleton: one bound to the main looper and one bound
 * to a single background thread named TaskRunner.
 */
package com.iflytek.ys.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandlers {
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler backgroundHandler;

    /**
     * Synchronized on the class, so concurrent first calls create only one TaskRunner thread;
     * later calls return the cached handler, and that thread is never quit here.
     */
    public synchronized static Handler getBackgroundHandler() {
        Handler backgroundHandler = Holder.INSTANCE.backgroundHandler;

        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("TaskRunner");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
            Holder.INSTANCE.backgroundHandler = backgroundHandler;
        }
        return backgroundHandler;
    }

    public synchronized static Handler getMainHandler() {
        return Holder.INSTANCE.mainHandler;
    }

    public ThreadHandlers() {
    }

    /**
     * Loading this holder class builds INSTANCE, and with it the main handler, on first use.
     */
    public static class Holder {
        public static ThreadHandlers INSTANCE = new ThreadHandlers();
    }
}
