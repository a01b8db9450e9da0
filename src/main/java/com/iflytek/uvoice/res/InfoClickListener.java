/*
 * Opens a ContactDialog on the page's host activity when the attached view is clicked, passing
 * null as its second argument.
 */
package com.iflytek.uvoice.res;

import android.view.View;

class InfoClickListener implements View.OnClickListener {

    private final SpeakerListPage page;

    public InfoClickListener(SpeakerListPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        new ContactDialog(SpeakerListPage.getHostActivity(page), null).show();
    }
}
