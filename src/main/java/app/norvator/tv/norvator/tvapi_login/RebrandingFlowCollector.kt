/*
 * Pushes a null into the view model's rebrandingEvent flow.
 */
package app.norvator.tv.norvator.tvapi_login

class RebrandingFlowCollector(private val activity: TvApiLoginActivity) {

    suspend fun run() {
        activity.activityViewModel.rebrandingEvent.emit(null)
    }
}
