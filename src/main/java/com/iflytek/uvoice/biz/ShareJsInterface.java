/*
 * Receives share requests from a WebView's JavaScript as a JSON string, turns each one into a
 * ShareInfo and dispatches it to a ShareController method chosen by its dest and type fields. The
 * class also serves as the ShareController callback and shows a toast on success or failure.
 */
package com.iflytek.uvoice.biz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.share.ShareController;
import com.iflytek.uvoice.R;

public class ShareJsInterface implements ShareController.ShareCallback {

    public static final String INJECT_OBJECT_ALIAS = "kyapp";

    public Context context;

    public ShareJsInterface(Context context) {
        this.context = context;
    }

    public static Context getContext(ShareJsInterface jsInterface) {
        return jsInterface.context;
    }

    @JavascriptInterface
    public void share(final String json) {
        Log.e("ShareJsInject", "share: jsonstring = " + json );
        // JavascriptInterface methods are called on a WebView background thread, so parsing and
        // dispatch are handed to runOnUiThread, which needs an Activity context. Any other
        // context, or an empty string, is ignored.
        if (context == null || !(context instanceof Activity) || StringUtils.isEmpty(json)) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Input that cannot be parsed as a JSON object is logged and ignored.
                JSONObject jsonObject;
                try {
                    // fastjson reports malformed input as a RuntimeException, which is why the
                    // catch is this broad.
                    jsonObject = JSON.parseObject(json);
                } catch (RuntimeException e) {
                    Log.e("ShareJsInject", "share: cannot parse json", e);
                    return;
                }
                ShareInfo shareInfo = new ShareInfo(jsonObject);
                Log.e("ShareJsInject", "shareInfo: " + shareInfo.title + " " + shareInfo.img + " " + shareInfo.link);
                ShareController shareController = new ShareController(context, shareInfo.img);

                // dest selects the group and type the variant: type 1 picks the first method, type
                // 2 the second, and any other type, including a missing one, the third. Example:
                // dest 2 with type 1 calls shareWeixinCircleThumb, and dest 3 with type 5 calls
                // shareWeiboLink.
                if ("1".equals(shareInfo.dest)) {
                    if ("1".equals(shareInfo.type)) {
                        shareController.shareWeixinThumb(shareInfo.title, shareInfo.desc, shareInfo.data, shareInfo.link, ShareJsInterface.this);
                    } else if ("2".equals(shareInfo.type)) {
                        shareController.shareWeixinText(shareInfo.title, shareInfo.desc, shareInfo.link, ShareJsInterface.this);
                    } else {
                        shareController.shareWeiboWithTitle(shareInfo.title, shareInfo.desc, shareInfo.link, ShareJsInterface.this);
                    }

                } else if ("2".equals(shareInfo.dest)) {
                    if ("1".equals(shareInfo.type)) {
                        shareController.shareWeixinCircleThumb(shareInfo.title, shareInfo.desc, shareInfo.data, shareInfo.link, ShareJsInterface.this);
                    } else if ("2".equals(shareInfo.type)) {
                        shareController.shareWeixinImageLink(shareInfo.title, shareInfo.desc, shareInfo.link, ShareJsInterface.this);
                    } else {
                        shareController.shareWeiboTextOnly(shareInfo.title, shareInfo.desc, shareInfo.link, ShareJsInterface.this);
                    }

                } else if ("3".equals(shareInfo.dest)) {
                    if ("1".equals(shareInfo.type)) {
                        shareController.shareWebPageWithThumb(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.data, shareInfo.link, ShareJsInterface.this);
                    } else if ("2".equals(shareInfo.type)) {
                        shareController.shareReward(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.data, shareInfo.link, ShareJsInterface.this);
                    } else {
                        shareController.shareWeiboLink(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.link, ShareJsInterface.this);
                    }

                } else {
                    // Any other dest, including a missing one, opens ShareLauncher with the parsed
                    // info instead of sharing directly.
                    new ShareLauncher(context, shareInfo).show();
                }
            }
        });
    }

    /**
     * The share type argument is ignored; both callbacks only show a toast using the stored
     * context.
     */
    @Override
    public void onShareSuccess(int ourShareType) {
        Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareFailed(int ourShareType) {
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
    }
}
