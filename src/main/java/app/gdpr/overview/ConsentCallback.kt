/*
 * Reports the id of the consent row the user tapped.
 */
package app.gdpr.overview

interface ConsentCallback {
    fun onConsentSelected(consentId: String)
}
