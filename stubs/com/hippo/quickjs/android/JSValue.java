// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public abstract class JSValue {
    /** Casts to the given JS type, throwing JSDataException when the value is of another type. */
    public final <T extends JSValue> T cast(Class<T> type) {
        if (type.isInstance(this)) return type.cast(this);
        throw new JSDataException("expected: " + type.getSimpleName() + ", actual: " + getClass().getSimpleName());
    }

    static final class Undefined extends JSValue {}
    static final JSValue UNDEFINED = new Undefined();
}
