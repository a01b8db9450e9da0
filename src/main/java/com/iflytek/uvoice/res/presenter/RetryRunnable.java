/*
 * Each run restarts the preview synthesis by calling the presenter's startSynth.
 */
package com.iflytek.uvoice.res.presenter;

/**
 * Starts the preview synthesis again.
 */
public class RetryRunnable implements Runnable {

    public final CreateWorkPresenter presenter;

    public RetryRunnable(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.startSynth();
    }
}
