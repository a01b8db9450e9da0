/*
 * The activity starts with the Weibo SDK's share result, turns the result code into a local
 * broadcast action and closes once that broadcast is sent.
 */
package com.iflytek.uvoice.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.share.ShareConstants;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 接收微博分享回调，并以本地广播转发分享结果
 */
public class SinaWbShareActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created and registered before the launching intent is handled, so onResponse
        // can already run during onCreate.
        handler = WeiboShareSDK.createWeiboAPI(this, ShareConstants.SINA_APP_KEY);
        handler.registerApp();
        handler.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results that arrive while the activity is still alive come in here and reuse the handler
        // created in onCreate.
        handler.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Intent intent = new Intent();
        // Codes 0, 1 and 2 become the success, cancel and error actions; any other code still
        // sends an intent, but with no action set.
        switch (baseResponse.errCode) {
            case 0:
                intent.setAction("sharewxsuccess");
                break;
            case 1:
                intent.setAction("sharewxcancel");
                break;
            case 2:
                intent.setAction("sharewxerror");
                break;
        }
        // This extra lets receivers of these shared action names tell that the result came from
        // Weibo.
        intent.putExtra("KEY_SHARE_ID", "sina_weibo");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
