package com.iflytek.uvoice.utils;

import android.app.Activity;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.commonbiz.upgrade.UpdateManager;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.AppUpgradeHelper;

/**
 * Runs the app's upgrade check through one UpdateManager, which shows the upgrade dialog and
 * downloads the package.
 */
public final class UpgradeHelper {
    private static UpgradeHelper instance;
    private UpdateManager updateManager;

    private UpgradeHelper() {
    }

    public static synchronized UpgradeHelper getInstance() {
        if (instance == null) {
            instance = new UpgradeHelper();
        }
        return instance;
    }

    /** The check at start: silent, so only an available upgrade is shown. */
    public void checkUpgrade(Activity activity, UpdateManager.UpdateCallback callback) {
        checkUpgradeWithOptions(activity, true, false, callback);
    }

    /**
     * silent and background keep the failure toasts away (see AppUpgradeHelper).
     */
    public void checkUpgradeWithOptions(Activity activity, boolean silent, boolean background,
                                        UpdateManager.UpdateCallback callback) {
        if (updateManager == null) {
            updateManager = new UpdateManager(activity.getString(R.string.app_name),
                    FolderMgr.getInstance().getCacheDir());
        }
        updateManager.setAppContext(activity.getApplicationContext());
        updateManager.init(activity, new AppUpgradeHelper(activity, silent, background), callback);
    }
}
