// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.engine.executor;

import tv.zenmetor.smartlib.engine.CoreEngine;

/** The engine's worker for timed JS callbacks; nothing is scheduled in the stand-in. */
public class CoreWorker {
    private final CoreEngine engine;
    public CoreWorker(CoreEngine engine) { this.engine = engine; }
}
