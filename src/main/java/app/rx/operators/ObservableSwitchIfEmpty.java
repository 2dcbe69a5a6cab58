/*
 * Relays a source's items downstream and, if the source completes without emitting anything,
 * subscribes the same observer to a fallback source instead. One SequentialDisposable given to
 * downstream tracks whichever subscription is current, so disposing downstream reaches the active
 * one.
 */
package app.rx.operators;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;

import io.reactivex.Observer;
import io.reactivex.ObservableSource;

public final class ObservableSwitchIfEmpty<T> extends SourceObservable<T, T> {
    final ObservableSource<? extends T> fallback;

    public ObservableSwitchIfEmpty(ObservableSource<T> source, ObservableSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        SwitchIfEmptyObserver<T> parent = new SwitchIfEmptyObserver<>(observer, this.fallback);
        observer.onSubscribe(parent.arbiter);
        this.source.subscribe(parent);
    }

    static final class SwitchIfEmptyObserver<T> implements Observer<T> {
        final Observer<? super T> downstream;
        final ObservableSource<? extends T> fallback;
        boolean empty;
        final SequentialDisposable arbiter;

        SwitchIfEmptyObserver(Observer<? super T> downstream, ObservableSource<? extends T> fallback) {
            this.downstream = downstream;
            this.fallback = fallback;
            this.empty = true;
            this.arbiter = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.arbiter.update(d);
        }

        @Override
        public void onNext(T value) {
            if (this.empty) {
                this.empty = false;
            }

            this.downstream.onNext(value);
        }

        @Override
        public void onComplete() {
            // The flag is cleared before subscribing to the fallback, so the fallback's own
            // completion reaches downstream instead of restarting it. For example, an empty source
            // with fallback [1, 2] delivers 1, 2, then completes, while an empty fallback just
            // completes.
            if (this.empty) {
                this.empty = false;
                this.fallback.subscribe(this);
            } else {
                this.downstream.onComplete();
            }

        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }
    }
}
