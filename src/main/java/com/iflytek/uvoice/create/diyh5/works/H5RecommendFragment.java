/*
 * Hosts a web page in WebViewFragment, with H5ShareJsInterface bound to this fragment as the
 * DiyH5Callback so page callbacks land in the methods below. One event-bus code, or a successful
 * return from the plain login screen, reloads the page. The onPageError callback starts a login,
 * choosing the quick-login launcher or LoginActivity from a stored preference. Only the
 * LoginActivity path uses request code 2020, which onActivityResult checks before reloading. Back
 * navigation steps through the WebView history before finishing the host activity.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.uvoice.create.diyh5.DiyH5Callback;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;

public class H5RecommendFragment extends WebViewFragment implements DiyH5Callback {

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

    }

    @Override
    public H5ShareJsInterface getWebClient() {
        // A new interface object is created on each call, bound to this fragment.
        return new H5ShareJsInterface(getContext(), this);
    }

    @Override
    public void onEventBusMessage(EventMessage message) {
        // Only this one event code triggers a reload; every other message is ignored.
        if (message.getCode() == 1118483) {
            reloadWebView();
            Log.d("H5RecommedFragment", "receiveEvent: ---0-0-0-0-0-0-");
        }
    }

    @Override
    public void onPageFinished3() {
        getActivity().finish();
    }

    @Override
    public void onPageError() {
        // The preference is read as a string, so only the exact text "true" selects quick login;
        // the default "false" and any other value open the normal login screen.
        String onekey_value = (String) SharedPrefsHelper.get(getActivity(), "onekeylogin.key", "false");
        if (onekey_value.equals("true")) {
            // 快速登录
            LoginLauncher.startLogin(getActivity(), 13, null);
        } else {
            // 普通登录
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("fromtype", 13);
            // 2020 is the request code that onActivityResult matches before reloading the page.
            startActivityForResult(intent, 2020);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that returns anything other than RESULT_OK leaves the page as it is.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            Log.d("H5RecommedFragment", "onActivityResult: ");
            reloadWebView();
        }
    }

    @Override
    public void finishHostActivity() {
        // Back is consumed by the WebView history first, so the host activity finishes only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onPageReady2() {
        new ContactDialog(hostActivity, "").show();
    }
}
