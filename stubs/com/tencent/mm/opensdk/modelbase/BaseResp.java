// Stand-in for the WeChat OpenSDK's BaseResp: the WeChat client's answer, carried to the app's
// entry activity in an Intent's extras (toBundle writes them, fromBundle reads them back).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_resp_type", getType());
        bundle.putInt("wx_resp_errcode", errCode);
        bundle.putString("wx_resp_errstr", errStr);
        bundle.putString("wx_resp_transaction", transaction);
        bundle.putString("wx_resp_openid", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errcode");
        errStr = bundle.getString("wx_resp_errstr");
        transaction = bundle.getString("wx_resp_transaction");
        openId = bundle.getString("wx_resp_openid");
    }
}
