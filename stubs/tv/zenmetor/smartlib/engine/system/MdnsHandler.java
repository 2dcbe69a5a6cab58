// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.system;

import android.content.Context;
import com.hippo.quickjs.android.JSObject;
import tv.zenmetor.smartlib.engine.CoreEngine;

/** The "MdnsManager" native module: no discovery runs in the stand-in. */
public class MdnsHandler {
    private final CoreEngine engine;
    public MdnsHandler(Context context, CoreEngine engine) { this.engine = engine; }
    public JSObject createJSObject() { return engine.getJSContext().createJSObject(); }
    public void release() {}
}
