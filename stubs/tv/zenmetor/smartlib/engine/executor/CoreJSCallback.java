// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.executor;

import com.hippo.quickjs.android.JSObject;

/** Receives a JS module instance on the core executor thread. */
public interface CoreJSCallback {
    void run(JSObject object);
}
