// Stand-in for the marketing push SDK's service container (config.ConfigProvider; the SDK is not
// served). Only what launcher/IntentDispatcher calls: the navigation point, the handler that runs
// commands built from a notification's intent. As in the SDK, that work runs off the main thread
// (LaunchActivityCommand waits there for the launched activity to start).
package config

import android.os.Handler
import android.os.HandlerThread
import concurrency.ConcurrentHandlerHolder

class ConfigProvider private constructor() {

    class Services {
        private val navigationPoint by lazy {
            val thread = HandlerThread("NavigationPoint").apply { start() }
            ConcurrentHandlerHolder(Handler(thread.looper))
        }

        fun navigationPoint(): ConcurrentHandlerHolder = navigationPoint
    }

    private val services = Services()

    fun services(): Services = services

    companion object {
        private val provider by lazy { ConfigProvider() }

        @JvmStatic
        fun getInstance(): ConfigProvider = provider
    }
}
