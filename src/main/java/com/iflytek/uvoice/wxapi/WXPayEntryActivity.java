package com.iflytek.uvoice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.pay.WxPayHelper;
import com.iflytek.share.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat client's answer to a payment and relays it as a local broadcast whose action
 * is one of WxPayHelper's result codes (PayManager sets them before paying), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Type of a payment answer (the type of the PayReq it answers). */
    private static final int TYPE_PAY = 5;

    public IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, ShareConfig.wxAppId, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // The WeChat client sends no requests to the payment entry.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == TYPE_PAY) {
            String action;
            if (baseResp.errCode == 0) {
                action = WxPayHelper.CODE_SUCCESS;
            } else if (baseResp.errCode == -2) {
                action = WxPayHelper.CODE_CANCEL;
            } else {
                action = WxPayHelper.CODE_FAIL;
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        }
        finish();
    }
}
