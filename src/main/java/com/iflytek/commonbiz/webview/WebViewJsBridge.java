/*
 * Object exposed to page scripts, with each method forwarding to the WebViewCallback or showing a
 * toast. getClientBaseInfo returns on the calling bridge thread and gives "" when there is no
 * listener. pageReady and toast reach the UI thread by casting context to Activity, so context
 * must be an Activity.
 */
package com.iflytek.commonbiz.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

public class WebViewJsBridge
{

    /**
     * WebViewHelper.injectJsInterfaces registers one instance under both names.
     */
    public static final String INJECT_OBJECT_ALIAS = "xfpyapp";
    public static final String INJECT_OBJECT_ALIAS2 = "kyapp";

    public WebViewCallback listener;

    public Context context;

    public WebViewJsBridge(Context context,WebViewCallback listener){
        this.context = context;
        this.listener = listener;
    }

    @JavascriptInterface
    public String getClientBaseInfo(){
        String result = "";
        if(listener!=null){
            result = listener.getBaseInfo();
        }
        LogUtil.debug("WebViewJsInject","getClientBaseInfo:"+result);
        return result;
    }

    @JavascriptInterface
    public void pageReady(){
        LogUtil.debug("WebViewJsInject","pageReady:");
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(listener!=null){
                    listener.onPageReady();
                }
            }
        });
    }

    @JavascriptInterface
    public void toast(final String message){
        LogUtil.debug("WebViewJsInject","toast:"+message);
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A blank message shows nothing.
                if(StringUtils2.isNotBlank(message)){
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
