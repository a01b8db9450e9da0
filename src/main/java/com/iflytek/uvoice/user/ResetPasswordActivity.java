/*
 * Title-bar activity whose only content is a ResetPasswordPage delegate; its right navigation does
 * nothing.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class ResetPasswordActivity extends BaseTitleActivity {


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new ResetPasswordPage(this);
    }

    @Override
    public void onRightNavClick() {

    }
}
