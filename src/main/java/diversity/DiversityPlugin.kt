/*
 * Registers the diversity handler with the JavaScript engine. The constructor keeps the
 * application context when there is one, along with the engine and its bridge. loadPlugin then
 * attaches a handler object under the name DiversityPluginManager.
 */
package diversity

import android.content.Context
import zenmetor.core.JsModuleBridge

import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.plugins.diversity.DiversityHandler

class DiversityPlugin(context: Context, coreEngine: CoreEngine) {
    private val context: Context
    private val coreEngine: CoreEngine
    private val coreSingleton: JsModuleBridge

    private var loaded = false

    init {
        this.context = if (context.applicationContext == null) context else context.applicationContext
        this.coreEngine = coreEngine
        this.coreSingleton = coreEngine.coreSingleton

        // Result unused; called only for its side effect on the engine.
        coreEngine.jsContext
    }

    /**
     * Attaches only once. loaded is set only after attach succeeds, so a failed attempt is logged
     * with the exception's cause and a later call tries again.
     */
    fun loadPlugin() {
        if (loaded) return

        try {
            coreSingleton.attach(
                "DiversityPluginManager",
                DiversityHandler(
                    context,
                    coreEngine
                ).createJSObject()
            )
            loaded = true
            LoggerManager.getInstance().printDebugLogs(TAG, "Diversity plugin loaded")
        } catch (ex: Exception) {
            LoggerManager.getInstance()
                .printDebugLogs(TAG, "Diversity plugin not loaded (" + ex.cause + ")")
        }
    }

    companion object {
        private const val TAG = "BpkDiversityPlugin"
    }
}
