/*
 * A titled activity with content layout id 0 and an empty view setup; its presenter is a
 * PaySpeakerPresenter that it creates and binds to itself.
 */
package com.iflytek.uvoice.user.settings;

import com.iflytek.commonactivity.ActivityPresenter;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.user.PaySpeakerPresenter;

/**
 * 我付费的主播页面
 */
public class MyPaySpeakerActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new PaySpeakerPresenter(this);
    }
}
