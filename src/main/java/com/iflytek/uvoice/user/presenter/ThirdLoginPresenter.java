/*
 * Starts third-party sign-in from an Activity and passes the resulting authorization code back.
 * The constructor registers a receiver for the "wx_authorize" broadcast, so WeChat codes arrive
 * through WxLoginReceiver and go to the LoginCallback given to setCallback. release unregisters
 * that receiver and belongs before the activity is destroyed. Huawei sign-in works differently: it
 * launches an intent whose result returns to the activity's onActivityResult with request code
 * 8888, not through this class.
 */
package com.iflytek.uvoice.user.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.login.WeChatInstallPrompt;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ThirdLoginPresenter {

    /**
     * Holds the last code taken from a "wx_authorize" broadcast, including a blank one.
     */
    private String wxCode;

    public interface LoginCallback {
        /**
         * 获取到授权码
         * @param code 授权码
         */
        void onCodeReceived(String code);
    }

    private Activity activity;
    private WxLoginReceiver receiver;
    private LoginCallback callback;

    public ThirdLoginPresenter(Activity activity) {
        this.activity = activity;
        this.receiver = new WxLoginReceiver();
        // 注册 微信登录的广播接收器
        IntentFilter intentFilter = new IntentFilter("wx_authorize");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        this.activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** 释放 */
    public void release() {
        if (receiver != null)
            activity.unregisterReceiver(receiver);
    }

    /**
     * Until a callback is set, received codes are only logged.
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /** 通过华为账号登录 */
    public void loginWithHuawei() {
        // Requests an authorization code on top of the default ID parameters.
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode().createParams();
        AuthService mAuthService = HuaweiIdAuthManager.getService(activity, authParams);

        // 华为账号登录的请求码
        activity.startActivityForResult(mAuthService.getSignInIntent(), 8888);
    }

    /** 通过微信登录 */
    public void loginWithWechat() {
        // The app id is read from resources and registered with the SDK before any request is
        // sent.
        String wechatAppId = activity.getResources().getString(R.string.app_wx_id);
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(activity, wechatAppId, true);
        wxAPI.registerApp(wechatAppId);
        // There are three outcomes. If WeChat is missing, or its supported API is below the
        // constant, an install or update prompt is shown. Otherwise an auth request with the
        // userinfo scope is sent, and its reply comes back later as a broadcast.
        if (!wxAPI.isWXAppInstalled()) {
            // 未安装微信
            WeChatInstallPrompt.showWeChatInstallDialog(activity, activity.getString(R.string.weixin_not_installed));
        }else if (wxAPI.getWXAppSupportAPI() < 0x22000001) {
            // 版本太低
            WeChatInstallPrompt.showWeChatInstallDialog(activity, activity.getString(R.string.weixin_update));
        }else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxAPI.sendReq(req);
        }
    }

    /**
     * It is an inner, non-static class so it can write wxCode and read callback on the enclosing
     * presenter.
     */
    private class WxLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                wxCode = intent.getStringExtra("wx_code");
                LogUtil.info("ThirdLoginPresenter", "WXLogin WXLoginReceiver mWXCode=" + wxCode+" ;this hashCode="+hashCode());
                // A blank or missing code is logged but not forwarded.
                if (StringUtils2.isNotBlank(wxCode) && callback != null) {
                    callback.onCodeReceived(wxCode);
                }
            }
        }
    }
}
