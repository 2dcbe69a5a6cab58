// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.system;

import android.content.Context;
import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;

/** A native module handed to the SmartLib script as a JS object. */
public class RequestHandler {
    private final JSContext jsContext;
    public RequestHandler(Context context, JSContext jsContext) { this.jsContext = jsContext; }
    public JSObject createJSObject() { return jsContext.createJSObject(); }
}
