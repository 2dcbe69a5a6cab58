/*
 * Wraps a Single so that an upstream error is replaced by a second Single obtained from
 * nextFunction. ResumeNextObserver subscribes to the source and forwards success directly. On
 * error it builds the fallback and subscribes to it through a ResumeSingleObserver that shares
 * this observer's Disposable slot. Because the observer itself is the Disposable handed
 * downstream, disposing it cancels whichever source currently holds that slot.
 */
package rx.single;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;

/**
 * Resume with a new SingleSource generated
 * by a function receiving the upstream's Throwable if any.
 *
 * @param <T> the value type
 */
public final class SingleResumeNext<T> extends Single<T> {

    final SingleSource<? extends T> source;

    final io.reactivex.functions.Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;

    /**
     * Constructs a SingleResumeNext instance with the upstream source
     * and the function that generates the fallback SingleSource.
     *
     * @param source the upstream source
     * @param nextFunction the function that generates the fallback SingleSource
     */
    public SingleResumeNext(SingleSource<? extends T> source,
            io.reactivex.functions.Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
        this.source = source;
        this.nextFunction = nextFunction;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ResumeNextObserver<T>(observer, nextFunction));
    }

    /**
     * Extends AtomicReference<Disposable> so the current upstream's Disposable is held in the
     * observer itself and can be swapped atomically when the fallback subscribes.
     */
    static final class ResumeNextObserver<T>
            extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable {

        private static final long serialVersionUID = -5314538511045349925L;

        final SingleObserver<? super T> downstream;

        final io.reactivex.functions.Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;

        ResumeNextObserver(SingleObserver<? super T> observer,
                io.reactivex.functions.Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction
                ) {
            this.downstream = observer;
            this.nextFunction = nextFunction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first Disposable; if one is already set, it disposes d and
            // does not signal onSubscribe downstream again.
            if (io.reactivex.internal.disposables.DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            io.reactivex.internal.disposables.DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return io.reactivex.internal.disposables.DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {
            SingleSource<? extends T> source;

            try {
                // A null fallback becomes a NullPointerException through requireNonNull and is
                // handled like any other failure of nextFunction.
                source = io.reactivex.internal.functions.ObjectHelper.requireNonNull(nextFunction.apply(e), "The nextFunction returned a null SingleSource.");
            } catch (Throwable th) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(th);
                // The original error and the failure from nextFunction are reported together, so
                // neither is lost.
                downstream.onError(new CompositeException(e, th));
                return;
            }

            // Passing this as the parent lets the fallback's Disposable replace the first one, so
            // a later dispose reaches the fallback.
            source.subscribe(new io.reactivex.internal.observers.ResumeSingleObserver<T>(this, downstream));
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }
    }

}
