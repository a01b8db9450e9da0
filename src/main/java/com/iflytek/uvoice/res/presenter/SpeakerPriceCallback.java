package com.iflytek.uvoice.res.presenter;

import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the price list of the chosen speaker, asked for before the advanced setup opens.
 */
public class SpeakerPriceCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public SpeakerPriceCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        CreateWorkPresenter.onSpeakerPriceResult(presenter, result, requestId);
    }
}
