/*
 * Builds this activity's presenter from the launching intent. When the intent carries a positive
 * "from.key" extra, it first reports an event through DataCollector, then returns a new
 * SyncVoicePresenter bound to this activity.
 */
package com.iflytek.uvoice.res.scene;

import android.content.Intent;

import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.ActivityPresenter;
import com.iflytek.domain.idata.DataCollector;

public class SyncVoiceActivity extends BaseTitleActivity{

    @Override
    protected ActivityPresenter createPresenter() {
        Intent intent = getIntent();
        intent.getIntExtra("scene type", 1);
        // A missing "from.key" extra reads as -1, and zero also fails the check below, so only a
        // positive value triggers the report.
        int from = intent.getIntExtra("from.key",-1);
        if(from > 0){
            DataCollector.reportEvent("", null);
        }
        return new SyncVoicePresenter(this);
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }
}
