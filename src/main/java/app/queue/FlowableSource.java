package app.queue;

import io.reactivex.f_2;

/**
 * Implementers hand out their content as an f_2 through toFlowable.
 */
public interface FlowableSource<T> {

    f_2<T> toFlowable();
}
