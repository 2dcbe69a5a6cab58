package app.queue;

import io.reactivex.Flowable;

/**
 * Implementers hand out their content as an f_2 through toFlowable.
 */
public interface FlowableSource<T> {

    Flowable<T> toFlowable();
}
