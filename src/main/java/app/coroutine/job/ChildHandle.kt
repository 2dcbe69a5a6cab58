/*
 * Disposable handle that exposes a parent Job and a childCancelled call taking the cancellation
 * cause and returning a Boolean.
 */
package app.coroutine.job

import kotlin.DeprecationLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.DisposableHandle

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
internal interface ChildHandle : DisposableHandle {
    val parent: Job?

    fun childCancelled(cause: Throwable): Boolean
}
