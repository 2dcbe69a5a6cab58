/*
 * Declares callbacks for a changed consent id, closing and dismissal.
 */
package app.provision

interface ConsentCallback {

    fun onConsentChanged(consentId: String)

    fun close()

    fun onDismissed()
}
