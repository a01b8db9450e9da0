// Stand-in for the HMS account kit's HuaweiIdAuthManager. There is no HMS account service here:
// the sign-in intent names an activity that nothing answers, and the result read back from any
// intent is a failed task (ApiException, status 2002: no account) unless a test signs an account
// in first with setSignedInAccount.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthManager {
    private static final int NO_ACCOUNT = 2002;
    private static AuthHuaweiId signedIn;

    public static AuthService getService(final Activity activity, final HuaweiIdAuthParams params) {
        return new AuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent("com.huawei.hms.account.SIGN_IN")
                        .setPackage(activity.getPackageName())
                        .putExtra("authorization_code", params.isAuthorizationCodeRequested());
            }
        };
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AuthHuaweiId account = signedIn;
        if (account == null) {
            return Tasks.fromException(new ApiException(NO_ACCOUNT, "no account signed in"));
        }
        return Tasks.fromResult(account);
    }

    /** The account the next sign-in gives (a test's own call); null: no account (the default). */
    public static void setSignedInAccount(AuthHuaweiId account) {
        signedIn = account;
    }
}
