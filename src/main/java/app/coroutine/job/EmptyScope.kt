/*
 * Coroutine scope with an empty context, so it carries no Job, dispatcher or other element.
 */
package app.coroutine.job

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * An empty coroutine scope.
 */
internal object EmptyScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
