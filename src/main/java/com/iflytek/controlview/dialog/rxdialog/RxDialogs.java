package com.iflytek.controlview.dialog.rxdialog;

import android.content.Context;

import com.iflytek.controlview.dialog.AskDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Dialogs as observables: subscribing (on the UI thread) shows the dialog, and the answer arrives
 * as one item.
 */
public class RxDialogs {

    /**
     * A confirm dialog with the given title and message. Emits true for OK and false when it is
     * cancelled in any way, then completes.
     */
    public static Observable<Boolean> confirm(final Context context, final String title, final String message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                final AskDialog dialog = new AskDialog(context, title, message, null, null, false);
                dialog.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onConfirmed() {
                        emitter.onNext(Boolean.TRUE);
                        emitter.onComplete();
                    }

                    @Override
                    public void onCancelled() {
                        emitter.onNext(Boolean.FALSE);
                        emitter.onComplete();
                    }
                });
                dialog.show();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
