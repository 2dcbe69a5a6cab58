package rx.single;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

/**
 * Calls a consumer with the success value of the single if the
 * upstream succeeds.
 *
 * @param <T> the value type
 */
public final class SingleDoOnSuccess<T> extends Single<T> {

    final SingleSource<T> source;

    final io.reactivex.functions.Consumer<? super T> onSuccessConsumer;

    /**
     * Constructs a SingleDoOnSuccess instance with the
     * upstream source and the success consumer.
     *
     * @param source The source to add the doOnSuccess hook to.
     * @param onSuccessConsumer The callback to execute on success.
     */
    public SingleDoOnSuccess(SingleSource<T> source, io.reactivex.functions.Consumer<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSuccessObserver(observer));
    }

    /**
     * Only onSuccess is intercepted; subscription and errors pass straight through.
     */
    final class DoOnSuccessObserver implements SingleObserver<T> {

        final SingleObserver<? super T> downstream;

        DoOnSuccessObserver(SingleObserver<? super T> observer) {
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        /**
         * Errors go downstream without calling the consumer.
         */
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T value) {
            // The consumer runs before the value is passed on.
            try {
                onSuccessConsumer.accept(value);
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                // A throwing consumer turns the success into an error with its exception, and the
                // return keeps the value from also being sent.
                downstream.onError(ex);
                return;
            }
            downstream.onSuccess(value);
        }

    }
}
