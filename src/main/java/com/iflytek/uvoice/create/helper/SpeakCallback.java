/*
 * Receives SpeakModel's results for SpeakCheckedPresenter and writes them straight into the
 * presenter's tagCategories and speakers lists. A tag result replaces the category list. A speaker
 * result is converted item by item from CommonSpeaker to Speaker, replaces the speaker list, and
 * is pushed into the presenter's adapter when one exists. A failure leaves both lists as they
 * were.
 */
package com.iflytek.uvoice.create.helper;

import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.TagCategoryBean;

import java.util.List;

/**
 * SpeakCheckedPresenter's answer to its model: keeps the tag categories and shows the speakers
 * loaded for the chosen tags in the presenter's adapter.
 */
final class SpeakCallback implements SpeakModel.Callback {

    private final SpeakCheckedPresenter presenter;

    SpeakCallback(SpeakCheckedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTagsLoaded(List<TagCategoryBean> categories) {
        // Clearing before adding makes each result replace the previous one; a null list leaves
        // the categories empty rather than stale.
        presenter.tagCategories.clear();
        if (categories != null) {
            presenter.tagCategories.addAll(categories);
        }
    }

    @Override
    public void onSpeakersLoaded(List<CommonSpeaker> speakers) {
        presenter.speakers.clear();
        if (speakers != null) {
            for (CommonSpeaker common : speakers) {
                presenter.speakers.add(toSpeaker(common));
            }
        }
        // The adapter may still be null; the speakers list is filled either way, and only the
        // adapter refresh is skipped.
        if (presenter.adapter != null) {
            presenter.adapter.setNewData(presenter.speakers);
        }
    }

    @Override
    public void onLoadFailed(int errCode) {
        // The list keeps what it showed before.
    }

    private static Speaker toSpeaker(CommonSpeaker common) {
        Speaker speaker = new Speaker();
        // speaker_no is the text form of common_id, so an id of 42 becomes "42".
        speaker.speaker_no = String.valueOf(common.common_id);
        speaker.category_id = common.category_id;
        speaker.speaker_name = common.speaker_name;
        speaker.speaker_gender = common.speaker_gender;
        speaker.img_url = common.img_url;
        speaker.tags = common.tags;
        speaker.speaker_language = common.speaker_language;
        speaker.speaker_style = common.speaker_style;
        speaker.speaker_specialty = common.speaker_specialty;
        speaker.speaker_desc = common.speaker_desc;
        speaker.price_desc = common.price_desc;
        speaker.labels = common.labels;
        // A null vcn keeps the value a new Speaker starts with instead of overwriting it with
        // null.
        if (common.vcn != null) {
            speaker.vcn = common.vcn;
        }
        return speaker;
    }
}
