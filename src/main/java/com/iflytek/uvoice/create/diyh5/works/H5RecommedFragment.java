/*
 * Hosts a recommendation web page in a WebViewFragment and answers the page's H5WebCallback
 * requests: closing, customer service, login and back navigation. The JS bridge client gets this
 * fragment as its callback. The page is reloaded in two cases: a login started here returns
 * RESULT_OK, or an event-bus message with the matching code arrives. needsEventBus returning true
 * is what makes those events arrive.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.commonbiz.webview.WebViewJsBridge;
import com.iflytek.uvoice.create.diyh5.H5WebCallback;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginHelper;

public class H5RecommedFragment extends WebViewFragment implements H5WebCallback {

    @Override
    public WebViewJsBridge getWebClient() {
        return createRecommendClient();
    }

    @Override
    public void initViews(View parent) {
        super.initViews(parent);
    }

    protected H5RecommendClient createRecommendClient() {
        return new H5RecommendClient(getContext(),this);
    }

    @Override
    public void onClose() {
            this.getActivity().finish();
    }

    @Override
    public void showCustomerService() {
        ContactDialog dialog = new ContactDialog(activity, "");
        dialog.show();
    }

    @Override
    public void requestLogin() {
        // The preference holds a string, and a missing value counts as "false". Only the exact
        // value "true" takes the helper login path, with fromtype 13.
        if (SharedPrefsHelper.get(this.getActivity(), "onekeylogin.key", "false").equals("true")) {
            LoginHelper.login(this.getActivity(), 13, null);
        } else {
            Intent intent=new Intent(getContext(), LoginActivity.class);
            intent.putExtra("fromtype", 13);
            // Request code 2020 must match the check in onActivityResult, or the page is not
            // reloaded after login.
            startActivityForResult(intent,2020);
        }
    }

    @Override
    public void finishActivity() {
        // Back first walks the web history and finishes the activity only when no earlier page
        // remains.
        if(webView.canGoBack()) {
            webView.goBack();
        }else{

            this.getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if((requestCode == 2020) && resultCode == Activity.RESULT_OK){
            Log.d("H5RecommedFragment", "onActivityResult: ");
            reloadWebView();
        }
    }

    @Override
    protected void onEventReceived(EventMessage message) {
        // Only this event code triggers a reload, and other messages are ignored.
        if(message.getCode()== 1118483){

            reloadWebView();
            Log.d("H5RecommedFragment", "receiveEvent: ---0-0-0-0-0-0-");
        }
    }

    @Override
    protected boolean needsEventBus(){
        return true;
    }
}
