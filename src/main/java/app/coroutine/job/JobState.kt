/*
 * Job state: whether it is active, plus an optional node list.
 */
package app.coroutine.job

internal interface JobState {
    val isActive: Boolean
    val list: NodeList?
}
