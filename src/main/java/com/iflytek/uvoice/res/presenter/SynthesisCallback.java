/*
 * UploadFileHelper listener that reports one upload back to an AdvancedSetupPresenter.
 * progressListener marks which stage the upload belongs to; ProgressUpdateTask and
 * UploadResultTask read it to choose a progress segment and the next step. onSynthesisFinished is
 * a file path that UploadResultTask deletes after a work upload.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.helper.UploadFileHelper;
import com.iflytek.uvoice.R;

public class SynthesisCallback implements UploadFileHelper.UploadListener {

    public final AdvancedSetupPresenter presenter;
    public final int progressListener;
    public final String onSynthesisFinished;

    public SynthesisCallback(AdvancedSetupPresenter presenter, int progressListener, String onSynthesisFinished) {
        this.presenter = presenter;
        this.progressListener = progressListener;
        this.onSynthesisFinished = onSynthesisFinished;
    }

    @Override
    public void onProgress(int percent) {
        // Progress, failure and success are posted to the UI thread and dropped once the activity
        // is gone.
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new ProgressUpdateTask(this, percent));
        }
    }

    @Override
    public void onFailure() {
        if (presenter.activity != null) {
            // On failure, the task reference is cleared, the synthesis_failed_retry text is shown
            // and the save dialog is closed. The activity is finished only when the presenter's
            // shouldFinish flag is set.
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.ttsTask = null;
                    presenter.setProgress(R.string.synthesis_failed_retry);
                    presenter.dismissSaveDialog();
                    if (presenter.shouldFinish) {
                        presenter.activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(String url) {
        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new UploadResultTask(this, url));
        }
    }
}
