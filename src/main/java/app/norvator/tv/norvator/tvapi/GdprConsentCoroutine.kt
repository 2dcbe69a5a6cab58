/*
 * Shows the data-consent dialog and, depending on the answer, switches notifications on or off or
 * opens the GDPR configure screen for a result; it may then offer email polling.
 */
package app.norvator.tv.norvator.tvapi

import app.cache.DialogHelper
import app.cache.PermissionEvent
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity

/**
 * Handles GDPR dialog result and launches email polling / configure when applicable.
 */
class GdprConsentCoroutine(
    private val activity: TVApiMainActivity,
) {
    suspend fun run() {
        // Suspends until the dialog yields a PermissionEvent.
        val result = DialogHelper.showRespectDataConsent(activity)
        when (result) {
            is PermissionEvent.AllowEvent -> activity.getCastState().enableNotifications()
            is PermissionEvent.DisallowEvent -> activity.getCastState().disableNotifications()
            is PermissionEvent.ConfigureEvent ->
                activity.startActivityForResult(
                    GdprConfigureActivity.createIntent(activity, GdprConfigureActivity.ConfigureSource.POPUP),
                    2
                )
        }
        // Email polling follows only an allow or configure answer, never a disallow, and only when
        // the cast state has it enabled and holds a non-null URL.
        if ((result is PermissionEvent.AllowEvent || result == PermissionEvent.ConfigureEvent) && activity.getCastState().isEmailpollEnabled) {
            val email = activity.getCastState().emailpoolUrl
            if (email != null) {
                DialogHelper.showEmailPolling(activity, email)
            }
        }
    }
}
