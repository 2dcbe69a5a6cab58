// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class JSContext implements java.io.Closeable {
    private final JSObject globalObject = new JSObject();

    /** Without an engine the script is not run: the global object keeps only what Java puts in it. */
    public void evaluate(String script, String fileName) {}
    public JSObject getGlobalObject() { return globalObject; }
    public JSObject createJSObject() { return new JSObject(); }
    public JSBoolean createJSBoolean(boolean value) { return new JSBoolean(value); }
    public JSNumber createJSNumber(int value) { return new JSNumber(value); }
    public JSNumber createJSNumber(long value) { return new JSNumber(value); }
    public JSNumber createJSNumber(double value) { return new JSNumber(value); }
    public JSString createJSString(String value) { return new JSString(value); }
    public JSFunction createJSFunction(Object instance, JavaMethod method) { return new JSFunction(instance, method); }
    @Override public void close() {}
}
