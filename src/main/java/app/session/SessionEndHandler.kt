package app.session

import app.navbar.AuthSession

/**
 * Handler for ending a user session: logs out and then notifies the given listener.
 */
class SessionEndHandler(private val sessionHandler: AuthSession) {
    /**
     * The listener is notified only after the suspending logout has returned.
     */
    suspend fun endSessionAndFinish(activity: LogoutListener) {
        sessionHandler.handleLogOut()
        activity.onLogout()
    }
}
