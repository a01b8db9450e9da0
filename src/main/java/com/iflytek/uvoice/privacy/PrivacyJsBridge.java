/*
 * Exposes methods that JavaScript on an H5 privacy page in a WebView can call. The page can open
 * native screens by a type string, log that the user's phone number or name was viewed, and read
 * logged privacy records back as JSON. Logging and reading both go through PrivacyStatistics, so a
 * record written by addPhoneRecord can show up in a later getPrivacyRecord call for the same type.
 * The account and order screens open only for a logged-in user; otherwise goToLogin runs.
 */
package com.iflytek.uvoice.privacy;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.iflytek.common.util.NetworkUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.db.info.PrivacyRecord;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.user.ConsumptionRecordActivity;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.UserAccountEditActivity;
import com.iflytek.uvoice.utils.UrlHelper;

import java.util.List;

public class PrivacyJsBridge {

    /**
     * The only state: every Intent is built with it and every screen is started through it.
     */
    public Context context;

    public PrivacyJsBridge(Context context) {
        this.context = context;
    }

    /**
     * 供H5调用，跳转到不同的Activity
     */
    @JavascriptInterface
    public void jumpToActivity(String type) {
        // type must be non-null, because a switch on a null String throws NullPointerException;
        // values not listed fall to default and open nothing.
        switch (type) {
            case "PHONE_NUMBER":
            // Both values open the same account edit screen.
            case "THIRD_ACCOUNT":   //设置
                Intent settingIntent = new Intent(context, UserAccountEditActivity.class);
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    // NEW_TASK is set because context need not be an Activity, and starting an
                    // Activity from a non-Activity context without this flag can fail.
                    settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingIntent);
                } else {
                    goToLogin();
                }
                break;
            case "ORDER_LIST": // 订单列表
                Intent orderIntent = new Intent(context, ConsumptionRecordActivity.class);
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    orderIntent.putExtra("show_unfinished_orders", false);
                    context.startActivity(orderIntent);
                } else {
                    goToLogin();
                }
                break;
            case "WORK_LIST":
                // Unlike the account and order cases, the works list opens without a login check.
                Intent intent = new Intent(context, CreateWorkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("fromtype", 0);
                context.startActivity(intent);
                break;
            case "CONNECTION":
            case "ACTING_STYLE":
            case "CARRIER_TIME":
            case "NICK_NAME":
                // All four anchor-related values open the same recruitment H5 page, whose URL gets
                // app version parameters appended before it is passed on.
                Intent anchorIntent = new Intent(context, CommonH5Activity.class);
                anchorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String link_url = UrlHelper.appendVersionParams("https://www.voice-app.example/anchorJoin/index.html", context);
                String title = "真人主播招募";
                anchorIntent.putExtra("link_url", link_url);
                anchorIntent.putExtra("title", title);
                anchorIntent.putExtra("need_privacy_inject", true);
                context.startActivity(anchorIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 未登录时跳转到登录页，无网络时给出提示
     */
    public final void goToLogin() {
        // With a connection this opens the login screen; without one it only shows a bottom toast
        // and starts nothing.
        if (NetworkUtils2.isNetworkConnected(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("fromtype", 0);
            context.startActivity(intent);
        } else {
            ToastUtils.showBottomToast(context, "当前网络无连接",
                    1);
        }
    }

    /**
     * 供H5调用，记录手机号和姓名的查看
     */
    @JavascriptInterface
    public void addPhoneRecord(boolean isPhone) {
        // The flag picks the record type, true for user_phone and false for user_name; both pass
        // isTrackable, so both are stored.
        if (isPhone) {
            PrivacyStatistics.addRecord("user_phone");
        } else {
            PrivacyStatistics.addRecord("user_name");
        }
    }

    /**
     * 供H5调用，获取PrivacyRecord
     */
    @JavascriptInterface
    public String getPrivacyRecord(String type, int timeRange) {
        LogUtil.debug("PrivacyH5JsInject", "getPrivacyRecord  type=" + type + " timeRange=" + timeRange);
        // start is used only to log how many milliseconds the query and JSON conversion took.
        long start = System.currentTimeMillis();

        List<PrivacyRecord> privacyRecordList = PrivacyStatistics.getRecords(type, timeRange);
        Gson gson = new Gson();
        // The list becomes a JSON array string for the page; an empty list gives [].
        String privacyJson = gson.toJson(privacyRecordList);

        LogUtil.debug("PrivacyH5JsInject", "getPrivacyRecord  return privacyJson=" + privacyJson + " \n It takes " + (System.currentTimeMillis() - start));
        return privacyJson;
    }

}
