// Stand-in for QuickJS Android (com.hippo.quickjs:quickjs-android, not on Maven Central; its
// native engine does not load under Robolectric). Values live in plain Java objects; no script runs.
package com.hippo.quickjs.android;

public class QuickJS {
    public JSRuntime createJSRuntime() { return new JSRuntime(); }

    public static class Builder {
        public QuickJS build() { return new QuickJS(); }
    }
}
