/*
 * Handles the answer to the text check that runs before a preview. The pending request is dropped
 * first. A code of 0 with a passing or untyped result plays the preview from the network. Any
 * other outcome closes the loading view and shows a message.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the text conversion that comes before a preview: a passed check plays the text.
 */
public class AudioRequestCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public AudioRequestCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        presenter.cancelAudioRequest();
        // A result that is not a BaseResult counts as passed. A BaseResult with code 0 that failed
        // falls through to its server message below.
        if (requestId == 0 && (!(result instanceof BaseResult) || ((BaseResult) result).requestSuccess())) {
            presenter.playPreview(false);
            return;
        }
        presenter.hideSynthLoading();
        // Code 2 shows the timeout text and code 1 the retry-later text. Any other code shows the
        // server's own message.
        if (requestId == 2) {
            ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.network_timeout));
        } else if (requestId == 1) {
            ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.network_exception_retry_later));
        } else {
            ToastUtils.show(presenter.activity, ((BaseResult) result).getMessage());
        }
    }
}
