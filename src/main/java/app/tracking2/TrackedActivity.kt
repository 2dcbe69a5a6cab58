/*
 * Base activity that carries the tracking fields of UserPreferences and reports page changes to
 * the consent manager. onCreate registers the activity with engagement stats, reads the previous
 * screen name from intent extras, and on Android 13 and later hooks back navigation to
 * trackScreen.
 */
package app.tracking2

import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import androidx.appcompat.app.AppCompatActivity
import app.amplitude.UserPreferences
import app.deeplink.getCurrentPageId
import app.norvator.tv.norvator.ExApplication

abstract class TrackedActivity : AppCompatActivity(), UserPreferences {

    override var amplitudeSearchResultCount: String? = null

    override var amplitudeResultVodCount: String? = null

    override var amplitudeFeedId: String? = null

    override var amplitudeFeedPos: String? = null

    override var amplitudeContentPos: String? = null

    override var amplitudeSearchItemPosition: String? = null

    override var amplitudeSearchQuery: String? = null

    override var tvApiDiscoveryRowPosition: String? = null

    /**
     * A separate UserPreferences holder, set by setParams and returned by getAmplitudeParams; it
     * does not back this activity's own fields.
     */
    private var amplitudeParamsInterface: UserPreferences? = null

    override var amplitudeFeedName: String? = null

    override var previousPage: String? = null

    var previousScreenName: String? = null
        private set

    open fun trackScreen() {
        // An empty string is sent when no previous screen name was found.
        ExApplication.dependencies.getGoogleConsentManager().eventPageChanged(getCurrentPageId(), previousScreenName ?: "")
    }

    fun setParams(params: UserPreferences?) {
        amplitudeParamsInterface = params
    }

    fun getAmplitudeParams() = amplitudeParamsInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.engagementStats.registerActivity(this)
        // prev_page wins; key_page_id is used only when prev_page is missing, and the name stays
        // null if neither extra exists.
        previousScreenName = intent?.getStringExtra("prev_page") ?: intent?.getStringExtra("key_page_id")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Tracks the screen again when back is invoked
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                trackScreen()
            }
        }
    }
}
