package com.iflytek.commonbiz.share;

import android.content.Context;

import com.iflytek.commonbiz.R;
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

        // The same WeChat id given to the share config is also registered with the WeChat SDK
        // here.
        String apkid = context.getString(R.string.share_WEIXIN_APP_ID);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, apkid, false);
        msgApi.registerApp(apkid);

    }

    public static final void release(Context context){}

}
