/*
 * Starts a login session only when the activity logs in on start and the region matches an
 * available region; otherwise it calls fromStack.
 */
package app.norvator.tv.norvator.tvapi_login

suspend fun TvApiLoginActivity.Companion.loginCheckCoroutine(
    activity: TvApiLoginActivity,
    region: String,
    fromStack: () -> Unit,
) {
    if (!activity.isLoginOnStart) {
        fromStack()
    } else {
        if (activity.selectRegionCountryCode(region, activity.activityViewModel.availableRegions) != null) {
            activity.activityViewModel.loginSession()
        } else {
            fromStack()
        }
    }

}
