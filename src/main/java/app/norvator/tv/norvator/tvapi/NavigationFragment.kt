/*
 * A fragment that holds a main navigation component and optional top components in its child
 * fragment manager, using FragmentNavigator to place them. newInstance packs the components into
 * the arguments, and onViewCreated reads them back to show the main component and then the top
 * one. Back navigation clears the parent's back stack first, then the child's, and otherwise
 * reloads the main component. The analytics screen name comes from the child fragments, and
 * activity results are passed to the visible child.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.cache.clearBackStack
import app.deeplink.getFragmentPageId
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.tracking.AnalyticsScreen
import app.tracking2.TrackedFragment

class NavigationFragment : TrackedFragment(), AnalyticsScreen {

    companion object {

        const val ARG_NAVIGATION_COMPONENT: String = "current_navigation_component"
        private const val ARG_COMPONENT = "component_id"
        private const val ARG_PAGE_ID = "page_id"
        private const val ARG_TOP_COMPONENT = "TOP_COMPONENT"
        private const val ARG_TOP_COMPONENTS = "TOP_COMPONENTS"

        fun newInstance(
            mainComponent: NavigationComponent,
            selectedTopComponentId: String?,
            topComponent: NavigationComponent?,
            topComponents: List<NavigationComponent>?
        ): NavigationFragment {
            // The selected top component id is stored under ARG_COMPONENT and later given to
            // showBottomComponent.
            val arguments = bundleOf(
                ARG_NAVIGATION_COMPONENT to mainComponent,
                ARG_COMPONENT to selectedTopComponentId,
                ARG_TOP_COMPONENT to topComponent,
                ARG_TOP_COMPONENTS to topComponents
            )
            return NavigationFragment().apply { this.arguments = arguments }
        }
    }

    private fun loadCurrentComponent() {
        // Without a main component in the arguments, nothing is shown.
        val navigationComponent = requireArguments().getParcelable<NavigationComponent>(ARG_NAVIGATION_COMPONENT) ?: return
        // The with block puts FragmentNavigator's members in scope for the call on
        // childFragmentManager.
        with(FragmentNavigator) {
            childFragmentManager.showBottomComponent(
                navigationComponent,
                arguments?.getString(ARG_COMPONENT),
                arguments?.getString(ARG_PAGE_ID),
            )
        }
    }

    /** Shows the main component again, as when the fragment was first created. */
    fun refresh() = loadCurrentComponent()

    private fun showTopComponents() {
        val bundle = requireArguments()
        // Top components are optional: without ARG_TOP_COMPONENT the method returns, and a missing
        // list is passed as empty.
        val topComponent = bundle.getParcelable<NavigationComponent>(ARG_TOP_COMPONENT) ?: return
        val arrayList = bundle.getParcelableArrayList<NavigationComponent>(ARG_TOP_COMPONENTS)
        FragmentNavigator.navigateToTopComponent(childFragmentManager, topComponent, null, arrayList ?: emptyList())
    }

    override val isTrackingEnabled: Boolean get() {
        // Both tracking values use the AnalyticsScreen implementation, named explicitly through
        // the qualified super.
        return super<AnalyticsScreen>.isTrackingEnabled
    }

    /**
     * Computed on every access, so the value reflects the child fragments present at that moment.
     */
    override val screenName: String get() = childFragmentManager.getFragmentPageId()

    override val extraParams: Map<String, String>? get() {
        return super<AnalyticsScreen>.extraParams
    }

    fun findVisibleFragment(): Fragment? {
        // Returns the first visible child, or null when none is visible, for example before the
        // view exists.
        return childFragmentManager.fragments.find { it.isVisible }
    }

    fun navigateBack() {
        // A non-empty parent back stack takes priority, and this fragment's own children are left
        // untouched.
        if (this.parentFragmentManager.backStackEntryCount > 0) {
            this.parentFragmentManager.clearBackStack()
            return
        }
        if (this.childFragmentManager.backStackEntryCount > 0) {
            this.childFragmentManager.clearBackStack()
        } else if (this.childFragmentManager.backStackEntryCount == 0) {
            // With an empty child back stack, the main component is shown again, replacing
            // whatever the child container held.
            this.loadCurrentComponent()
        }
    }

    /**
     * The result goes only to the visible child; with no visible child it is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forward the result to the visible child fragment.
        findVisibleFragment()?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ViewIds2.fragmentNavigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only populate the child container when no child fragment is attached yet.
        if (childFragmentManager.fragments.none { it.isAdded }) {
            // After a configuration change the child fragment manager restores its own fragments,
            // so this runs only on first creation.
            loadCurrentComponent()
            showTopComponents()
        }
    }
}
