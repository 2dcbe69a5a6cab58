// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class JSString extends JSValue {
    private final String value;
    JSString(String value) { this.value = value; }
    public String getString() { return value; }
}
