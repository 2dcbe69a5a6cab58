// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class JSArray extends JSObject {
    private int length;
    public int getLength() { return length; }
    @Override public void setProperty(int index, JSValue value) {
        super.setProperty(index, value);
        length = Math.max(length, index + 1);
    }
}
