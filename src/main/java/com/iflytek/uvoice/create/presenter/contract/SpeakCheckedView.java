package com.iflytek.uvoice.create.presenter.contract;

/**
 * View side of the speaker check list: shows the names of the tags chosen as filter.
 */
public interface SpeakCheckedView {

    void showSelectedTags(String tagNames);
}
