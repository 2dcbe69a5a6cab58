// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

import java.lang.reflect.Method;

/** A function made by JSContext.createJSFunction calls its Java method with the JS arguments as they are. */
public class JSFunction extends JSObject {
    private final Object instance;
    private final JavaMethod method;

    JSFunction(Object instance, JavaMethod method) { this.instance = instance; this.method = method; }

    public JSValue invoke(JSValue thisObj) { return invoke(thisObj, new JSValue[0]); }

    public JSValue invoke(JSValue thisObj, JSValue[] args) {
        if (method == null) return JSValue.UNDEFINED;
        try {
            Method m = method.method;
            Object result = m.invoke(instance, (Object[]) (m.getParameterCount() == 0 ? new Object[0] : args));
            return result instanceof JSValue ? (JSValue) result : JSValue.UNDEFINED;
        } catch (ReflectiveOperationException e) {
            throw new JSDataException(e.toString());
        }
    }
}
