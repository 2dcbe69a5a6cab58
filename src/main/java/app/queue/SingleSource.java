package app.queue;

import io.reactivex.j_2;

/**
 * Implementers hand out their content as a j_2 through toSingle.
 */
public interface SingleSource<T> {

    j_2<T> toSingle();
}
