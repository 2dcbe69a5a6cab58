/*
 * Keeps one shared CoreEngine that owns a QuickJS runtime and context, runs the bundled
 * smartlib.min.js script, and lets callers look up JS modules by name. init builds the ad manager
 * on the calling thread and then queues loadEngine with executeFirst before starting the executor.
 * loadEngine wraps the script's global smartlib object in a JsModuleBridge and registers native
 * handlers on it under fixed module names. getManager and getSingleton queue their lookups on the
 * same executor and return results through a CoreJSCallback. release queues teardown, stops the
 * executor and swaps in a new one, so init can run again.
 */
package tv.zenmetor.smartlib.engine

import android.content.Context
import android.content.res.AssetManager
import com.hippo.quickjs.android.JSObject
import zenmetor.core.JsModuleBridge
import diversity.DiversityPlugin
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import simid.adapter.SimidControllerManagerHandler
import app.threading.CoreExecutor
import com.hippo.quickjs.android.JSContext
import com.hippo.quickjs.android.JSRuntime
import com.hippo.quickjs.android.QuickJS
import tv.zenmetor.smartlib.ad.InternalAdManager
import tv.zenmetor.smartlib.engine.executor.CoreJSCallback
import tv.zenmetor.smartlib.engine.executor.CoreWorker
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerManagerHandler
import tv.zenmetor.smartlib.engine.system.CacheHandler
import tv.zenmetor.smartlib.engine.system.LoggerHandler
import tv.zenmetor.smartlib.engine.system.MdnsHandler
import tv.zenmetor.smartlib.engine.system.RequestHandler
import tv.zenmetor.smartlib.plugins.omsdk.OMSDKPlugin

/**
 * CoreEngine.
 * Hosts the SmartLib JS engine and registers the native modules it uses.
 * JS work is run on the core executor.
 */
class CoreEngine {

    ///////////////////////////// VARIABLES /////////////////////////////

    private lateinit var jsRuntime: JSRuntime
    /**
     * Set in init before the load task is queued, because loadEngine passes it to every handler it
     * builds.
     */
    lateinit var context: Context
    @get:JvmName("getJSContext")
    lateinit var jsContext: JSContext
        private set
    lateinit var worker: CoreWorker
        private set
    lateinit var coreSingleton: JsModuleBridge //holder of all JS SmartLib functionality
        private set

    //Handlers
    lateinit var requestHandler: RequestHandler
        private set
    private lateinit var mdnsHandler: MdnsHandler
    private lateinit var cacheHandler: CacheHandler
    lateinit var internalAdManager: InternalAdManager
        private set
    lateinit var playerManager: PlayerManagerHandler
        private set
    lateinit var simidControllerManager: SimidControllerManagerHandler
        private set
    private lateinit var omsdkPlugin: OMSDKPlugin
    private val loggerHandler: LoggerHandler = LoggerManager.getInstance().loggerHandler

    ///////////////////////////// FLAGS /////////////////////////////
    //let us check if the engine was ready to accept calls
    private var ready: Boolean = false

    /**
     * Runs all engine work, load and teardown included, so JS objects are only touched from its
     * tasks. release replaces it after stopping it, so a later init starts on a fresh executor.
     */
    internal var coreExecutor: CoreExecutor = CoreExecutor()
        private set

    ///////////////////////////// CODE /////////////////////////////

    fun getManager(name: String?, callback: CoreJSCallback) {
        // The lookup runs on the executor, not the caller's thread, and its result arrives only
        // through the callback.
        coreExecutor.execute {
            fetchSmartLibProperty(this, name, callback)
        }
    }

    fun getSingleton(name: String, callback: CoreJSCallback) {
        coreExecutor.execute {
            invokeSingleton(callback, this, name)
        }
    }

    /**
     * Initializes the engine once.
     * The SmartLib script is loaded from the app assets on the core executor.
     */
    @Synchronized
    fun init(applicationContext: Context) {
        // A second call after a successful init does nothing until release clears the flag.
        if (!ready) {
            val timerStartLoading = System.currentTimeMillis()
            LoggerManager.getInstance().printDebugLogs(
                "BpkCoreEngine",
                "Loading engine..."
            )
            LoggerManager.getInstance().printDebugLogs(
                "BpkCoreEngine",
                "Version: 7781ae6"
            )
            // Must be set before loadEngine is queued, since the load task reads this field rather
            // than the argument for its handlers.
            this.context = applicationContext

            internalAdManager = InternalAdManager(this.context, this)
            // The ad manager's first setup runs here on the caller's thread. Its second phase,
            // internalAdManager.init(), runs later inside loadEngine.
            internalAdManager.initOnSameThread()

            // Queued with executeFirst before start(), so runtime creation and module registration
            // are meant to come before lookups queued with execute.
            coreExecutor.executeFirst {
                loadEngine(this, applicationContext, timerStartLoading)
            }
            coreExecutor.start()

            try {
                omsdkPlugin.activate()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The flag turns true as soon as the load is queued, so isInitialized can report true
            // before loadEngine has finished.
            ready = true
        }
    }

    val isInitialized: Boolean
        get() = ready

    /**
     * ready is cleared first, so a later init can build a new engine while this teardown is still
     * queued on the old executor.
     */
    fun release() {
        if (ready) {
            ready = false
            coreExecutor.execute {
                releaseEngine(this)
            }
            coreExecutor.stop()
            coreExecutor = CoreExecutor()
        }
    }

    ///////////////////////////// HELPERS /////////////////////////////

    companion object {

        /**
         * Created eagerly with the companion; init and release reuse this one object, so its
         * fields persist across cycles.
         */
        private val instance = CoreEngine()

        /**
         * Singleton access, serialized
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CoreEngine = instance

        private fun loadEngine(pEngineInstance: CoreEngine, appContext: Context, timerStartLoading: Long) {
            pEngineInstance.jsRuntime = QuickJS.Builder().build().createJSRuntime()
            // The stack limit is set on the runtime before the context is created and before the
            // script is evaluated.
            pEngineInstance.jsRuntime.setMaxStackSize(10000000)
            pEngineInstance.jsContext = pEngineInstance.jsRuntime.createJSContext()

            // The whole asset is read into a buffer sized by available() and decoded as UTF-8. An
            // IOException while reading or closing leaves the script null.
            val jsScript: String? = try {
                val assetManager: AssetManager = appContext.assets
                val inputStream: InputStream? = try {
                    assetManager.open("smartlib.min.js")
                } catch (exception: IOException) {
                    exception.printStackTrace()
                    null
                }
                val size = inputStream!!.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                String(buffer, StandardCharsets.UTF_8)
            } catch (exception: IOException) {
                exception.printStackTrace()
                null
            }

            // The second argument is the file name the JS engine reports for this script.
            pEngineInstance.jsContext.evaluate(jsScript, "smartlib.js")
            lateinit var module: JSObject
            // The script must define a global smartlib property. It is cast to JSObject and
            // becomes the bridge that every module lookup goes through.
            module = pEngineInstance.jsContext.globalObject.getProperty("smartlib")
                .cast(JSObject::class.java)
            pEngineInstance.coreSingleton = JsModuleBridge(module)

            LoggerManager.getInstance().printDebugLogs("BpkCoreEngine", "Registering system functions...")

            // The worker is built after the bridge exists, so it gets an engine whose jsContext
            // and coreSingleton are already set.
            pEngineInstance.worker = CoreWorker(pEngineInstance)

            // Each handler builds a JS object in this context, and initModule registers it under a
            // fixed name. The steps below repeat this for request, mDNS, player, cache and SIMID
            // handlers.
            pEngineInstance.coreSingleton.initModule(
                "LoggerManager", pEngineInstance.loggerHandler.createJSObject(
                    pEngineInstance.jsContext
                )
            )

            pEngineInstance.requestHandler =
                RequestHandler(pEngineInstance.context, pEngineInstance.jsContext)
            pEngineInstance.coreSingleton.initModule(
                "RequestManager",
                pEngineInstance.requestHandler.createJSObject()
            )

            pEngineInstance.mdnsHandler = MdnsHandler(pEngineInstance.context, pEngineInstance)
            pEngineInstance.coreSingleton.initModule(
                "MdnsManager",
                pEngineInstance.mdnsHandler.createJSObject()
            )

            // Second phase of the ad manager. It runs after the logger, request and mDNS modules
            // are registered on the bridge.
            pEngineInstance.internalAdManager.init()

            pEngineInstance.omsdkPlugin = OMSDKPlugin(pEngineInstance.context, pEngineInstance)
            pEngineInstance.omsdkPlugin.init()
            // The plugin is constructed and loaded without keeping a reference, so releaseEngine
            // has nothing to release for it.
            DiversityPlugin(pEngineInstance.context, pEngineInstance).loadPlugin()

            pEngineInstance.playerManager = PlayerManagerHandler(pEngineInstance.jsContext)
            pEngineInstance.coreSingleton.initModule(
                "PlayerManager",
                pEngineInstance.playerManager.createJSObject()
            )

            pEngineInstance.cacheHandler =
                CacheHandler(pEngineInstance.context, pEngineInstance.jsContext)
            pEngineInstance.coreSingleton.initModule(
                "CacheManager",
                pEngineInstance.cacheHandler.createJSObject()
            )

            pEngineInstance.simidControllerManager =
                SimidControllerManagerHandler(pEngineInstance.jsContext)
            pEngineInstance.coreSingleton.initModule(
                "SimidControllerManager",
                pEngineInstance.simidControllerManager.createJsBridge()
            )

            // Elapsed time is measured from the timestamp taken in init, so it includes the time
            // the task waited in the queue.
            LoggerManager.getInstance().printDebugLogs("BpkCoreEngine", "Took " + (System.currentTimeMillis() - timerStartLoading) + "ms to load")
        }

        /**
         * Handlers are released first. The context is closed before the runtime that created it.
         */
        private fun releaseEngine(pEngineInstance: CoreEngine) {
            pEngineInstance.mdnsHandler.release()
            pEngineInstance.internalAdManager.release()
            try {
                pEngineInstance.omsdkPlugin.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            pEngineInstance.jsContext.close()
            pEngineInstance.jsRuntime.close()
        }

        private fun invokeSingleton(
            callback: CoreJSCallback,
            pEngineInstance: CoreEngine,
            name: String
        ) {
            // The module comes from the bridge by name and is passed to the callback on the
            // executor thread.
            callback.run(pEngineInstance.coreSingleton.getModuleInstance(name))
        }

        private fun fetchSmartLibProperty(
            pEngineInstance: CoreEngine,
            name: String?,
            callback: CoreJSCallback
        ) {

            // The module named SmartLib is read from the bridge, then its property with the given
            // name is cast to JSObject and handed to the callback.
            val smartlib =
                pEngineInstance.coreSingleton.getModuleInstance("SmartLib").getProperty(name)
                    .cast(JSObject::class.java)
            callback.run(smartlib!!)
        }
    }
}
