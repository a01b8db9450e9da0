/*
 * Empty marker type that AudioEditView receives as its presenter.
 */
package com.iflytek.uvoice.res.presenter;

public interface PresenterContract {
}
