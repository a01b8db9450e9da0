/*
 * Exposes two navigation calls to a WebView's JavaScript, opening the create-work screen and the
 * VIP center, on top of the inherited share call.
 */
package com.iflytek.uvoice.biz;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.user.VipCenterActivity;

public class NavigationJsInterface extends ShareJsInterface {

    /**
     * Hides the parent's constant of the same name, which has the same value.
     */
    public static final String INJECT_OBJECT_ALIAS = "kyapp";

    public NavigationJsInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void jumpToCreate() {
        // Activities are started straight from the stored context, the one passed to the
        // constructor.
        Intent intent = CreateWorkPresenter.createWorkIntent(context, null, null, null, Integer.MIN_VALUE, null, null, null, null, null, 8);
        intent.putExtra("fromtype", 0);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToVipCenter() {
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra("from.key", 4);
        context.startActivity(intent);
    }
}
