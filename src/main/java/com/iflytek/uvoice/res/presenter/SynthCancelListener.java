/*
 * Cancelling the progress dialog first cancels the running TTS task and then clears the
 * presenter's dialog reference.
 */
package com.iflytek.uvoice.res.presenter;

import android.content.DialogInterface;

/**
 * Cancelling the output synthesis' progress dialog stops the synthesis.
 */
public class SynthCancelListener implements DialogInterface.OnCancelListener {

    public final CreateWorkPresenter presenter;

    public SynthCancelListener(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CreateWorkPresenter.cancelTtsTask(presenter);
        CreateWorkPresenter.clearProgressDialog(presenter);
    }
}
