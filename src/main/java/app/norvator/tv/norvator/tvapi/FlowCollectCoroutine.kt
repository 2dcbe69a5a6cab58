/*
 * Passes each Unit emission to a UserLoginCollector; run() suspends for as long as the flow keeps
 * emitting.
 */
package app.norvator.tv.norvator.tvapi

import kotlinx.coroutines.flow.Flow

/**
 * Collects [flowSource] with a [UserLoginCollector].
 */
class FlowCollectCoroutine(
    private val flowSource: Flow<Unit>,
    private val activity: TVApiMainActivity,
) {
    suspend fun run() {
        flowSource.collect(UserLoginCollector(activity))
    }
}
