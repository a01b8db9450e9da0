/*
 * Only a code-0 answer of the speaker-by-category type that succeeded and holds a non-null list
 * replaces the presenter's speakers. Failures and other result types are ignored silently, so the
 * current list stays.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the speaker list request: the speakers that can read the text.
 */
public class SpeakerPlayCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public SpeakerPlayCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        if (requestId == 0 && result instanceof SpeakersQryByCategResult) {
            SpeakersQryByCategResult speakersResult = (SpeakersQryByCategResult) result;
            if (speakersResult.requestSuccess() && speakersResult.speakers != null) {
                presenter.setSpeakers(speakersResult.speakers, true, false);
            }
        }
    }
}
