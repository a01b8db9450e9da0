/*
 * Handles the synth server config asked for on the output path. A code-0 answer of the right type
 * that succeeded is cached permanently, stored on the presenter, and then the output synthesis
 * starts.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the synth server configuration asked for on the output path: with it the output synthesis starts.
 */
public class OutputCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public OutputCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        if (requestId == 0 && result instanceof App_cfg_synth_serverResult
                && ((App_cfg_synth_serverResult) result).requestSuccess()) {
            // The cache write and the presenter field are both set before startOutputSynth runs.
            CacheForEverHelper.saveSynthServerConfig((App_cfg_synth_serverResult) result);
            presenter.synthServerConfig = (App_cfg_synth_serverResult) result;
            CreateWorkPresenter.startOutputSynth(presenter);
            return;
        }
        // A wrong code, a wrong result type and a failed request all end here alike, and nothing
        // else is undone.
        ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.network_exception_retry_later));
    }
}
