/*
 * On each emission, refreshes the activity's cast state when it asks for that, then publishes the
 * session's login to the ServiceLocator.
 */
package app.norvator.tv.norvator.tvapi

import app.di3.ServiceLocator
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reacts to user login state changes in the TV API main activity.
 */
class UserLoginCollector(
    private val activity: TVApiMainActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (activity.getCastState().shouldRefresh()) {
            activity.getCastState().refresh(activity)
        }
        // Guests and logged-out users both clear the published login to null.
        if (activity.getUserSession().isLoggedIn() && !activity.getUserSession().isGuest()) {
            ServiceLocator.getLocator().setUserLogin(activity.getUserSession().getUserLogin())
        } else {
            ServiceLocator.getLocator().setUserLogin(null)
        }
    }
}
