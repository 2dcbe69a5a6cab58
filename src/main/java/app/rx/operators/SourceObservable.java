package app.rx.operators;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * An Observable operator with one upstream source: subclasses subscribe to [source] in their
 * subscribeActual.
 */
public abstract class SourceObservable<T, U> extends Observable<U> {

    protected final ObservableSource<T> source;

    SourceObservable(ObservableSource<T> source) {
        this.source = source;
    }
}
