package rx.single;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.disposables.Disposable;

/**
 * Calls a consumer with the Throwable error of the single if the
 * upstream signals onError.
 *
 * @param <T> the value type
 */
public final class SingleDoOnError<T> extends Single<T> {

    final SingleSource<T> source;

    final io.reactivex.functions.Consumer<? super Throwable> onErrorConsumer;

    /**
     * Constructs a SingleDoOnError instance with the
     * upstream source and the error consumer.
     *
     * @param source the upstream source
     * @param onErrorConsumer the error consumer
     */
    public SingleDoOnError(SingleSource<T> source, io.reactivex.functions.Consumer<? super Throwable> onErrorConsumer) {
        this.source = source;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnErrorObserver(observer));
    }

    /**
     * Only onError is intercepted; subscription and success pass straight through.
     */
    final class DoOnErrorObserver implements SingleObserver<T> {
        private final SingleObserver<? super T> downstream;

        DoOnErrorObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable e1) {
            try {
                onErrorConsumer.accept(e1);
            } catch (Throwable e2) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e2);
                // A throwing consumer does not hide the original error: downstream gets both in a
                // CompositeException, original first.
                e1 = new CompositeException(e1, e2);
            }
            downstream.onError(e1);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }
    }
}
