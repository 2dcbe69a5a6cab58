/*
 * Fragment counterpart of TrackedActivity: it holds the UserPreferences tracking fields, takes the
 * previous screen name from its arguments in onCreate, copies it into previousPage, and fills the
 * other params from the same bundle. trackScreen reports the host activity's current page id with
 * that name to the consent manager.
 */
package app.tracking2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.amplitude.UserPreferences
import app.amplitude.params.setParamsFromBundle
import app.deeplink.getCurrentPageId
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

abstract class TrackedFragment : Fragment(), UserPreferences {

    override var amplitudeSearchResultCount: String? = null

    var searchResultVodCount: Int? = null

    var searchResultCount: Int? = null

    override var amplitudeResultVodCount: String? = null

    override var amplitudeFeedId: String? = null

    override var amplitudeFeedPos: String? = null

    override var amplitudeContentPos: String? = null

    override var amplitudeSearchItemPosition: String? = null

    override var amplitudeSearchQuery: String? = null

    override var tvApiDiscoveryRowPosition: String? = null

    override var previousPage: String? = null

    private var previousScreenName: String? = null

    override var amplitudeFeedName: String? = null

    lateinit var currentNavigationComponent: NavigationComponent

    /**
     * Lets callers check first, since reading currentNavigationComponent before assignment throws
     * UninitializedPropertyAccessException.
     */
    fun hasNavigationComponent() = this::currentNavigationComponent.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.engagementStats.registerFragment(this)
        previousScreenName = arguments?.getString("prev_page") ?: arguments?.getString("key_page_id")
        previousPage = previousScreenName
        setParamsFromBundle(arguments)
    }

    open fun trackScreen(forcedId: String? = null) {
        // A non-null forcedId replaces the stored name for this and later calls, but previousPage
        // keeps the value from onCreate.
        previousScreenName = forcedId ?: previousScreenName
        // requireActivity throws IllegalStateException if the fragment is not attached.
        ExApplication.dependencies.getGoogleConsentManager().eventPageChanged(requireActivity().getCurrentPageId(), previousScreenName ?: "")
    }
}
