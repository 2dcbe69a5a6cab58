// Stand-in for the marketing push SDK's ConcurrentHandlerHolder (runs SDK work on its core
// handler thread; the SDK is not served). Posts to the main looper here.
package concurrency

import android.os.Handler
import android.os.Looper

open class ConcurrentHandlerHolder(private val handler: Handler = Handler(Looper.getMainLooper())) {
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
