/*
 * Holds one CoreEngine in a public final field and calls getJSContext on it once during
 * construction, discarding the result.
 */
package app.engine;

import tv.zenmetor.smartlib.engine.CoreEngine;

public class CoreEngineHolder {
    public final CoreEngine engine;

    public CoreEngineHolder (final CoreEngine engine) {
        this.engine = engine;
        engine.getJSContext();
    }
}
