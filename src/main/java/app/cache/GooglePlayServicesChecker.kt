/*
 * Decides once per instance whether Google Play services are usable and caches the answer. When
 * the feature config enables neither m7Fcm nor chromecast, the answer is simply true; otherwise
 * resolveAvailability asks GoogleApiAvailability.
 */
package app.cache

import android.app.Activity
import android.content.Context
import app.config2.FeatureConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class GooglePlayServicesChecker(private val flavorConstants: FeatureConfig, private val activity: Activity? = null) {

    private var googlePlayServicesEnabled: Boolean? = null
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    private fun resolveAvailability(context: Context): Boolean {
        var googlePlayServicesEnabled = false
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val statusCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        when {
            statusCode == ConnectionResult.SUCCESS -> googlePlayServicesEnabled = true // success
            // A user-resolvable error other than SERVICE_INVALID shows the Play services error
            // dialog if an activity was given, and cancelling that dialog finishes the activity.
            // The result stays false either way.
            googleApiAvailability.isUserResolvableError(statusCode) && statusCode != ConnectionResult.SERVICE_INVALID ->
                activity?.let {
                    googleApiAvailability.showErrorDialogFragment(it, statusCode, PLAY_SERVICES_RESOLUTION_REQUEST) { _ -> it.finish() }
                }

            else -> googlePlayServicesEnabled = false
        }

        return googlePlayServicesEnabled
    }

    fun checkGooglePlayServices(context: Context): Boolean {
        if (googlePlayServicesEnabled != null) {
            return googlePlayServicesEnabled!!
        }

        // Only flavors using FCM or Chromecast need the real availability check
        val gplayServicesEnabledInternal = if (!flavorConstants.m7Fcm && !flavorConstants.chromecast) true else resolveAvailability(context)
        // Even a false result is cached, so later calls never check again or show the dialog
        // again.
        return gplayServicesEnabledInternal.also { googlePlayServicesEnabled = it }
    }

}
