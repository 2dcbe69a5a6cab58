// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class JSRuntime implements java.io.Closeable {
    private int maxStackSize;
    public void setMaxStackSize(int size) { maxStackSize = size; }
    public JSContext createJSContext() { return new JSContext(); }
    @Override public void close() {}
}
