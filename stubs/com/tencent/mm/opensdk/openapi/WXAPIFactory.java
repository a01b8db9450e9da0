// Stand-in for the WeChat OpenSDK's WXAPIFactory. No WeChat client is on this machine: the client
// counts as not installed (API level 0) unless a test says otherwise with setWXAppSupportAPI.
// Requests the app sends while a client is "installed" are kept, in order, for sentRequests();
// nothing leaves the process and no answer comes back by itself: an answer reaches the app's entry
// activity as an Intent whose extras a BaseResp wrote with toBundle.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    private static int supportApi;
    private static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    /** The API level of the WeChat client a test puts on the device; 0 (the default): none. */
    public static void setWXAppSupportAPI(int api) {
        supportApi = api;
        sent.clear();
    }

    /** The requests sent so far (a copy); cleared by setWXAppSupportAPI. */
    public static List<BaseReq> sentRequests() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private static final class Api implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return supportApi > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            return supportApi > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            return supportApi;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (supportApi <= 0 || req == null) {
                return false;
            }
            sent.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("wx_resp_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("wx_resp_type")) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new com.tencent.mm.opensdk.modelpay.PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
