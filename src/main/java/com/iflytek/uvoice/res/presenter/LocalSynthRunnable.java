/*
 * Meant to run off the main thread. It checks whether the offline synth info has a resource path,
 * then moves to the UI thread to play the local preview or, without a path, hide the loading view.
 */
package com.iflytek.uvoice.res.presenter;

/**
 * Prepares an offline speaker's synthesis off the main thread, then plays it there.
 */
public class LocalSynthRunnable implements Runnable {

    public final CreateWorkPresenter presenter;

    public LocalSynthRunnable(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        final boolean ready = presenter.ttsSynthInfo != null && presenter.ttsSynthInfo.ttsResPath != null;
        presenter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    presenter.playPreview(true);
                } else {
                    presenter.hideSynthLoading();
                }
            }
        });
    }
}
