package app.coroutine.job

import kotlin.DeprecationLevel

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
internal interface ChildJob : Job {
    /**
     * Receives the parent job when that parent cancels this child.
     */
    fun parentCancelled(parentJob: ParentJob)
}
