package rx.single;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposables;

/**
 * Signals a constant value.
 *
 * @param <T> the value type
 */
public final class SingleJust<T> extends Single<T> {

    final T value;

    /**
     * Constructs a SingleJust instance with the constant value.
     * @param value the value to signal
     */
    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // Every subscriber gets the same value within subscribe itself, after onSubscribe, as the
        // observer contract requires.
        observer.onSubscribe(Disposables.disposed());
        observer.onSuccess(value);
    }
}
