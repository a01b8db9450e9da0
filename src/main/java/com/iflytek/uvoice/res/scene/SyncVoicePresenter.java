package com.iflytek.uvoice.res.scene;

import android.content.Intent;
import android.view.View;

import com.iflytek.commonactivity.ActivityPresenter;
import com.iflytek.commonactivity.AnimationActivity;

/**
 * The synthesized-voice scene screen as a presenter page: it hosts the page of synthesized-voice
 * scenes and drafts (DraftPage), which the scene screen opens for scene type 1.
 */
public class SyncVoicePresenter extends ActivityPresenter {

    public final DraftPage page;

    public SyncVoicePresenter(AnimationActivity activity) {
        super(activity);
        page = new DraftPage(activity);
    }

    @Override
    protected View createView() {
        return page.getContentView();
    }

    @Override
    protected void loadData() {
        page.onResume2();
    }

    @Override
    public CharSequence getTitle() {
        return page.getTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        page.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page.onHide();
    }
}
