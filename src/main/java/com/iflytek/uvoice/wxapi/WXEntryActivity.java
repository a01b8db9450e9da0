/*
 * Receives WeChat SDK callbacks, turns each response into a broadcast, then closes itself.
 * onCreate builds the IWXAPI with ShareConfig.wxAppId and hands it the launch intent, and
 * onNewIntent does the same for later intents, so onResp runs for each one. Authorization results
 * go out as a global broadcast limited to this package, while share results go through
 * LocalBroadcastManager, so receivers must register with the matching mechanism.
 */
package com.iflytek.uvoice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.share.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.api = WXAPIFactory.createWXAPI(this, ShareConfig.wxAppId, true);
        this.api.handleIntent(getIntent(), this);
    }

    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        IWXAPI iwxapi = this.api;
        if (iwxapi != null) {
            iwxapi.handleIntent(intent, this);
        }
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 1) {
            if (baseResp.errCode == 0) {
                // The cast relies on type 1 responses being SendAuth.Resp. Only a successful one
                // (errCode 0) is broadcast, with the code under wx_code; failures send nothing.
                String str = ((SendAuth.Resp) baseResp).code;
                Intent intent = new Intent();
                intent.setAction("wx_authorize");
                intent.setPackage(getPackageName());
                intent.putExtra("wx_code", str);
                sendBroadcast(intent);
            }
        } else if (baseResp.getType() == 2) {
            Intent intent2 = new Intent();
            int i = baseResp.errCode;
            // Only 0, -2 and -4 give the intent an action (success, cancel, error). Any other code
            // is still broadcast, with no action and only the share id extra.
            if (i != -4) {
                if (i != -2) {
                    if (i == 0) {
                        intent2.setAction("sharewxsuccess");
                    }
                } else {
                    intent2.setAction("sharewxcancel");
                }
            } else {
                intent2.setAction("sharewxerror");
            }
            intent2.putExtra("KEY_SHARE_ID", "weixin_circle");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
        }
        // Every response, of any type, ends the activity.
        finish();
    }
}
