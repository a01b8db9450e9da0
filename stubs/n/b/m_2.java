// Adapter for RxJava 2's io.reactivex.Observable under its obfuscated name n.b.m_2: each member
// hands on to the real Observable it wraps (c = create, o = timer, b = compose, d = delay,
// m = throttleFirst, l = subscribeOn, f = observeOn, h/i = subscribe).
package n.b;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import n.b.a0.g;

public class m_2<T> implements p_2<T> {
    private final Observable<T> source;

    public m_2(Observable<T> source) {
        this.source = source;
    }

    public static <T> m_2<T> c(final o_2<T> onSubscribe) {
        return new m_2<>(Observable.create(emitter -> onSubscribe.a(new Emitter<>(emitter))));
    }

    public static m_2<Long> o(long delay, TimeUnit unit) {
        return new m_2<>(Observable.timer(delay, unit));
    }

    @SuppressWarnings("unchecked")
    public <R> m_2<R> b(q_2<? super T, ? extends R> transformer) {
        p_2<? extends R> result = ((q_2<T, ? extends R>) transformer).a(this);
        if (result instanceof m_2) {
            return (m_2<R>) result;
        }
        return new m_2<>(Observable.wrap((p_2<R>) result));
    }

    public m_2<T> d(long delay, TimeUnit unit) {
        return new m_2<>(source.delay(delay, unit));
    }

    public m_2<T> m(long window, TimeUnit unit) {
        return new m_2<>(source.throttleFirst(window, unit));
    }

    public m_2<T> l(s_2 scheduler) {
        return new m_2<>(source.subscribeOn(scheduler.scheduler));
    }

    public m_2<T> f(s_2 scheduler) {
        return new m_2<>(source.observeOn(scheduler.scheduler));
    }

    public n.b.x.b h(g<? super T> onNext) {
        return wrap(source.subscribe(onNext));
    }

    public n.b.x.b i(g<? super T> onNext, g<? super Throwable> onError) {
        return wrap(source.subscribe(onNext, onError));
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    private static n.b.x.b wrap(final Disposable disposable) {
        return new n.b.x.b() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }

    private static final class Emitter<T> implements n_2<T> {
        private final ObservableEmitter<T> emitter;

        Emitter(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) {
            emitter.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }
    }
}
