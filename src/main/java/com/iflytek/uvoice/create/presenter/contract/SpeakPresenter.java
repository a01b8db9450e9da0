package com.iflytek.uvoice.create.presenter.contract;

/**
 * Presenter side of the speaker check list.
 */
public interface SpeakPresenter {
}
