// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.plugins.omsdk;

import android.content.Context;
import tv.zenmetor.smartlib.engine.CoreEngine;

/** The Open Measurement SDK plugin: no measurement is done in the stand-in. */
public class OMSDKPlugin {
    public OMSDKPlugin(Context context, CoreEngine engine) {}
    public void init() {}
    public void activate() {}
    public void release() {}
}
