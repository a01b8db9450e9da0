/*
 * Receives events from a web page's JavaScript through onJsEvent, which takes a JSON string with a
 * "type" and, for privacy events, an "extra" object. A "privacy" event whose tag is "user_phone"
 * adds a privacy record. A "sidInvalid" event signs the user out with logout, finishes the
 * activity with RESULT_OK and shows a toast.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.iflytek.account.util.HandlerUtils;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.ys.core.log.SdkLog;

import org.json.JSONObject;

/**
 * 网页回调 方法集合
 */
public class WebViewBridge {

    public static String TAG = "WebViewInterface";

    public Activity activity;

    public WebViewBridge(Activity _activity) {
        activity = _activity;
    }

    /**
     * The annotation exposes this method to the page's script; WebView calls it on its own
     * background thread, so the toast is posted to the main handler.
     */
    @JavascriptInterface
    public void onJsEvent(String data) {
        try {
            SdkLog.info(TAG, "onJsEvent data=" + data);
            JSONObject json = new JSONObject(data);
            String type = json.optString("type");
            if (type.equals("privacy")) {
                // getJSONObject and getString throw when a key is missing; the empty catch below
                // drops such errors and unparseable input alike, so a bad event is ignored without
                // any message.
                JSONObject extra = json.getJSONObject("extra");
                String tag = extra.getString("tag");
                SdkLog.info(TAG, "onJsEvent tag=" + tag);
                String value = extra.getString("value");
                SdkLog.info(TAG, "onJsEvent value=" + value);
                if (tag.equals("user_phone")) {
                    PrivacyStatistics.addRecord("user_phone");
                }
            }

            if (TextUtils.equals(type, "sidInvalid")) {
                logout(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // The application context is taken so the toast does not depend on the activity
                // that was just finished.
                final Context appContext = activity.getApplicationContext();
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "您的会话已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public static void logout(Context context) {
        UserAccountManager userAccountManager = UserAccountManager.getInstance();
        UserInfo userInfo = userAccountManager.userInfo;
        // The in-memory UserInfo is cleared in place, while a new UserInfo is what gets saved;
        // recording state is then reset, two service actions are started and the draft cache is
        // cleared.
        userInfo.coins = -1;
        userInfo.session = null;
        userAccountManager.saveUserInfo(context, new UserInfo());
        RecordingStateHolder.getInstance().isReady = false;
        RecordingStateHolder.getInstance().isActivity = false;
        RecordingStateHolder.getInstance().record_count = 0;
        UVoiceService.startCancelQryAllWorkSynth(context);
        UVoiceService.startUpdateVirtualSpeakers(context);
        CacheForEverHelper.clearCreateDraft();
    }
}
