/*
 * Reports an error that no subscriber can receive. Cancellations are ignored, and other errors go
 * to RxJava's global handler. If that handler throws, its failure is attached as suppressed and
 * the error goes to the coroutine exception handler.
 */
package app.rx

import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

@OptIn(InternalCoroutinesApi::class)
internal fun handleUncaught(cause: Throwable, context: CoroutineContext) {
    if (cause is CancellationException) return
    try {
        RxJavaPlugins.onError(cause)
    } catch (e: Throwable) {
        cause.addSuppressed(e)
        handleCoroutineException(context, cause)
    }
}
