package app.session

import app.config.AppPreferences

class LoginStateChecker(
    private val isTablet: Boolean,
    private val sharedPrefs: AppPreferences,
) {
    fun isSessionValid(): Boolean {
        // Login id "-1" needs no confirmation; the other two checks always apply.
        return sharedPrefs.isLoggedIn() && (sharedPrefs.getMemberId() == "-1" || sharedPrefs.isLoginConfirmed()) && sharedPrefs.hasSession()
    }

    companion object

    /** A member is to be picked after login: members are on and none was chosen yet, or the user asked to choose at each start. */
    fun needsMemberSelection(): Boolean =
        sharedPrefs.areMembersEnabled && (!sharedPrefs.isLoginConfirmed() || sharedPrefs.displayMembersScreenAtEachStart)
}
