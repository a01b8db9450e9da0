/*
 * Lazily creates one shared sync helper and one shared async helper for privacy records, using
 * double-checked locking on volatile fields so concurrent first calls build each helper only once.
 * The sync helper gets the application context from AppContextHolder.
 */
package com.iflytek.commonbiz.db.helper;

import com.iflytek.commonbiz.AppContextHolder;

public class DbHelperFactory {
    public static volatile SyncInfoDbHelper syncInfoDbHelper;
    public static volatile AsyncInfoDbHelper asyncInfoDbHelper;

    public static AsyncInfoDbHelper getAsyncInfoDbHelper() {
        if (asyncInfoDbHelper == null) {
            synchronized (DbHelperFactory.class) {
                if (asyncInfoDbHelper == null) {
                    asyncInfoDbHelper = new AsyncInfoDbHelper();
                }
            }
        }
        return asyncInfoDbHelper;
    }

    public static SyncInfoDbHelper getSyncInfoDbHelper() {
        if (syncInfoDbHelper == null) {
            synchronized (DbHelperFactory.class) {
                if (syncInfoDbHelper == null) {
                    syncInfoDbHelper = new SyncInfoDbHelper(AppContextHolder.getAppContext());
                }
            }
        }
        return syncInfoDbHelper;
    }

}
