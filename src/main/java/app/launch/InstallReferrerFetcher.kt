/*
 * Reads the install referrer string at most once, gated by the first-launch flag in
 * AppPreferences, and turns the callback-based InstallReferrerClient into a suspend call. The
 * caller gets the referrer, or null when the launch is not the first or the fetch fails.
 */
package app.launch

import android.content.Context
import app.config.AppPreferences
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InstallReferrerFetcher {

    // Fetches the install referrer only once, on first launch, and clears the first-launch flag.
    suspend fun fetchReferrerIfFirstLaunch(context: Context, controlsController: AppPreferences): String? =
        if (controlsController.isFirstLaunch()) {
            // The flag is cleared before the fetch starts, so a null result still uses up the
            // single attempt.
            controlsController.setFirstLaunch(false)
            fetchInstallReferrer(context)
        } else {
            null
        }

    /**
     * suspendCoroutine suspends until the listener calls resume, which delivers the referrer or
     * null.
     */
    private suspend fun fetchInstallReferrer(context: Context): String? = suspendCoroutine { callback ->
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        val installReferrer = referrerClient.installReferrer
                        val url = installReferrer.installReferrer

                        // Every setup-finished branch ends the connection before resuming, so the
                        // client is released whatever the outcome.
                        referrerClient.endConnection()
                        callback.resume(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        referrerClient.endConnection()
                        callback.resume(null)
                    }
                } else {
                    referrerClient.endConnection()
                    callback.resume(null)
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                // ignore
            }
        })
    }
}
