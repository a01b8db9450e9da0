/*
 * Fragment-host activity that ignores the intent, always shows a new UserUnregisterFragment, and
 * takes its title from the regiser_acc string resource.
 */
package com.iflytek.uvoice.user;

import android.content.Intent;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.uvoice.R;

public class UserUnregisterActivity extends BaseTitleFragmentActivity {
    @Override
    public BaseMvpFragment createFragment(Intent intent) {
        return new UserUnregisterFragment();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.regiser_acc);
    }
}
