/*
 * Moves the progress dialog to the given value. If the dialog is already gone, the update is
 * simply dropped.
 */
package com.iflytek.uvoice.res.presenter;

/**
 * Shows the output synthesis' progress in its dialog.
 */
public class SynthProgressRunnable implements Runnable {

    public final CreateWorkPresenter presenter;
    public final int progress;

    public SynthProgressRunnable(CreateWorkPresenter presenter, int progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (presenter.progressDialog != null) {
            presenter.progressDialog.setProgress(progress);
        }
    }
}
