/*
 * Title-bar activity hosting a RegisterPage, passing the "fromtype" extra (default 0). It reports
 * itself as a secure window on every call.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class RegisterActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        int fromType = getIntent().getIntExtra("fromtype", 0);
        return new RegisterPage(this,fromType);
    }

    @Override
    public void onRightNavClick() {

    }

    @Override
    public Boolean isSecureWindow() {
        return Boolean.TRUE;
    }
}
