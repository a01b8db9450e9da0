/*
 * Starts an app upgrade check by sending an AppUpgradeRequest with itself as the callback. It then
 * turns the server reply into an upgrade type, stores the reply on the application's data helper
 * and passes the type to the inherited listener. The silent and background flags decide whether
 * failures appear as toasts, and silent also changes how server value 3 is mapped.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.commonbiz.upgrade.UpdateChecker;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.request.config.AppUpgradeRequest;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;

/**
 * Describe: App升级帮助类
 */

public class AppUpgradeHelper extends UpdateChecker implements ResultCallback {
    /**
     * Kept as a field so the request in flight stays referenced after doCheck returns; each
     * doCheck call replaces it with a new request.
     */
    public AppUpgradeRequest upgradeRequest;
    public boolean silent;
    public boolean background;

    public AppUpgradeHelper(Context context, boolean silent, boolean background) {
        super(context);
        this.silent = silent;
        this.background = background;
    }

    @Override
    public void doCheck() {
        upgradeRequest = new AppUpgradeRequest(this);
        upgradeRequest.start(context);
    }

    @Override
    public void onResult(BaseHttpResult result, int what) {
        // Codes 1 and 2 are both treated as network failures with the same toast; any other code
        // falls through, and the result is cast to App_upgradeResult.
        if (what == 1) {
            // A toast appears only when neither silent nor background is set.
            if (!(silent || background)) {
                showToast(context.getString(R.string.tip_validate_network));
            }
            return;
        } else if (what == 2) {
            if (!(silent || background)) {
                showToast(context.getString(R.string.tip_validate_network));
            }
            return;
        }

        App_upgradeResult res = (App_upgradeResult) result;
        if (res.requestSuccess()) {
            // Values 0 to 2 pass through unchanged, and any other value leaves 0. Value 3 becomes
            // 2 only for a non-silent check, so is_need_upgrade 3 with silent true reports type 0.
            int upgradeType = 0;
            switch (res.is_need_upgrade) {
                case 0:
                    upgradeType = 0;
                    break;
                case 1:
                    upgradeType = 1;
                    break;
                case 2:
                    upgradeType = 2;
                    break;
                case 3: {
                    // 仅在非静默检查时按类型 2 处理
                    if (!silent) {
                        upgradeType = 2;
                    }
                }
                break;
                default:
                    break;
            }

            // The reply is stored even when no listener is set, so it can be read later from the
            // data helper.
            UVoiceApplication.getInstance().getDataHelper().upgradeResult = res;
            if (listener != null) {
                listener.onCheckResult(silent, upgradeType, res.url, res.tips, res.target_version_no);
            }
        } else {
            if (!(silent || background)) {
                showToast(res.getMessage());
            }
        }
    }

}
