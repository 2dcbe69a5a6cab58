package app.queue;

import io.reactivex.Flowable;

/**
 * Implementers hand out their content as a Flowable through toFlowable.
 */
public interface FlowableSource<T> {

    Flowable<T> toFlowable();
}
