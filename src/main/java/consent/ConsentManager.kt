package consent

import androidx.annotation.VisibleForTesting

import app.config.AppPreferences
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams

/**
 * Handles applying the correct consent-related flags to app preferences.
 */
class ConsentManager(
    private val primaryParams: SystemPropertiesParams?,
    private val userConsents: List<Consent>?,
    private val prefs: AppPreferences
) {

    fun applyConsents() {
        // Elvis binds tighter than &&, so isConsentSupported() always applies: a remote flag, or
        // else the stored pref, is ANDed with it. With a remote true but support false, consent
        // stays disabled.
        val consentEnabled = primaryParams?.isConsentEnabled ?: prefs.isConsentEnabled && prefs.isConsentSupported()
        prefs.isConsentEnabled = consentEnabled
        val consentNotRequired = !consentEnabled
        prefs.isFirebaseEnabled = isConsentGranted(consentNotRequired, primaryParams?.firebaseEnabled ?: false, primaryParams?.firebaseConsent)
        prefs.isCastoolaBanneringEnabled = isConsentGranted(consentNotRequired, primaryParams?.castoolaBannersEnable ?: false, primaryParams?.castoolaBannersConsent)
        // This follows only the global flag, even when consent denies showing the banners.
        prefs.isCastoolaBanneringEnabled = primaryParams?.castoolaBannersEnable ?: false
    }


    @VisibleForTesting
    fun isConsentGranted(consentFlag: Boolean, globalFlag: Boolean, requiredConsents: String?): Boolean {
        return when {
            !globalFlag -> false
            consentFlag -> true
            requiredConsents != null -> {
                // Whitespace is removed before splitting, so "a, b" gives ["a","b"].
                val consents = requiredConsents.replace("\\s+".toRegex(), "").split(",")
                // A null userConsents list, or an id with no matching entry, counts as not
                // allowed.
                consents.all { userConsents?.find { userConsent -> userConsent.id == it }?.isAllowed ?: false }
            }

            else -> true
        }
    }

}
