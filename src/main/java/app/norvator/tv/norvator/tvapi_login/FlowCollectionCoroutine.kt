/*
 * Shows each string from the flow as a snackbar. run suspends until collection ends.
 */
package app.norvator.tv.norvator.tvapi_login

import kotlinx.coroutines.flow.Flow

class FlowCollectionCoroutine(
    private val flow: Flow<String>,
    private val activity: TvApiLoginActivity
) {

    suspend fun run() {
        flow.collect(StatusTextEmitter(activity))
    }
}
