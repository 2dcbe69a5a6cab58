/*
 * Moves the act of subscribing to an upstream source onto a given Scheduler, while items, errors
 * and completion pass straight through on whatever thread the source emits them. subscribeActual
 * announces a SubscribeOnObserver downstream, then schedules a SubscribeTask that subscribes the
 * source to it. That observer holds two handles, the scheduled task and the upstream subscription.
 */
package app.rx.operators;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.ObservableSource;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn<T> extends SourceObservable<T, T> {
    final Scheduler scheduler;

    public ObservableSubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // Downstream gets its disposable before the task is scheduled, so it can cancel even
        // before the source has been subscribed.
        observer.onSubscribe(parent);
        // setOnce disposes the task handle at once if dispose already ran, so the pending
        // subscription is cancelled.
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    final class SubscribeTask implements Runnable {
        private final SubscribeOnObserver<T> parent;
        SubscribeTask(SubscribeOnObserver<T> parent) {
            this.parent = parent;
        }
        @Override
        public void run() {
            ObservableSubscribeOn.this.source.subscribe(this.parent);
        }
    }
    /**
     * Extending AtomicReference makes its own slot hold the scheduled task's disposable, while
     * upstream holds the source's subscription; dispose clears both.
     */
    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        private static final long serialVersionUID = 8094547886072529208L;
        final Observer<? super T> downstream;
        final AtomicReference<Disposable> upstream;

        SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this.upstream, d);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        void setDisposable(Disposable s) {
            DisposableHelper.setOnce(this, s);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this.upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Checks only the task slot, which dispose sets to the disposed marker, so it reports
            // true after dispose even if upstream was never set.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            this.downstream.onError(t);
        }
    }
}
