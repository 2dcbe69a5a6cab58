/*
 * Base class for objects that link a native SIMID controller to a JavaScript adapter object in the
 * QuickJS context taken from CoreEngine. attach stores the adapter and exposes getName and
 * detachSimidController on it as JS-callable functions. onMessageReceived then forwards each
 * message, on the core executor, to the adapter's own onMessageReceived function. Once
 * detachSimidController clears the adapter, later messages are dropped.
 */
package simid.adapter

import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import com.hippo.quickjs.android.JavaMethod
import com.hippo.quickjs.android.JSContext
import tv.zenmetor.smartlib.engine.CoreEngine

abstract class SimidControllerAdapterHandler {
    private val coreExecutor = CoreEngine.getInstance().coreExecutor;
    private val jsContext: JSContext = CoreEngine.getInstance().jsContext;

    private var jsAdapter: JSObject? = null;

    open fun attach(jsSimidControllerAdapter: JSObject, player: Any, origin: String?): Boolean {
        jsAdapter = jsSimidControllerAdapter;

        try {
            // The methods are looked up by their compiled names
            jsSimidControllerAdapter.setProperty(
                "getName",
                jsContext.createJSFunction(
                    this,
                    JavaMethod.create(String::class.java, SimidControllerAdapterHandler::class.java.getMethod("getName"))
                )
            )

            jsSimidControllerAdapter.setProperty(
                "detachSimidController",
                jsContext.createJSFunction(
                    this,
                    JavaMethod.create(String::class.java, SimidControllerAdapterHandler::class.java.getMethod("detachSimidController"))
                )
            )
        } catch (e: NoSuchMethodException) {
            // Only the stack trace is printed; jsAdapter was already stored, so messages can still
            // reach the adapter even if these functions were not installed.
            e.printStackTrace();
        }

        return false;
    }

    open fun onAttach(player: Any, origin: String?) { }

    /**
     * Cancels the connection between the ad controller and the ad
     * renderer.
     */
    open fun detachSimidController() {
        jsAdapter = null;
    }

    open fun release() { }

    fun getJsAdapter() = jsAdapter;

    /**
     * Hands the dispatch to the core executor, so the JS call runs there and not on whichever
     * thread delivered the message.
     */
    open fun onMessageReceived(message: String) {
        coreExecutor.execute {
            dispatchMessage(message)
        }
    }

    abstract fun accepts(player: Any): Boolean;

    abstract fun getName(): String;

    /**
     * jsAdapter is read when the task runs, so a message queued before detachSimidController is
     * dropped if the detach happens first. The JS object's onMessageReceived property must cast to
     * a function.
     */
    private fun dispatchMessage(message: String) {
        jsAdapter?.let {
            it.getProperty("onMessageReceived").cast(JSFunction::class.java)
                .invoke(it, arrayOf<JSValue>(jsContext.createJSString(message)))
        }
    }
}
