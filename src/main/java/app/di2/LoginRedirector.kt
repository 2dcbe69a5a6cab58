/*
 * Lets an action proceed when the stored login flag is set, and otherwise opens the login screen
 * and reports that the caller should stop.
 */
package app.di2

import android.content.Context
import android.content.Intent
import app.config.AppPreferences

class LoginRedirector(
    private val ctx: Context,
    private val sharedPreferencesHelper: AppPreferences,
    private val loginClass: Class<*>
): PermissionChecker {
    override fun shouldShowRationale(): Boolean {
        return sharedPreferencesHelper.isLoggedIn()
    }

    override fun isGranted(prevPage: String): Boolean {
        return when {
            shouldShowRationale() -> true
            else -> {
                val i = Intent(ctx, loginClass)
                // Needed when ctx is not an Activity, since starting an activity from another
                // context requires a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Tells the login screen which page sent the user there.
                i.putExtra("prev_page", prevPage)
                ctx.startActivity(i)
                false
            }
        }
    }

}
