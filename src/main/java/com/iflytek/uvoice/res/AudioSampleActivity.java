/*
 * Title-bar activity whose content delegate is a DubbingTabController, kept in presenter so that
 * setPlaying can toggle the content's visibility.
 */
package com.iflytek.uvoice.res;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class AudioSampleActivity extends BaseTitleActivity {
    public DubbingTabController presenter;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        return presenter = new DubbingTabController(this);
    }

    @Override
    public void onRightNavClick() {

    }

    public void setPlaying(boolean playing) {
        // presenter is set only once createDelegate runs, and before that the call is ignored.
        if (presenter != null) {
            presenter.setContentVisible(playing);
        }
    }


}
