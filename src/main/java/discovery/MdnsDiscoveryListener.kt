/*
 * Receives mDNS discovery events and passes found or lost services to the JavaScript "MdnsManager"
 * singleton, which is reached through the engine. Both callbacks look up the JS function by name
 * and invoke it with the singleton as this. They pass the service name and host address as JS
 * strings built from the engine's context. Start, stop and failure events are only logged.
 */
package discovery

import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSValue
import mdns.ActivityCallbacks
import com.hippo.quickjs.android.JSContext
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.InternalMdnsManager
import tv.zenmetor.smartlib.engine.manager.LoggerManager

/**
 * Internal mdns listener implementation.
 *
 * @property engine the Bpk engine. Used to reach the js "MdnsManager" singleton.
 * @property jsContext the jsContext. Used for sending callbacks to js side.
 * @constructor Create empty Bpk mdns discovery listener
 */
internal class MdnsDiscoveryListener(private val engine: CoreEngine) :
    InternalMdnsManager.DiscoveryListener {

    /**
     * Taken once at construction and used to create every JS string argument passed into the
     * singleton's functions.
     */
    private val jsContext: JSContext = engine.jsContext

    override fun onDiscoveryStarted(serviceType: String) {
        LoggerManager.getInstance().printDebugLogs(
            "BpkMdnsDiscoveryListener",
            "Service discovery started"
        )
    }

    override fun onDiscoveryStopped(serviceType: String) {
        LoggerManager.getInstance()
            .printDebugLogs("BpkMdnsDiscoveryListener", "Discovery stopped: $serviceType")
    }

    override fun onServiceFound(serviceInfo: ActivityCallbacks) {
        LoggerManager.getInstance().printDebugLogs(
            "BpkMdnsDiscoveryListener",
            "Service discovery success: $serviceInfo"
        )
        // Only the first address in the service's list is forwarded to JS.
        val hostAddress = serviceInfo.inetAddresses()[0].hostAddress
        // getSingleton hands the JS object to the lambda. onServiceFound is cast to a function and
        // called with the object as receiver and arguments (name, host address).
        engine.getSingleton("MdnsManager") { jsObject ->
            jsObject
                .getProperty("onServiceFound")
                .cast(JSFunction::class.java)
                .invoke(jsObject, arrayOf<JSValue>(jsContext.createJSString(serviceInfo.name()), jsContext.createJSString(hostAddress)))
        }
    }

    override fun onServiceLost(serviceInfo: ActivityCallbacks) {
        // Same lookup-and-invoke path as onServiceFound, but it calls onServiceLost and logs
        // nothing.
        val hostAddress = serviceInfo.inetAddresses()[0].hostAddress
        engine.getSingleton("MdnsManager") { jsObject ->
            jsObject
                .getProperty("onServiceLost")
                .cast(JSFunction::class.java)
                .invoke(jsObject, arrayOf<JSValue>(jsContext.createJSString(serviceInfo.name()), jsContext.createJSString(hostAddress)))
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        LoggerManager.getInstance()
            .printWarnLogs("BpkMdnsDiscoveryListener", "Discovery failed: Error code:$errorCode")
    }

    /**
     * Logs the same text as a start failure, so only the warning's error code appears in the log;
     * serviceType is not included.
     */
    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        LoggerManager.getInstance()
            .printWarnLogs("BpkMdnsDiscoveryListener", "Discovery failed: Error code:$errorCode")
    }

    companion object
}
