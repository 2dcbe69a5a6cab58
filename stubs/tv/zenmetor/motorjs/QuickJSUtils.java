// Stand-in for the SmartLib vendor SDK's QuickJS helpers (tv.zenmetor.motorjs, not in the tree).
package tv.zenmetor.motorjs;

import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

public final class QuickJSUtils {
    private QuickJSUtils() {}

    /** The parameters handed to JS functions are JS values already. */
    public static JSValue[] toJSValueArray(Object... parameters) {
        JSValue[] values = new JSValue[parameters.length];
        for (int i = 0; i < parameters.length; i++) values[i] = (JSValue) parameters[i];
        return values;
    }

    /**
     * Creates an instance of the JS class at the dotted path (e.g. "smartlib.SimidControllerAdapter"):
     * its constructor is called when the script defined one, otherwise a plain object is returned.
     */
    public static JSObject create(JSContext context, String path) {
        JSValue value = context.getGlobalObject();
        for (String name : path.split("\\.")) {
            if (!(value instanceof JSObject)) break;
            value = ((JSObject) value).getProperty(name);
        }
        if (value instanceof JSFunction) {
            JSValue instance = ((JSFunction) value).invoke(null);
            if (instance instanceof JSObject) return (JSObject) instance;
        }
        return context.createJSObject();
    }
}
