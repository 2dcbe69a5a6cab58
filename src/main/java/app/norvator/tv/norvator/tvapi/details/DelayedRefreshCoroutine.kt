/*
 * Optionally waits 1.5 seconds, then has the view model wait and refresh, and calls doAfter once
 * that returns.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.delay

internal suspend fun delayedRefreshCoroutine(
    delayBeforeRefresh: Boolean,
    activity: TvApiDetailsActivity,
    doAfter: () -> Unit
) {
    if (delayBeforeRefresh) delay(1500L)
    activity.viewModel.waitThenRefresh()
    doAfter()
}
