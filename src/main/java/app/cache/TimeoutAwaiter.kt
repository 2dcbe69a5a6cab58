/*
 * Lets a coroutine wait, bounded by timeoutMillis, for a signal from another caller:
 * createDeferred arms it, and completeDeferred fires and clears it. With nothing armed,
 * awaitWithTimeout returns null at once; past the timeout it throws TimeoutCancellationException.
 */
package app.cache

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

class TimeoutAwaiter {

    var deferred: CompletableDeferred<Unit>? = null
        private set

    suspend fun awaitWithTimeout(timeoutMillis: Long): Unit? {
        return withTimeout(timeoutMillis) {
            deferred?.await()
        }
    }

    fun hasDeferred() = deferred != null

    fun createDeferred() {
        deferred = CompletableDeferred()
    }

    fun completeDeferred() {
        deferred?.complete(Unit)
        deferred = null
    }
}
