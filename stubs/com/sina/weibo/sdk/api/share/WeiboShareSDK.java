// Stand-in for the Weibo SDK's WeiboShareSDK. No Weibo client is on this machine: registerApp
// answers false, and an answer reaches the app only as an Intent whose extras carry
// "weibo_resp_errcode" (and "weibo_resp_errmsg"), which handleWeiboResponse hands on.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
