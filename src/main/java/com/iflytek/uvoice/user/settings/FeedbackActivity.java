/*
 * A title-bar activity hosting a PhoneBindPage delegate; its right navigation button is labelled
 * for submitting and calls the page's submit.
 */
package com.iflytek.uvoice.user.settings;

import android.os.Bundle;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity {

    /**
     * Set in createDelegate; onRightNavClick relies on it being non-null.
     */
    private PhoneBindPage feedbackPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置导航右边标题
        rightNavLabel.setText("提交");
    }

    @Override
    public int getLayoutId() {
        return 2;
    }

    @Override
    public void onRightNavClick() {
        // 提交
        feedbackPage.submit();
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        feedbackPage = new PhoneBindPage(this);
        return feedbackPage;
    }

}
