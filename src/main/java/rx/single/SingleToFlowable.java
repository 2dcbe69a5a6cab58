/*
 * Adapts a Single into a Flowable that emits at most one item. The subscriber given to the
 * Reactive Streams side is a DeferredScalarSubscription, which holds the success value until
 * downstream requests an item, then emits it and completes. Errors pass straight through, and
 * cancel also disposes the Single's upstream.
 */
package rx.single;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

public final class SingleToFlowable<T> extends Flowable<T> {

    final SingleSource<? extends T> source;

    /**
     * Creates a SingleToFlowable instance that will subscribe to the
     * given source SingleSource and emit its single item or error.
     * @param source the source SingleSource instance
     */
    public SingleToFlowable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(org.reactivestreams.Subscriber<? super T> subscriber) {
        source.subscribe(new SingleToFlowableSubscriber<T>(subscriber));
    }

    static final class SingleToFlowableSubscriber<T> extends io.reactivex.internal.subscriptions.DeferredScalarSubscription<T> implements SingleObserver<T> {

        private static final long serialVersionUID = 187782011903685568L;

        Disposable upstream;

        SingleToFlowableSubscriber(org.reactivestreams.Subscriber<? super T> actual) {
            super(actual);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable when one is already set, so downstream sees
            // onSubscribe only once.
            if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void cancel() {
            // super.cancel stops any pending or future emission of the held value; disposing
            // upstream then stops the Single itself.
            super.cancel();
            upstream.dispose();
        }

        @Override
        public void onSuccess(T value) {
            complete(value);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }
    }

}
