/*
 * A title-bar activity whose content comes from a PermissionSettingsPage delegate; the right
 * navigation button does nothing.
 */
package com.iflytek.uvoice.user.settings;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class PermissionSettingActivity extends BaseTitleActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onRightNavClick() {

    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new PermissionSettingsPage(this);
    }

}
