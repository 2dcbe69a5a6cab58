package app.queue;

import io.reactivex.Single;

/**
 * Implementers hand out their content as a j_2 through toSingle.
 */
public interface SingleSource<T> {

    Single<T> toSingle();
}
