// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class JSNumber extends JSValue {
    private final double value;
    JSNumber(double value) { this.value = value; }
    public int getInt() { return (int) value; }
    public long getLong() { return (long) value; }
    public double getDouble() { return value; }
}
