/*
 * Routes a ShortNav to a screen by matching its component string and calling back into a
 * NavHandler. routeNavAsset first holds back pin-protected assets until requestPinAccess succeeds,
 * then routeByComponent chooses a builder for that component. Each builder does one of four
 * things: opens details from params.assetId, opens params.url in a browser, passes a component to
 * showNavComponent through dispatchComponent, or packs a component into a Bundle for
 * showSingleComponent as NAV_ASSETS_CONTENT, which NavAssetFragment reads. The object keeps no
 * state, so each call depends only on its arguments and the handler.
 */
package app.navigation

import android.os.Bundle
import app.amplitude.UserPreferences
import app.amplitude.params.putSearchParamsIntoBundle
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.SettingsComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation

object NavRouter {
    /**
     * PIN gating applies only from this feature level up. With featureLevel 1, pinProtected is
     * ignored and the asset opens directly.
     */
    private const val NAV_ASSET_PARENTAL_CONTROL_FEATURE_LEVEL = 2

    /**
     * Compared exactly, and case-sensitively, against navAsset.component. Both "vod" and "library"
     * build a LibraryComponent.
     */
    private const val NAV_COMPONENT_ASSETS = "assets"
    private const val NAV_COMPONENT_LIVETV = "livetv"
    private const val NAV_COMPONENT_PLAYER = "player"
    private const val NAV_COMPONENT_DISCOVERY = "discovery"
    private const val NAV_COMPONENT_ONDEMAND = "vod"
    private const val NAV_COMPONENT_MORE = "more"
    private const val NAV_COMPONENT_TVGUIDE = "guide"
    private const val NAV_COMPONENT_INBOX = "inbox"
    private const val NAV_COMPONENT_BROWSER = "browser"
    private const val NAV_COMPONENT_REPLAY = "library"
    private const val COMPONENT_ID_REPLAY = "replay"
    private const val NAV_COMPONENT_DETAILS = "details"
    private const val NAV_COMPONENT_COLLECTIONS = "collections"

    fun playAsset(
        handler: NavHandler,
        asset: ShortAsset?,
        autoPlay: Boolean = false,
        amplitudeParams: UserPreferences? = null
    ) {
        // A null asset does nothing.
        asset?.let { handler.goToDetailsFromNavAsset(it.id, autoPlay, amplitudeParams) }
    }

    fun routeNavAsset(
        handler: NavHandler,
        navAsset: ShortNav,
        featureLevel: Int,
        amplitudeParams: UserPreferences? = null
    ) {
        // Pin-protected nav assets are only opened after the PIN was entered
        if (featureLevel >= NAV_ASSET_PARENTAL_CONTROL_FEATURE_LEVEL && navAsset.pinProtected == true) {
            // Routing runs only inside the onSuccess callback, so if PIN entry never succeeds,
            // nothing opens. pinProtected is nullable, and only true triggers this path.
            handler.requestPinAccess {
                routeByComponent(handler, navAsset, amplitudeParams)
            }
        } else {
            routeByComponent(handler, navAsset, amplitudeParams)
        }
    }

    private fun routeByComponent(
        handler: NavHandler,
        navAsset: ShortNav,
        amplitudeParams: UserPreferences?
    ) {
        // There is no else branch, so a null or unrecognized component string is silently ignored.
        when (navAsset.component) {
            NAV_COMPONENT_ASSETS -> routeAssets(handler, navAsset)
            NAV_COMPONENT_LIVETV -> routeLiveTv(handler, navAsset)
            NAV_COMPONENT_ONDEMAND -> routeVod(handler, navAsset)
            NAV_COMPONENT_PLAYER -> routePlayer(handler, navAsset)
            NAV_COMPONENT_DISCOVERY -> routeDiscovery(handler, navAsset, amplitudeParams)
            NAV_COMPONENT_MORE -> routeMore(handler, navAsset)
            NAV_COMPONENT_TVGUIDE -> routeGuide(handler, navAsset)
            NAV_COMPONENT_INBOX -> routeInbox(handler, navAsset)
            NAV_COMPONENT_BROWSER -> routeBrowser(handler, navAsset)
            NAV_COMPONENT_REPLAY -> routeLibrary(handler, navAsset)
            NAV_COMPONENT_DETAILS -> routeDetails(handler, navAsset, amplitudeParams)
            NAV_COMPONENT_COLLECTIONS -> routeCollections(handler, navAsset)
        }
    }

    private fun routeAssets(handler: NavHandler, navAsset: ShortNav) {
        // When params is null, every params-derived field is null. The result opens through
        // NavAssetFragment as NAV_ASSETS_CONTENT.
        val params = navAsset.params
        val component = AssetsComponent(
            source = navAsset.source,
            name = params?.name,
            group = params?.group,
            sort = params?.sort,
            query = params?.query,
            label = navAsset.label
        )
        openNavComponent(handler, navAsset, component)
    }

    private fun routeCollections(handler: NavHandler, navAsset: ShortNav) {
        val params = navAsset.params
        // The nav asset's id is passed positionally as the first argument, and params.name becomes
        // the filter.
        val component = CollectionComponent(
            navAsset.id,
            route = navAsset.source,
            filter = params?.name,
            group = params?.group,
            sort = params?.sort,
            label = navAsset.label,
            initialGroup = params?.initialGroup
        )
        openNavComponent(handler, navAsset, component)
    }

    private fun routeDetails(
        handler: NavHandler,
        navAsset: ShortNav,
        amplitudeParams: UserPreferences?
    ) {
        // Nothing happens without params.assetId. Details open without autoplay, unlike
        // routePlayer.
        navAsset.params
            ?.assetId
            ?.let { handler.goToDetailsFromNavAsset(it, false, amplitudeParams) }
    }

    private fun routeDiscovery(
        handler: NavHandler,
        navAsset: ShortNav,
        amplitudeParams: UserPreferences?
    ) {
        // A missing name becomes an empty filter. This is the only builder that passes
        // amplitudeParams on to openNavComponent, which stores them only for DISCOVERY components.
        val component = DiscoveryComponent(
            route = navAsset.source,
            filter = navAsset.params?.name ?: "")
        openNavComponent(handler, navAsset, component, amplitudeParams)
    }

    private fun routeBrowser(handler: NavHandler, navAsset: ShortNav) {
        // Nothing happens when params or its url is null.
        navAsset.params
            ?.url
            ?.let { handler.openBrowser(it) }
    }

    private fun routeInbox(handler: NavHandler, navAsset: ShortNav) {
        val component = InboxComponent()

        // Inbox, live TV, more and guide build components without arguments and pass a null
        // topComponentId.
        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_INBOX, navAsset, component),
            ComponentType.INBOX
        )
    }

    private fun routeLiveTv(handler: NavHandler, navAsset: ShortNav) {
        val component = LiveTvComponent()

        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_LIVETV, navAsset, component),
            ComponentType.LIVETV
        )
    }

    private fun routePlayer(handler: NavHandler, navAsset: ShortNav) {
        // Same as routeDetails except that playback starts automatically and no analytics params
        // are passed.
        navAsset.params?.assetId?.let {
            handler.goToDetailsFromNavAsset(it, true)
        }
    }

    private fun routeLibrary(handler: NavHandler, navAsset: ShortNav) {
        val component = LibraryComponent(
            route = navAsset.source,
            filter = navAsset.params?.name ?: "",
            root = navAsset.params?.root ?: "",
            label = navAsset.label ?: ""
        )

        // The library route always uses "replay" as the top component id. The vod route builds the
        // same component and differs only in taking that id from the handler.
        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_REPLAY, navAsset, component),
            ComponentType.LIBRARY,
            COMPONENT_ID_REPLAY
        )
    }

    private fun routeVod(handler: NavHandler, navAsset: ShortNav) {
        val component = LibraryComponent(
            route = navAsset.source,
            filter = navAsset.params?.name ?: "",
            root = navAsset.params?.root ?: "",
            label = navAsset.label ?: ""
        )

        // The top id comes from handler.getCurrentComponentId() at the moment of routing. The
        // NavComponent id is still "library".
        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_REPLAY, navAsset, component),
            ComponentType.LIBRARY,
            handler.getCurrentComponentId()
        )
    }

    private fun routeMore(handler: NavHandler, navAsset: ShortNav) {
        val component = SettingsComponent()

        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_MORE, navAsset, component),
            ComponentType.MORE
        )
    }

    private fun routeGuide(handler: NavHandler, navAsset: ShortNav) {
        val component = GuideComponent()

        dispatchComponent(
            handler,
            NavComponent(NAV_COMPONENT_TVGUIDE, navAsset, component),
            ComponentType.GUIDE
        )
    }

    private fun openNavComponent(
        handler: NavHandler,
        navAsset: ShortNav,
        component: UiNavigation,
        amplitudeParams: UserPreferences? = null
    ) {
        // A null componentTitle gives an empty id. The icon is always null for these components.
        val navComponent = NavComponent(
            id = navAsset.componentTitle.orEmpty(),
            title = navAsset.title,
            label = navAsset.label,
            icon = null,
            mainComponent = component,
            internalTitle = navAsset.internalTitle
        )

        val extras = Bundle().apply {

            // NavAssetFragment reads this flag to hide its own toolbar and pass the title to its
            // child. Only discovery sets it.
            if (component.type == ComponentType.DISCOVERY ) {
                putBoolean("inner_discovery_with_toolbar", true)
                putSearchParamsIntoBundle(amplitudeParams)
            }
            // These keys match the ones NavAssetFragment reads: "nav_asset", "title_key",
            // "page_id" and "current_navigation_component".
            putSerializable("nav_asset", navAsset)
            putString("nav_type", navAsset.component)
            // This may put null, which NavAssetFragment turns into an empty toolbar title.
            putString("title_key", getDisplayTitle(navAsset))

            // A blank page id is left out entirely. NavAssetFragment then forwards "" through
            // orEmpty.
            handler.getPageId()
                .takeIf { it.isNotBlank() }
                ?.let { id -> putString("page_id", id) }

            putParcelable("current_navigation_component", navComponent)
        }

        handler.showSingleComponent(
            SingleComponentType.NAV_ASSETS_CONTENT,
            extras
        )
    }

    /**
     * label takes priority over componentTitle, then title. For example, with label null and
     * componentTitle "Movies", the result is "Movies".
     */
    private fun getDisplayTitle(navAsset: ShortNav): String? =
        navAsset.label ?: navAsset.componentTitle ?: navAsset.title

    /**
     * Forwards to showNavComponent. topComponentId stays null unless the library or vod route
     * supplies one.
     */
    private fun dispatchComponent(
        handler: NavHandler,
        navComponent: NavigationComponent,
        type: ComponentType,
        topComponentId: String? = null
    ) {
        handler.showNavComponent(type, navComponent, topComponentId)
    }
}
