/*
 * Forwards in both directions: invoking it hands job() to childJob.parentCancelled, and
 * childCancelled passes a child's cause on to job().
 */
package app.coroutine.job

@Suppress("DEPRECATION_ERROR")
internal class ChildHandleNode(
    @JvmField val childJob: ChildJob
) : RequestBuilder(), ChildHandle {
    override val parent: Job get() = job()
    override fun invoke(cause: Throwable?) = childJob.parentCancelled(job())
    override fun childCancelled(cause: Throwable): Boolean = job().childCancelled(cause)

    override fun onCancelling(): Boolean = true
}
