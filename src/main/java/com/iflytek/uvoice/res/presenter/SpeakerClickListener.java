package com.iflytek.uvoice.res.presenter;

import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.uvoice.create.CreateWorkSpeakAdapter;

/**
 * A tap on a speaker of the common list: the preview of the previous speaker stops; the picker
 * then loads that speaker's voices and reports the one chosen.
 */
public class SpeakerClickListener implements CreateWorkSpeakAdapter.SpeakerClickListener {

    public final CreateWorkPresenter presenter;

    public SpeakerClickListener(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSpeakerClick(CommonSpeaker speaker, int position) {
        presenter.stopPlayer();
        presenter.refreshPlayState();
    }
}
