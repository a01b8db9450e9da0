/*
 * Adapts the dialog observable to two callbacks: an item equal to TRUE calls onConfirm, and any
 * other item calls onCancel.
 */
package com.iflytek.controlview.dialog.rxdialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the answer of a dialog from RxDialogs: onConfirm for OK, onCancel otherwise.
 */
public abstract class RxDialogListener implements Observer<Boolean> {

    public abstract void onConfirm();

    public abstract void onCancel();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Boolean confirmed) {
        if (Boolean.TRUE.equals(confirmed)) {
            onConfirm();
        } else {
            onCancel();
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error in the stream is reported as a cancel rather than being passed on.
        onCancel();
    }

    @Override
    public void onComplete() {
    }
}
