/*
 * Hosts PrivacyPolicyPage as the activity's content delegate, returning 0 for the layout id and
 * doing nothing on a right navigation click.
 */
package com.iflytek.uvoice.user.settings;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class privacyStrategyActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return new PrivacyPolicyPage(this);
    }

    @Override
    public void onRightNavClick() {

    }
}
