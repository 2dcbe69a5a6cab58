/*
 * A JobSupport-based deferred that attaches to the given parent at construction; complete stores
 * the value, completeExceptionally wraps the exception, and both return tryComplete's result.
 */
package app.coroutine.job

@OptIn(InternalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
internal class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(true), CompletableDeferred<T> {
    init {
        initParent(parent)
    }

    override fun getCompleted(): T = getCompletedInternal() as T
    override suspend fun await(): T = awaitInternal() as T
    override fun complete(value: T): Boolean = tryComplete(value)
    override fun completeExceptionally(exception: Throwable): Boolean =
        tryComplete(CompletedExceptionally(exception))

    override fun onCancelComplete(): Boolean = true
}
