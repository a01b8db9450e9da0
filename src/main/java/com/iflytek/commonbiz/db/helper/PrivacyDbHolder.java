/*
 * Opens the privacy database once on first use and keeps its session. The first call opens a
 * writable database named privacy_db, wraps it in a session and then asks the upgrade controller
 * to run any pending upgrade. The context argument is only used by that first call.
 */
package com.iflytek.commonbiz.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.commonbiz.db.PrivacyDbMaster;
import com.iflytek.commonbiz.db.PrivacyDbSession;
import com.iflytek.commonbiz.db.upgrade.DbUpgradeController;

public class PrivacyDbHolder {

    public static volatile PrivacyDbSession database;

    public static PrivacyDbSession getDatabase(Context context) {
        if (database == null) {
            synchronized (PrivacyDbHolder.class) {
                if (database == null) {
                    SQLiteDatabase writableDatabase = new PrivacyDbMaster.DropAllOpenHelper(
                            context, "privacy_db", null).getWritableDatabase();
                    database = new PrivacyDbMaster(writableDatabase)
                            .newSession();
                    DbUpgradeController.getInstance().doUpgrade2();
                }
            }
        }
        return database;
    }
}
