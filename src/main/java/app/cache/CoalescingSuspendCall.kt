package app.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A synchronization primitive that coalesces overlapping incoming "equivalent" requests.
 *
 * Multiple coroutines trying to invoke execution of the same (suspending) operation with
 * identical outcome (such as network requests) can use this primitive to ensure only one
 * of them runs to completion while other pending callers receive the outcome of the former.
 *
 * This synchronisation primitive considers incoming requests to be "equivalent" if they happen
 * at the same time (they overlap), and there is still at least one pending request and the pending
 * operation at the time (at the time of the request).
 *
 * This primitive is thread-safe.
 *
 * @param suspendableCall The suspendable operation to invoke which potential multiple callers
 *                      ar waiting for its completion and use its outcome.
 */
class CoalescingSuspendCall<T>(
        private val suspendableCall: suspend () -> T,
        private val onNewValue: (suspend (T) -> Unit)? = null) {

    /**
     * isPending and pendingResults are read and changed only while mutex is held.
     */
    private var isPending = false
    private val pendingResults = mutableListOf<Continuation<T>>()
    private val mutex = Mutex()

    private fun notifyPendingResults(result: T) {
        // The list is cleared before resuming, so each waiter of this round is resumed once and
        // the next round starts empty.
        val localPendingResults = ArrayList(pendingResults)
        pendingResults.clear()
        for (continuation in localPendingResults) {
            continuation.resume(result)
        }
    }

    /**
     * Executes a coalesced call of the [suspendableCall] using this primitive and returns its result.
     * If there is another call pending, this call suspends until the pending call to complete and
     * returns its result.
     *
     * This method is thread-safe, but there is no guarantee that the request will
     * not be coalesced by this primitive, as described in the documentation of {@link CoalescingSuspendCall}.
     *
     * @see CoalescingSuspendCall
     */
    suspend fun runCoalesced(): T {
        mutex.lock()
        if (isPending) {
            return suspendCoroutine { continuation ->
                pendingResults.add(continuation)
                mutex.unlock()
            }
        }
        isPending = true
        mutex.unlock()
        try {
            // onNewValue completes before any waiter is resumed. isPending is cleared last, so
            // an exception from onNewValue reaches the catch block.
            return suspendableCall().also { result ->
                mutex.withLock {
                    onNewValue?.invoke(result)
                    notifyPendingResults(result)
                    isPending = false
                }
            }
        } catch (exception: Throwable) {
            // Reset so the next caller starts a fresh call. The exception still propagates to
            // this caller and to the callers waiting on this call.
            mutex.withLock {
                isPending = false
                val waiters = ArrayList(pendingResults)
                pendingResults.clear()
                waiters.forEach { it.resumeWithException(exception) }
            }
            throw exception
        }
    }
}
