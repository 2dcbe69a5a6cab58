/*
 * Hosts one child screen chosen by the component type of a serialized ShortNav passed in the
 * arguments under "nav_asset". onViewCreated loads that nav asset, clears the toolbar background,
 * then builds the child fragment and places it in fragmentContainerView with a new argument bundle
 * copied from this fragment's arguments. The toolbar title and layout resource are computed lazily
 * on first access. screenName reads the loaded nav asset, so it only has a real value after
 * onViewCreated.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import app.amplitude.params.paramsFromBundle
import app.amplitude.params.putSearchParamsIntoBundle
import app.navbar.Enableable
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.tracking.AnalyticsScreen
import ui.ComponentFragment
import java.util.Locale

class NavAssetFragment : ComponentFragment(), Enableable, AnalyticsScreen {

    private lateinit var navAsset: ShortNav

    /**
     * Computed on first read through resolveTitle, which calls requireArguments, so the arguments
     * must already be attached when the title is first read. The JvmName renames the generated
     * getter so it does not share a JVM signature with the getToolbarTitle override below.
     */
    @get:JvmName("resolvedToolbarTitle")
    private val toolbarTitle: String by lazy { resolveTitle(this) }
    private val contentLayoutRes: Int by lazy { getDefaultContentLayoutRes() }

    companion object {}
    override fun getToolbarTitle() = toolbarTitle

    override fun getExtraLayoutId() = contentLayoutRes

    /**
     * The isInitialized check returns "" before loadNavAssetArgument has run, instead of throwing
     * on the unset lateinit. After that it uses internalTitle, then componentTitle, then title.
     */
    override val screenName: String get() = if (::navAsset.isInitialized) {
        navAsset.internalTitle ?: navAsset.componentTitle ?: navAsset.title
    } else {
        ""
    }

    private fun getDefaultContentLayoutRes() = R.layout.fragment_default_container

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: showComponentFragment reads navAsset, so the argument must be loaded
        // first.
        loadNavAssetArgument()
        clearBackground()
        showComponentFragment()
    }

    /** Initialize the [navAsset] from fragment's [getArguments]. */
    private fun loadNavAssetArgument() {
        // The cast throws if "nav_asset" is missing or holds a different type, so this fragment
        // must be opened with that key set.
        navAsset = requireArguments().getSerializable("nav_asset") as ShortNav
    }

    /**
     * Create the fragment for the nav asset's component type and host it inside this fragment,
     * passing on the NavComponent from [getArguments]
     */
    private fun showComponentFragment() {
        // The component string is uppercased with the root locale so it matches an enum constant
        // name; for example "discovery" becomes DISCOVERY. valueOf throws for a name with no
        // constant. A null component leaves fragment null, and then nothing is hosted.
        val fragment = navAsset.component
            ?.uppercase(Locale.ROOT)
            ?.let {
                app.norvator.tv.norvator.tvapi.ComponentFragment.createFragmentForType(ComponentType.valueOf(it))
            }

        val fragmentTransaction = childFragmentManager.beginTransaction()
        val parentNavComponent: NavigationComponent? = arguments?.getParcelable(
            "current_navigation_component"
        )
        // Bundle.getBoolean returns false for a missing key. The value is therefore null only when
        // arguments is null, and the check below writes the flag whenever arguments exist.
        val searchWithToolbar: Boolean? = arguments?.getBoolean("inner_discovery_with_toolbar")

        // The findFragmentById check skips the transaction when a child is already in the
        // container, for example one the child fragment manager restored after the view was
        // re-created.
        if (fragment != null && parentNavComponent != null &&
            childFragmentManager.findFragmentById(R.id.fragmentContainerView) == null
        ) {
            val args = Bundle()
            // also runs even when arguments is null, so putSearchParamsIntoBundle can receive a
            // null value here.
            arguments?.paramsFromBundle()
                .also { params ->
                    args.putSearchParamsIntoBundle(params)
                }

            args.putParcelable("current_navigation_component", parentNavComponent)
            args.putString("page_id", arguments?.getString("page_id").orEmpty())
            args.putString("current_page_id", navAsset.internalTitle)
            args.putBoolean("toolbar_invisibility", true)
            if (searchWithToolbar != null) {
                args.putBoolean("inner_discovery_with_toolbar", searchWithToolbar)
                args.putString("toolbar_title", toolbarTitle)
            }

            args.putBoolean("key_is_fullscreen", true)

            fragment.arguments = args

            // No back stack entry, so back navigation leaves the host rather than emptying it.
            fragmentTransaction.replace(R.id.fragmentContainerView, fragment)
            fragmentTransaction.commit()
        }
        // The flag is true only when NavRouter opened a discovery component. The host toolbar is
        // then hidden, and its title was passed down to the child under "toolbar_title".
        if (searchWithToolbar == true) {
            toolbar.visibility = View.GONE
        }
    }

    private fun clearBackground() {
        toolbar.background = null
    }

    /**
     * Falls back to "" when "title_key" is absent or null; otherwise it returns the translated
     * text of that key.
     */
    private fun resolveTitle(f: NavAssetFragment) =
        f.requireArguments().getString("title_key")?.let { f.translator.translate(it) }
            ?: ""
}
