// Stand-in for the HMS account kit's HuaweiIdAuthParamsHelper: builds sign-in parameters.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    /**
     * Only the authorization-code flag is kept; HMS's helper also requests ID tokens, email and
     * profile.
     */
    private boolean authorizationCode;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        authorizationCode = base.authorizationCode;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(authorizationCode);
    }
}
