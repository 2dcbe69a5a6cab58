package app.queue;

import io.reactivex.Single;

/**
 * Implementers hand out their content as a Single through toSingle.
 */
public interface SingleSource<T> {

    Single<T> toSingle();
}
