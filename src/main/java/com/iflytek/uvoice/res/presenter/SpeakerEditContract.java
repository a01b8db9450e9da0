/*
 * Empty marker type that SpeakerEditView receives as its presenter.
 */
package com.iflytek.uvoice.res.presenter;

public interface SpeakerEditContract {
}
