// Stand-in for the WeChat OpenSDK's BaseReq: a request the app sends to the WeChat client.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
