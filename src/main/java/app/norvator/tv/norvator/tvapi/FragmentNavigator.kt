/*
 * Places screens in the activity's main container and passes asset clicks on to analytics and
 * playback. Each show or navigate function builds or reuses a fragment and stamps analytics
 * arguments on it through putAnalyticsArguments. It then replaces the container content, and some
 * of these calls first clear, pop or push the back stack. Commits are skipped once the
 * FragmentManager is destroyed, except in openComponent, which targets fragment_content and
 * commits unconditionally. The tracking functions send the click events first, then open the asset
 * with feed id and positions that the amplitude parameters may override.
 */
package app.norvator.tv.norvator.tvapi

import amplitude.AssetAmplitudeData
import app.amplitude.UserPreferences
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.cache.clearBackStack
import app.cache.hasBackStackEntryNamed
import app.cache.isTopComponent
import app.cache.lastFragment
import app.deeplink.AutoTransitionSet
import app.deeplink.getFragmentPageId
import app.deeplink.openAsset
import app.di3.R
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.ui.support.getTransitionNameCompat
import app.ui.support.setTransitionNameCompat
import downloads.ui.OfflineDownloadsFragment

/**
 * Fragment navigation API
 */
object FragmentNavigator {

    /**
     * Writes one page id under both page_id and prev_page, using analyticsPageId or else the
     * manager's current page id. A null or blank id leaves the arguments unchanged, apart from
     * making sure a Bundle is attached. Every show function here calls it after building the
     * fragment and before committing.
     */
    private fun putAnalyticsArguments(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        analyticsPageId: String? = null,
    ) {
        val args = fragment.arguments ?: Bundle()
        val pageId = analyticsPageId ?: fragmentManager.getFragmentPageId()
        pageId.takeUnless { it.isNullOrBlank() }?.also {
            args.putString("page_id", it)
            args.putString("prev_page", it)
        }
        fragment.arguments = args
    }

    /**
     * Unpacks the analytics data field by field into trackAssetPlay, so both entry points share
     * one click-tracking and opening path.
     */
    fun trackAssetFromData(
        context: Context,
        shortAsset: ShortAsset,
        assetAmplitudeData: AssetAmplitudeData,
    ) {
        trackAssetPlay(
            context = context,
            pageId = assetAmplitudeData.assetAnalyticsData.pageId,
            shortAsset = shortAsset,
            rowTitle = assetAmplitudeData.assetAnalyticsData.rowTitle,
            renderType = assetAmplitudeData.assetAnalyticsData.renderType,
            autoPlay = assetAmplitudeData.assetAnalyticsData.autoPlay,
            playlist = assetAmplitudeData.assetAnalyticsData.playlist,
            feedPos = assetAmplitudeData.assetAnalyticsData.feedPos,
            assetPos = assetAmplitudeData.assetAnalyticsData.assetPos,
            feedID = assetAmplitudeData.assetAnalyticsData.feedID,
            isRestart = assetAmplitudeData.assetAnalyticsData.isRestart,
            amplitudeParamsInterface = assetAmplitudeData.amplitudeParamsInterface,
            internalId = assetAmplitudeData.assetAnalyticsData.internalId,
        )
    }

    fun trackAssetPlay(
        context: Context,
        pageId: String,
        shortAsset: ShortAsset,
        rowTitle: String? = null,
        renderType: RenderType? = null,
        autoPlay: Boolean = false,
        playlist: String? = null,
        feedPos: Int? = null,
        assetPos: Int? = null,
        feedID: String? = null,
        isRestart: Boolean = false,
        amplitudeParamsInterface: UserPreferences? = null,
        internalId: String? = null,
    ) {
        // An explicit feedID wins over the amplitude feed id. This value gates the row-click event
        // and is the feed id passed to openAsset.
        val nextplayIdOverride = feedID ?: amplitudeParamsInterface?.amplitudeFeedId
        // The discovery event goes out whenever a row title is present; the row-click event inside
        // also needs both a feed id and an internalId.
        if (rowTitle != null) {
            ExApplication.dependencies.screenTracker.eventDiscoveryAssetClicked(
                pageId = pageId,
                feedID = rowTitle,
                title = shortAsset.title,
                feedPos = feedPos?.toString(),
                assetPos = assetPos?.toString(),
            )
            if (nextplayIdOverride != null && internalId != null) ExApplication.dependencies.getGoogleConsentManager().eventRowClicked(
                rowTitle = rowTitle,
                renderType = renderType,
                internalId = internalId,
                pageTitle = pageId,
                shortAsset = shortAsset,
                amplitudeParamsInterface = amplitudeParamsInterface,
            )
        }
        // Amplitude positions override the given ones only when they parse as integers:
        // amplitudeFeedPos "3" with feedPos 5 gives 3, while "x" or null falls back to 5.
        val finalFeedPos = amplitudeParamsInterface?.amplitudeFeedPos?.toIntOrNull() ?: feedPos
        val finalAssetPos = amplitudeParamsInterface?.amplitudeContentPos?.toIntOrNull() ?: assetPos

        context.openAsset(
            shortAsset = shortAsset,
            autoPlay = autoPlay,
            playlist = playlist,
            feedPos = finalFeedPos,
            assetPos = finalAssetPos,
            feedID = nextplayIdOverride,
            isRestart = isRestart,
            amplitudeParamsInterface = amplitudeParamsInterface,
        )
    }

    /**
     * Shows a bottom navigation component as the root of the main container, tagged with its id so
     * that later calls can find it by tag.
     */
    fun FragmentManager.showBottomComponent(
        bottomComponent: NavigationComponent,
        selectedTopComponentId: String? = null,
        analyticsPageId: String? = null,
        forceUpdate: Boolean = false,
    ) {

        // If this component is already shown or on the back stack, the back stack is cleared
        // instead of stacking a second copy; forceUpdate always creates a new fragment. The new
        // one clears the back stack too, so no page popped back later lands over it.
        if (!forceUpdate && findFragmentByTag(bottomComponent.id) != null || !forceUpdate && hasBackStackEntryNamed(
                bottomComponent.id
            )
        ) {
            clearBackStack()
        } else {
            clearBackStack()
            val fragment =
                ComponentFragment.createFragment(bottomComponent, bottomComponent.menuComponents, componentTopId = selectedTopComponentId)
            putAnalyticsArguments(this, fragment, analyticsPageId)
            val transaction = beginTransaction()
                .replace(R.id.main_fragment_container, fragment, bottomComponent.id)
            // Committing on a destroyed manager throws, so the transaction is dropped instead; the
            // same guard recurs in the other show functions.
            if (!isDestroyed) {
                transaction.commit()
            }

        }
    }

    /**
     * Shows the start component in place of the main content, full screen and with no back stack
     * entry: back from it returns to the home component.
     */
    fun FragmentManager.showStartComponent(startComponent: NavigationComponent) {
        // There is no tag lookup, so each call builds a fresh fragment tagged with the component
        // id.
        val fragment = ComponentFragment.createFragment(startComponent, isFullScreen = true)
        putAnalyticsArguments(this, fragment)
        val transaction = beginTransaction()
            .replace(R.id.main_fragment_container, fragment, startComponent.id)
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    /**
     * Pushes a fullscreen component over the current screen, reusing a fragment already tagged
     * with the component id; prev_page in the arguments records the page being left.
     */
    fun FragmentManager.showFullscreenComponent(
        fullscreenComponent: FullscreenComponent,
        arguments: Bundle? = null,
        sharedViews: List<View> = listOf(),
        targetFragment: Fragment? = null,
        requestCode: Int = 0,
    ) {
        val args = arguments ?: Bundle()
        val currentFragmentId = getFragmentPageId()
        args.putString("prev_page", currentFragmentId)
        // A reused fragment keeps its own arguments, so args reach only a newly created fragment;
        // putAnalyticsArguments below still stamps page ids on either one.
        val fragment =
            findFragmentByTag(fullscreenComponent.id) ?: ComponentFragment.createFullscreenFragment(
                fullscreenComponent,
                arguments = args
            )
        fragment.setTargetFragment(targetFragment, requestCode)
        putAnalyticsArguments(this, fragment)
        val transaction = beginTransaction().apply {
            // With no fragments yet there is no screen to return to, so the first screen goes in
            // without a back stack entry.
            if (fragments.isNotEmpty()) {
                addToBackStack(null)
            }
            // A view without a transition name is not added as a shared element.
            sharedViews.forEach { view -> view.getTransitionNameCompat()?.let { name -> addSharedElement(view, name) } }
            replace(R.id.main_fragment_container, fragment)
        }
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    /**
     * Shows a navigation component and makes it the primary navigation fragment, so back presses
     * go to its child fragment manager first.
     */
    fun FragmentManager.showNavigationComponent(
        component: NavigationComponent,
        selectedTopComponentId: String? = null,
        topComponent: NavigationComponent? = null,
        topComponents: List<NavigationComponent>? = null,
        forceUpdate: Boolean = false,
    ) {
        // forceUpdate skips the lookup, so a new NavigationFragment replaces any existing one with
        // the same tag.
        var navigationFragment = if (forceUpdate) null
        else (findFragmentByTag(component.id) as? NavigationFragment)

        if (navigationFragment != null) {
            // A reused fragment is refreshed and placed again, but putAnalyticsArguments is not
            // called for it, so its analytics arguments stay as they were.
            navigationFragment.refresh()
        } else {
            navigationFragment =
                NavigationFragment.newInstance(component, selectedTopComponentId, topComponent, topComponents)
            navigationFragment?.apply { putAnalyticsArguments(this@showNavigationComponent, this) }
        }
        if (navigationFragment != null) {
            val transaction = beginTransaction()
                .setPrimaryNavigationFragment(navigationFragment)
                .replace(R.id.main_fragment_container, navigationFragment, component.id)
            if (!isDestroyed) {
                // Queued behind a bottom component committed just before (a cold start's home), so
                // this one ends on top.
                transaction.commit()
            }
        }
    }

    /**
     * Opens the offline downloads screen full screen over the current one, always adding a back
     * stack entry.
     */
    fun FragmentManager.showDownloads(
        title: String?,
        arguments: Bundle?,
    ) {
        val fragment = OfflineDownloadsFragment()
        putAnalyticsArguments(this, fragment)
        // Builds a local NavComponent that describes the downloads screen; a null title falls back
        // to "sg.ui.download".
        val dummyDownloadComponent =
            NavComponent("download", "My Downloads", title ?: "sg.ui.download", null, mainComponent = DownloadComponent())
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putBoolean("key_is_fullscreen", true)
            putParcelable("current_navigation_component", dummyDownloadComponent)
            // Caller arguments are merged last, so on a key clash they override the fullscreen
            // flag, the component and the analytics ids.
            arguments?.let { putAll(it) }
        }
        val transaction = beginTransaction()
            .apply {
                addToBackStack(null)
                replace(R.id.main_fragment_container, fragment)
            }
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    /**
     * Shows the list for a chosen filter pair, tagged by its query so that the same query reuses
     * an existing fragment.
     */
    fun showFilteredList(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        secondFilterComponent: FilterComponent?,
        allSecondFilterComponents: List<FilterComponent>?,
    ) {
        // The second filter's query takes precedence: with both filters set, the tag is the second
        // filter's query; with no second filter, it is the first filter's.
        val query = secondFilterComponent?.query ?: currentFilterComponent.query
        val fragment = fragmentManager.findFragmentByTag(query) ?: ComponentFragment.createWithFilters(
            topComponent,
            topComponents,
            currentFilterComponent,
            filterComponents,
            secondFilterComponent,
            allSecondFilterComponents
        )
        putAnalyticsArguments(fragmentManager, fragment)
        // The fade pair is set for both entering and popping, so leaving the list via back also
        // fades.
        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .apply {
                addToBackStack(null)
                replace(R.id.main_fragment_container, fragment, query)
            }
        if (!fragmentManager.isDestroyed) {
            transaction.commit()
        }
    }

    /**
     * Shows a top component full screen with an arrow argument and no child components.
     */
    fun FragmentManager.showTopComponent(
        topComponent: NavigationComponent,
        sharedViews: List<View> = emptyList(),
    ) {
        val arguments = bundleOf("arrow" to true)
        val fragment = ComponentFragment.createFragment(
            topComponent,
            emptyList(),
            _arguments = arguments,
            isFullScreen = true
        )
        putAnalyticsArguments(this, fragment)
        val transaction = beginTransaction()
            .apply {
                // Same rule as in showFullscreenComponent: only a screen pushed over an existing
                // fragment gets a back stack entry.
                if (fragments.isNotEmpty()) {
                    addToBackStack(null)
                }
                sharedViews.forEach { view -> view.getTransitionNameCompat()?.let { name -> addSharedElement(view, name) } }
                replace(R.id.main_fragment_container, fragment)
            }
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    /**
     * Replaces the current component with a new one, or pops back to it when it is already on the back stack.
     * The optional sharedElement gets the component id as its transition name.
     */
    fun navigateToTopComponent(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        sharedElement: View?,
        topComponents: List<NavigationComponent>,
    ) {
        val fragment = ComponentFragment.createFragment(topComponent, topComponents)
        putAnalyticsArguments(fragmentManager, fragment)
        if (fragmentManager.hasBackStackEntryNamed(topComponent.id)) {
            // Flag 0 pops down to the named entry but keeps it, so the screen already built for
            // this component shows again and the new fragment is not used.
            fragmentManager.popBackStack(topComponent.id, 0)
            return
        }
        // pop the previous entry when it is a top component and the new one has no parent component
        val lastFragment = fragmentManager.lastFragment()
        // Consecutive top components replace each other instead of piling up; a component with a
        // parent keeps the previous screen beneath it.
        if (lastFragment.isTopComponent() && !topComponent.hasParentComponent) {
            fragmentManager.popBackStack()
        }

        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .apply {
                if (sharedElement != null) {
                    fragment.sharedElementEnterTransition = AutoTransitionSet(sharedElement.context)
                    // set the shared transition name on the element
                    sharedElement.setTransitionNameCompat(topComponent.id)
                    addSharedElement(sharedElement, topComponent.id)
                }
                // The entry is named with the component id, which is what the
                // hasBackStackEntryNamed check above looks for on a later call.
                addToBackStack(topComponent.id)
                replace(R.id.main_fragment_container, fragment, topComponent.id)
            }
        if (!fragmentManager.isDestroyed) {
            transaction.commit()
        }

    }

    /**
     * Opens [component]'s screen in this manager's fragment_content container (a toolbar
     * activity's content), with [pageId] as the analytics page it was opened from.
     */
    fun FragmentManager.openComponent(component: NavigationComponent, pageId: String? = null) {
        val fragment = ComponentFragment.createFragment(component)
        putAnalyticsArguments(this, fragment, pageId)
        // Unlike the other functions, this one adds no back stack entry and commits without
        // checking isDestroyed.
        beginTransaction().replace(R.id.fragment_content, fragment, component.id).commit()
    }
}
