package com.iflytek.rxjava;

import n.b.m_2;
import n.b.n_2;
import n.b.p_2;
import n.b.q_2;
import n.b.s_2;

/**
 * Both helpers act only on a non-null emitter that is not disposed, and they end the stream
 * straight after the single value or error.
 */
public class RxUtils {

    public static <T> void emitNext(n_2<T> emitter, T t) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(t);
            emitter.onComplete();
        }
    }

    public static <T> void emitError(n_2<T> emitter, Throwable th) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(th);
            emitter.onComplete();
        }
    }

    /**
     * Delegates to applySchedulers with a fixed scheduler.
     */
    public static <T> q_2<T, T> ioToMain() {
        return applySchedulers(n.b.g0.a.b());
    }

    public static <T> q_2<T, T> applySchedulers(final s_2 scheduler) {
        return new q_2<T, T>() {
            @Override
            public p_2<T> a(m_2<T> upstream) {
                return upstream.l(scheduler).f(n.b.w.b.a.a());
            }
        };
    }
}
