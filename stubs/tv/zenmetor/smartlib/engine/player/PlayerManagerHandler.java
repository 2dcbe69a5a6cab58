// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.player;

import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;

/** The "PlayerManager" native module handed to the SmartLib script. */
public class PlayerManagerHandler {
    private final JSContext jsContext;
    public PlayerManagerHandler(JSContext jsContext) { this.jsContext = jsContext; }
    public JSObject createJSObject() { return jsContext.createJSObject(); }
}
