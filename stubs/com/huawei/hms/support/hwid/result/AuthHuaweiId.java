// Stand-in for the HMS account kit's AuthHuaweiId: the account a sign-in gave.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.feature.result.AbstractAuthAccount;

public class AuthHuaweiId extends AbstractAuthAccount {
    public AuthHuaweiId(String openId, String unionId, String displayName, String avatarUri,
                        String authorizationCode) {
        super(openId, unionId, displayName, avatarUri, authorizationCode);
    }
}
