package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.create.helper.SpeakCheckHelper;

/**
 * The create presenter's speak-check callback; SpeakCheckHelper.Callback declares no member.
 */
public class SpeakCheckCallback implements SpeakCheckHelper.Callback {

    public final CreateWorkPresenter presenter;

    public SpeakCheckCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }
}
