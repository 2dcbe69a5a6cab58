// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.system;

import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;

/** The JS module "LoggerManager": a JS object handed to the script. */
public class LoggerHandler {
    public JSObject createJSObject(JSContext context) { return context.createJSObject(); }
}
