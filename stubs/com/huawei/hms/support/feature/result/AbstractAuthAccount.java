// Stand-in for the HMS account kit's AbstractAuthAccount: the signed-in account's details.
package com.huawei.hms.support.feature.result;

public abstract class AbstractAuthAccount {
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String avatarUri;
    private final String authorizationCode;

    protected AbstractAuthAccount(String openId, String unionId, String displayName, String avatarUri,
                                  String authorizationCode) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
