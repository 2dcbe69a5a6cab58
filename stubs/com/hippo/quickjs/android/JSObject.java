// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

import java.util.HashMap;
import java.util.Map;

public class JSObject extends JSValue {
    private final Map<String, JSValue> properties = new HashMap<>();

    public JSValue getProperty(String name) {
        JSValue value = properties.get(name);
        return value == null ? JSValue.UNDEFINED : value;
    }
    public JSValue getProperty(int index) { return getProperty(String.valueOf(index)); }
    public void setProperty(String name, JSValue value) { properties.put(name, value); }
    public void setProperty(int index, JSValue value) { setProperty(String.valueOf(index), value); }
}
