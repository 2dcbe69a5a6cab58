// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public final class JavaMethod {
    final Type returnType;
    final Method method;
    private JavaMethod(Type returnType, Method method) { this.returnType = returnType; this.method = method; }
    public static JavaMethod create(Type returnType, Method method) { return new JavaMethod(returnType, method); }
}
