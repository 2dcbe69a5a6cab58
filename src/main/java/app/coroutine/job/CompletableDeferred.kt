package app.coroutine.job

import kotlin.SubclassOptInRequired
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Subclassing outside the library requires opting into InternalCoroutinesApi; calling the methods
 * does not.
 */
@OptIn(InternalCoroutinesApi::class)
@SubclassOptInRequired(InternalCoroutinesApi::class)
public interface CompletableDeferred<T> : Deferred<T> {
    /**
     * Completes this deferred value exceptionally with the given [exception].
     */
    public fun completeExceptionally(exception: Throwable): Boolean

    /**
     * Completes this deferred value with a given [value].
     * Returns `true` if it was completed by this invocation or `false` if the deferred value had already completed.
     */
    public fun complete(value: T): Boolean
}
