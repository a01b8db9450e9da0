/*
 * Forwards each answer of the config request made before a preview to the presenter's static
 * onSynthConfigResult, which holds all the handling.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the synth server configuration asked for before a preview.
 */
public class SynthConfigCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public SynthConfigCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        CreateWorkPresenter.onSynthConfigResult(presenter, result, requestId);
    }
}
