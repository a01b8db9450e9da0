/*
 * On failure it closes the progress dialog and cancels the task. It then shows the retry-later
 * text with the code appended in brackets, so code 10 ends in "(10)".
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.R;
import com.iflytek.ys.core.toast.ToastUtils;

/**
 * The output synthesis failed: the task is dropped and the error shown.
 */
public class SynthErrorRunnable implements Runnable {

    public final CreateWorkPresenter presenter;
    public final int code;

    public SynthErrorRunnable(CreateWorkPresenter presenter, int code) {
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public void run() {
        CreateWorkPresenter.dismissProgressDialog(presenter);
        CreateWorkPresenter.cancelTtsTask(presenter);
        ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.network_exception_retry_later) + "(" + code + ")");
    }
}
