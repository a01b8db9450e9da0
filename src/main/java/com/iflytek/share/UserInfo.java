package com.iflytek.share;

/**
 * A third-party account's profile as its sign-in returns it: names, avatar addresses and the
 * open id and access token of the authorization.
 */
public class UserInfo {
    public String nickname;
    public String displayName;
    public String figureUrl1;
    public String figureUrl2;
    public String openId;
    public String accessToken;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFigureUrl1(String figureUrl1) {
        this.figureUrl1 = figureUrl1;
    }

    public void setFigureUrl2(String figureUrl2) {
        this.figureUrl2 = figureUrl2;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
