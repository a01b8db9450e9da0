/*
 * Hosts the phone-binding step that follows a third-party login. createDelegate first reads the
 * intent's "thirdType" and "data" extras, then hands both to a PhoneBindFragment, which becomes
 * the screen's view delegate.
 */
package com.iflytek.uvoice.user;

import android.content.Intent;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方登录绑定手机号界面
 */
public class BindPhoneActivity extends BaseTitleActivity {
    public JSONObject dataJson;
    public String thirdType;
    public PhoneBindFragment presenter;

    @Override
    public int getLayoutId(){
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        // This must run before the fragment is built, because the fragment receives the parsed
        // fields as constructor arguments.
        parseIntent(getIntent());
        presenter = new PhoneBindFragment(this, dataJson, thirdType);
        return presenter;
    }

    @Override
    public void onRightNavClick() {

    }

    public final void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        thirdType = intent.getStringExtra("thirdType");
        String dataString = intent.getStringExtra("data");
        LogUtil.debug("BindPhoneActivity", "parseIntent data = " + dataString
                + " type = " + thirdType);
        // A missing or malformed "data" extra leaves dataJson null, and the fragment is then built
        // with null.
        if (dataString != null) {
            try {
                this.dataJson = new JSONObject(dataString);
            } catch (JSONException e) {
                LogUtil.error("BindPhoneActivity", "parseIntent parse data error = " + e);
            }
        }
    }
}
