/*
 * Reloads the speaker list through the page's activity when the attached view, the empty holder's
 * error layout, is clicked.
 */
package com.iflytek.uvoice.res;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    private final SpeakerListPage page;

    public RefreshClickListener(SpeakerListPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.speakerActivity.loadSpeakers();
    }
}
