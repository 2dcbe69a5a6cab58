/*
 * Gives every screen a shared base. onCreate injects translator, feature config and preferences
 * before the parent's onCreate runs. onResume sends the screen-open event through the screen
 * tracker at most once per argument bundle, by recording a flag in the fragment arguments. For
 * ComponentFragment subclasses, trackedName and extraParams build the tracked page from the
 * page_id and current_page_id arguments or from the current navigation component. Other fragments
 * report an empty name and no extra parameters.
 */
package app.norvator.tv.norvator.tvapi

import android.os.Bundle
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.member.icons.BaseFragment
import app.norvator.tv.norvator.ExApplication
import app.tracking.AnalyticsScreen
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import javax.inject.Inject

/**
 * Base fragment that reports the screen-open analytics event once and holds the injected dependencies
 */
open class BaseScreenFragment : BaseFragment(), AnalyticsScreen {

    companion object {}

    override val screenName: String
        get() = ""

    open val isFullscreenCapable: Boolean get() = false

    protected val defaultSettings: EventTracker get() = AppServiceLocator.flavorConstants
    protected val defaultConfig: ScreenEventTracker get() = AppServiceLocator.appSettings

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var flavorConstants: FeatureConfig

    @Inject
    lateinit var sharedPrefs: AppPreferences

    override val isTrackingEnabled: Boolean
        get() = super.isTrackingEnabled
    override val eventScreenName: String
        get() = super.eventScreenName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the lateinit fields are already filled when
        // the parent's onCreate runs; reading one before injection throws.
        ExApplication.component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        val eventSent = arguments?.getBoolean("key_event_sent") ?: false
        // A blank name or a set key_event_sent flag gives null, so nothing is sent; a second
        // onResume after the flag is written therefore sends no event.
        val eventScreenName = eventScreenName.takeUnless { it.isNullOrBlank() || eventSent }
        eventScreenName?.also { screenName ->
            ExApplication.dependencies.screenTracker.eventAccess(screenName, extraParams)
            // make sure the event is sent only once by putting the flag in fragment args
            arguments = (arguments ?: Bundle()).apply { putBoolean("key_event_sent", true) }
        }
        super.onResume()
    }

    override val extraParams: Map<String, String>?
        get() {
            // For a ComponentFragment with page_id "home" and trackedName "movies", this gives
            // {page_id: "home, movies"}; a missing page_id gives "null, movies".
            val id = (this as? ComponentFragment<*>)?.arguments?.getString("page_id")
            return if (this is ComponentFragment<*>) mapOf(Pair("page_id", "$id, $trackedName")) else null
        }

    override val trackedName: String
        get() =
            if (this is ComponentFragment<*>) {
                // A current_page_id key whose value is null still falls back to the navigation
                // component id.
                if (arguments?.containsKey("current_page_id") == true) {
                    arguments?.getString("current_page_id") ?: currentNavigationComponent.id
                } else {
                    currentNavigationComponent.id
                }
            } else {
                ""
            }

    /** The fragment's own back handling: true when it consumed the back press. None by default. */
    open fun handleBackPressed(): Boolean = false
}
