/*
 * Hosts the other-settings screen: BaseTitleActivity gets its content from the
 * OtherSettingFragment delegate created here, and the right navigation button does nothing.
 */
package com.iflytek.uvoice.user.OtherSetting;

import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;

public class OtherSettingActivity extends BaseTitleActivity {

    @Override
    public void onRightNavClick() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new OtherSettingFragment(this);
    }
}
