/*
 * Title-bar activity that builds a PayDialog delegate from the launching intent's serializable
 * "extra_tag" Tag and its "t" string.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.http.result.Tag;

public class CategoryDetailActivity extends BaseTitleActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        Intent intent = getIntent();
        if (intent != null) {
            Tag tag = (Tag) intent.getSerializableExtra("extra_tag");
            String t = intent.getStringExtra("t");
            if (tag != null) {
                return new PayDialog(this,tag,t);
            }
        }
        // This is reached when the intent or the tag is missing, because the "t" string alone
        // cannot build the delegate.
        return null;
    }

    @Override
    public void onRightNavClick() {

    }
}
