/*
 * Small RxJava 2 helpers: emitNext and emitError push one terminal result into an emitter only
 * while it is non-null and not disposed. ioToMain and applySchedulers make a stream subscribe on a
 * scheduler (io for ioToMain) and deliver on the Android main thread.
 */
package com.iflytek.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public class RxUtils {

    /**
     * Emits exactly one value and then completes, which suits single-result sources; a null or
     * disposed emitter gets nothing.
     */
    public static <T> void emitNext(ObservableEmitter<T> emitter, T t) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(t);
            emitter.onComplete();
        }
    }

    public static <T> void emitError(ObservableEmitter<T> emitter, Throwable th) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(th);
            emitter.onComplete();
        }
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return applySchedulers(io.reactivex.schedulers.Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers(final Scheduler scheduler) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
