package app.coroutine.job

import kotlin.Result
import kotlinx.coroutines.Job

/**
 * Creates a [CompletableDeferred] with an optional [parent] job.
 */
public fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> = CompletableDeferredImpl(parent)

/**
 * Completes this deferred with the value or the exception held by the given [result].
 */
public fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean =
    result.fold({ complete(it) }, { completeExceptionally(it) })
