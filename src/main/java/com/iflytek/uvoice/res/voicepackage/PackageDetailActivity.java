/*
 * Builds a voice package detail screen by reading the "id" and "from" int extras from the
 * launching intent, each 0 when absent, and passing them to a PackageDetailView delegate; with no
 * intent, no delegate is created.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.content.Intent;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

/**
 * <pre>
 *     desc   : 语音包详情页
 * </pre>
 */
public class PackageDetailActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onRightNavClick() {

    }

    @Override
    public ActivityViewDelegate createDelegate() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        int id = intent.getIntExtra("id", 0);
        int from = intent.getIntExtra("from", 0);
        return new PackageDetailView(this, id, from);
    }
}
