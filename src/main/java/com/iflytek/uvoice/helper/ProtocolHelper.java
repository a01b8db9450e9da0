/*
 * Opens the app's in-app web pages (user agreement, privacy policy, help, account unregistering
 * and arbitrary links) by building an Intent with "link_url" and "title" extras. Most pages open
 * in CommonH5Activity, and the fromRegister overloads switch to H5ForPrivacyActivity when it is
 * true. UrlHelper appends version parameters to each URL, except in goToAccountPrivacy, which
 * passes its url as given. AnimationActivity callers start the page with
 * startActivityWithPushAnim, and plain Context callers use startActivity.
 */
package com.iflytek.uvoice.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.H5ForPrivacyActivity;
import com.iflytek.uvoice.user.settings.privacyStrategyActivity;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.uvoice.R;

public class ProtocolHelper {

    /**
     * Logs and returns on a null activity. url and title go into the Intent unchanged, without
     * version parameters.
     */
    public static void goToAccountPrivacy(AnimationActivity activity, String url, String title) {
        if (activity == null) {
            LogUtil.error("ProtocolHelper", "goToAccountPrivacy activity == null");
            return;
        }
        Intent webIntent = new Intent(activity, CommonH5Activity.class);
        webIntent.putExtra("link_url", url);
        webIntent.putExtra("title", title);
        activity.startActivityWithPushAnim(webIntent);
    }

    /**
     * Takes a plain Context, so no push animation is played. It loads the same agreement_page_url
     * and title resources as openUserAgreement.
     */
    public static void openPrivacyAgreement(Context context, boolean fromRegister) {
        String url = context.getString(R.string.agreement_page_url);
        Intent intent = new Intent(context, fromRegister ? H5ForPrivacyActivity.class : CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, context));
        intent.putExtra("title", context.getString(R.string.agreement_page_title));
        context.startActivity(intent);
    }

    public static void openUserAgreement(AnimationActivity activity) {
        openUserAgreement(activity, false);
    }

    public static void openUserAgreement(AnimationActivity activity, boolean fromRegister) {
        String url = activity.getString(R.string.agreement_page_url);
        Intent intent = new Intent(activity, fromRegister ? H5ForPrivacyActivity.class : CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, activity));
        intent.putExtra("title", activity.getString(R.string.agreement_page_title));
        activity.startActivityWithPushAnim(intent);
    }

    /**
     * A non-blank help_url from the cached base config overrides the help_url string resource. The
     * page title comes from the caller's resource id.
     */
    public static void openHelp(AnimationActivity activity, int titleRes) {
        AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
        String url = activity.getString(R.string.help_url);
        if (configResult != null && StringUtils2.isNotBlank(configResult.help_url)) {
            url = configResult.help_url;
        }
        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, activity));
        intent.putExtra("title", activity.getString(titleRes));
        activity.startActivityWithPushAnim(intent);
    }

    /**
     * Only this overload checks for null. The two-argument form calls activity.getString directly,
     * so it needs a non-null activity.
     */
    public static void goToPrivacy(AnimationActivity activity) {
        if (activity == null) {
            LogUtil.error("ProtocolHelper", "goToPrivacy activity == null");
        } else {
            goToPrivacy(activity, false);
        }
    }

    public static void goToPrivacy(AnimationActivity activity, boolean fromRegister) {
        String url = activity.getString(R.string.privacy_policy_url);
        Intent intent = new Intent(activity, fromRegister ? H5ForPrivacyActivity.class : CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, activity));
        intent.putExtra("title", activity.getString(R.string.privacy_policy_title));
        activity.startActivityWithPushAnim(intent);
    }

    /**
     * Opens the native privacyStrategyActivity screen with no extras and no push animation.
     */
    public static void openPrivacyStrategy(Activity activity) {
        activity.startActivity(new Intent(activity, privacyStrategyActivity.class));
    }

    /**
     * privacySwich must be non-null because it is unboxed. need_privacy_inject is added only when
     * privacySwich is true and is left out otherwise.
     */
    public static void openWebPage(Context context, String url, String title, Boolean privacySwich) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, context));
        intent.putExtra("title", title);
        if (privacySwich.booleanValue()) {
            intent.putExtra("need_privacy_inject", true);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as openWebPage but starts it with the activity's push animation.
     */
    public static void openWebPageFromActivity(AnimationActivity activity, String url, String title, Boolean privacySwich) {
        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, activity));
        intent.putExtra("title", title);
        if (privacySwich.booleanValue()) {
            intent.putExtra("need_privacy_inject", true);
        }
        activity.startActivityWithPushAnim(intent);
    }

    /**
     * A non-blank user_unregister_url from the cached base config overrides the resource URL, in
     * the same way as openHelp.
     */
    public static void openUnregisterPage(AnimationActivity activity) {
        AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
        String url = activity.getString(R.string.unregister_page_url);
        if (configResult != null && StringUtils2.isNotBlank(configResult.user_unregister_url)) {
            url = configResult.user_unregister_url;
        }
        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(url, activity));
        intent.putExtra("title", activity.getString(R.string.unregister_page_title));
        activity.startActivityWithPushAnim(intent);
    }
}
