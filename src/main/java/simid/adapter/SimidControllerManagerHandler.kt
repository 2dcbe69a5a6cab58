/*
 * Registry that picks an adapter handler for a SIMID controller and builds its JavaScript adapter.
 * The JS side first calls loadSimidControllerAdapters through the bridge object from
 * createJsBridge, which fills the registry by name. createHandler then instantiates each
 * registered class in turn and keeps the first one whose accepts matches. Until
 * loadSimidControllerAdapters has run, the registry is empty and createHandler returns null.
 */
package simid.adapter

import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import com.hippo.quickjs.android.JavaMethod
import com.hippo.quickjs.android.JSContext
import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager

class SimidControllerManagerHandler(private val jsContext: JSContext)  {
    private lateinit var jsSimidControllerAdapters: JSObject;
    /**
     * Keyed by adapter NAME, so registering a name again replaces its class. HashMap iteration
     * order is not defined, so if several classes accepted one controller, which one wins is not
     * fixed.
     */
    private val handlerClasses: HashMap<String, Class<*>> = HashMap();

    fun createHandler(simidController: Any, origin: String?): SimidControllerAdapterHandler? {
        for (handlerClass in handlerClasses.values) {
            try {
                // Each class needs a public no-argument constructor. A failure here is caught and
                // the loop moves on to the next class.
                val handler = handlerClass.getConstructor().newInstance() as SimidControllerAdapterHandler;

                if (!handler.accepts(simidController)) {
                    continue;
                }

                // The JS adapter is created and attached later on the core executor. So onAttach
                // runs and the handler is returned before the adapter exists, and getJsAdapter may
                // still return null at that point.
                CoreEngine.getInstance().coreExecutor.execute {
                    createAdapterAndAttach(handler, simidController, origin);
                }

                handler.onAttach(simidController, origin);

                return handler;
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        // Reached when no registered class accepts the controller or every attempt threw.
        LoggerManager.getInstance().printWarnLogs(TAG, "Simid Controller type: ${simidController.javaClass.name}");

        return null;
    }

    private fun createAdapterAndAttach(adapterHandler: SimidControllerAdapterHandler, simidController: Any, origin: String?) {
        // Builds a new instance of the smartlib.SimidControllerAdapter JS class; the non-null
        // assertion throws if creation yields null.
        val adapter: JSObject = QuickJSUtils.create(jsContext, "smartlib.SimidControllerAdapter")!!

        adapterHandler.attach(adapter, simidController, origin);
    }

    fun createJsBridge(): JSObject {
        val jsBridge = jsContext.createJSObject();

        try {
            // The method is looked up by its compiled name
            jsBridge.setProperty(
                "loadSimidControllerAdapters",
                jsContext.createJSFunction(
                    this,
                    JavaMethod.create(JSValue::class.java, SimidControllerManagerHandler::class.java.getMethod("loadSimidControllerAdapters"))
                )
            )
        } catch (e: Exception) {
            e.printStackTrace();
        }

        return jsBridge;
    }

    fun loadSimidControllerAdapters(): JSValue {
        // Each call replaces the object with a fresh one mapping each name to itself, for example
        // webview to "webview" and generic to "generic", and returns it to the JS caller.
        jsSimidControllerAdapters = jsContext.createJSObject();

        // Loads WebView SimidController adapter
        try {
            handlerClasses[WebViewSimidControllerAdapter.NAME] = WebViewSimidControllerAdapter::class.java;
            jsSimidControllerAdapters.setProperty(WebViewSimidControllerAdapter.NAME, jsContext.createJSString(WebViewSimidControllerAdapter.NAME))
        }
        catch (e: Exception) { }

        try {
            handlerClasses[GenericSimidAdapter.NAME] = GenericSimidAdapter::class.java;
            jsSimidControllerAdapters.setProperty(GenericSimidAdapter.NAME, jsContext.createJSString(GenericSimidAdapter.NAME))
        }
        catch (e: Exception) { }

        return jsSimidControllerAdapters;
    }

    companion object {
        private const val TAG = "BpkSimidControllerManagerHandler";
    }
}
