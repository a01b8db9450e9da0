/*
 * Registers the app's ids with the share libraries before any share starts. configure sets the QQ
 * and WeChat ids from string resources and registers with the WeChat SDK, and configureWeibo
 * registers with the Weibo SDK.
 */
package com.iflytek.commonbiz.share;

import android.content.Context;

import com.iflytek.commonbiz.R;
import com.iflytek.share.ShareConstants;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *
 * 客户端分享基础配置
 */

public class ShareConfig {

    public static String qqAppId = "";
    public static String weixinAppId = "";

    public static void configure(Context context){
        com.iflytek.share.ShareConfig.setQqAppId(context.getString(R.string.share_QQ_APP_ID));
        com.iflytek.share.ShareConfig.setWxAppId(context.getString(R.string.share_WEIXIN_APP_ID), null);

        String apkid = context.getString(R.string.share_WEIXIN_APP_ID);
        // The same id must be passed to createWXAPI and registerApp; false turns off the SDK's
        // signature check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, apkid, false);
        msgApi.registerApp(apkid);

    }

    /**
     * Registers the app with the Weibo SDK before a Weibo share, under the same key that
     * SinaWbShareActivity uses to receive the result.
     */
    public static void configureWeibo(Context context){
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(context, ShareConstants.SINA_APP_KEY);
        weiboApi.registerApp();
    }

    /**
     * Does nothing, so calling it leaves the registrations above in place.
     */
    public static final void release(Context context){}

}
