/*
 * Tracks whether the app has any started activity by counting lifecycle start and stop events once
 * registered as activity lifecycle callbacks, and tells listeners when that turns on or off.
 * Listeners receive false on the first foreground entry and true on later ones.
 */
package com.iflytek.account.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static ForegroundTracker instance;
    public int mActivityCount;
    public boolean bForeground;
    public boolean bFirst;
    public List<ForegroundListener> mListeners = new ArrayList<>();

    public interface ForegroundListener {
        void onForegroundChanged(boolean first);

        void onBackground();
    }

    public static synchronized ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    public void addListener(ForegroundListener l) {
        // Null listeners and ones already added, compared by equals, are ignored.
        if (l != null && !this.mListeners.contains(l)) {
            this.mListeners.add(l);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.mActivityCount++;
        // Notifies only on the change from background, so starting a second activity while in the
        // foreground sends nothing.
        if (!this.bForeground) {
            this.bForeground = true;
            for (ForegroundListener l : this.mListeners) {
                l.onForegroundChanged(this.bFirst);
            }
        }
        // Set after notifying, which is why the first foreground entry passes false.
        if (!this.bFirst) {
            this.bFirst = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.mActivityCount--;
        // Fires on each stop that leaves the count at or below zero.
        if (this.mActivityCount <= 0) {
            this.bForeground = false;
            for (ForegroundListener l : this.mListeners) {
                l.onBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
