// Stand-in for Google Mobile Vision's MultiProcessor (play-services-vision, not served): only its
// Factory, which makes one Tracker per newly detected item.
package com.google.android.gms.vision;

public class MultiProcessor<T> {
    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
