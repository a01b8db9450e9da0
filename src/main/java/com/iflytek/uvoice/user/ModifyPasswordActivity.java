/*
 * Title-bar activity whose only content is a ChangePasswordFragment delegate; its right navigation
 * click does nothing.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class ModifyPasswordActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new ChangePasswordFragment(this);
    }

    @Override
    public void onRightNavClick() {

    }
}
