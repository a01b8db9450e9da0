/*
 * After the splash screen, requests phone-state permission, refreshing app info if granted or
 * opening settings if permanently denied.
 */
package com.iflytek.uvoice.res;

import android.Manifest;

import java.util.List;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.res.splash.SplashManager;

class HometabActivity$1 implements SplashManager.Callback {

    /**
     * Must hold the activity before onSplashFinished runs, since the request and the settings jump
     * both use it.
     */
    HometabActivity activity;

    @Override
    public void onSplashFinished() {
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // With a single permission requested, the all flag adds nothing here.
                        com.iflytek.domain.config.AppInfo.getInstance().refresh();
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // A plain denial does nothing.
                        if(never) {
                            XXPermissions.gotoPermissionSettings(activity, true);
                        }
                    }
                });
    }
}
