/*
 * Turns a UI structure response into bottom navigation items, each with nested top components,
 * plus an optional start component. Each entry's location strings are parsed into a parent id and
 * a ComponentLocation. An entry becomes a bottom item when any of its locations is bottom, and
 * becomes a child of another entry when a location names that entry's id with a top-type location.
 * createNavigation picks the navigation object by component type, and a null from it drops the
 * entry from every place it would appear.
 */
package app.navbar

import app.config2.FeatureConfig
import app.di2.Translator

import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.UiLocation
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.CastComponent
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.NpvrComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.tvapi.components.SettingsComponent
import app.norvator.tv.norvator.model.tvapi.components.ShortsComponent
import app.norvator.tv.norvator.model.tvapi.components.StartComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.model.tvapi.response.UiNavigationResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse

class UiStructureBuilder(
        private val translator: Translator,
        private val flavorConstants: FeatureConfig) {

    /**
     * Children are collected before the bottom check, so they are built even for entries that then
     * return null. Returns null when no parsed location is bottom or when the type has no
     * navigation.
     */
    private fun createBottomComponent(componentResponse: UiNavigationResponse, allComponentsResponse: List<UiNavigationResponse>): BottomComponent? {
        val topComponents = buildTopComponents(allComponentsResponse, componentResponse)
        val parsedLocations = parseLocations(componentResponse.location, allComponentsResponse)
        return if (parsedLocations.any { it.location == ComponentLocation.BOTTOM }) {
            createNavigation(componentResponse)?.run {
                BottomComponent(componentResponse.id, componentResponse.title, componentResponse.label, componentResponse.icon, this, topComponents)
            }
        } else {
            null
        }
    }

    /**
     * Copies the fields each type uses, with an empty string where a name, root, label or source
     * is missing and the constructor takes a non-null value. SETTINGS and MORE both yield a
     * SettingsComponent, and any unlisted type returns null, which callers treat as skipping the
     * entry.
     */
    private fun createNavigation(componentResponse: UiNavigationResponse): UiNavigation? {
        return when (componentResponse.component) {
            ComponentType.DISCOVERY -> DiscoveryComponent(componentResponse.source, componentResponse.paramsResponse?.name
                    ?: "")
            ComponentType.LIBRARY -> LibraryComponent(componentResponse.source, componentResponse.paramsResponse?.name
                    ?: "", componentResponse.paramsResponse?.root ?: "", componentResponse.label)
            ComponentType.SEARCH -> SearchComponent(componentResponse.source, discoveryPageName = componentResponse.paramsResponse?.discoveryPageName)
            ComponentType.SETTINGS, ComponentType.MORE -> SettingsComponent()
            ComponentType.GUIDE -> GuideComponent()
            ComponentType.LIVETV -> LiveTvComponent()
            ComponentType.COLLECTIONS -> CollectionComponent(componentResponse.id, componentResponse.source,
                    componentResponse.paramsResponse?.name, componentResponse.paramsResponse?.group,
                    componentResponse.paramsResponse?.sort, componentResponse.label, componentResponse.paramsResponse?.initialGroup)
            ComponentType.ASSETS -> AssetsComponent(componentResponse.source, componentResponse.paramsResponse?.name,
                    componentResponse.paramsResponse?.group, componentResponse.paramsResponse?.sort, componentResponse.paramsResponse?.query, componentResponse.label)
            ComponentType.NPVR -> NpvrComponent(componentResponse.paramsResponse?.name ?: "",
                    componentResponse.label ?: "", componentResponse.source ?: "", componentResponse.paramsResponse?.root)
            ComponentType.CAST -> CastComponent()
            ComponentType.INBOX -> InboxComponent()
            ComponentType.DOWNLOAD -> DownloadComponent()
            ComponentType.SHORTS -> ShortsComponent(componentResponse.paramsResponse?.query)
            else -> null
        }
    }

    /**
     * Unknown or empty strings fall into MIDDLE rather than failing.
     */
    private fun parseLocation(componentLocation: String): ComponentLocation {
        return when (componentLocation) {
            "top" -> ComponentLocation.TOP
            "top-right" -> ComponentLocation.TOP_RIGHT
            "bottom" -> ComponentLocation.BOTTOM
            "shorts" -> ComponentLocation.START
            else -> ComponentLocation.MIDDLE
        }
    }

    private fun createTopComponent(componentResponse: UiNavigationResponse, componentLocation: ComponentLocation, allComponentsResponse: List<UiNavigationResponse>): TopComponent? {
        return createNavigation(componentResponse)?.run {
            TopComponent(componentResponse.id, componentResponse.title, componentResponse.label, componentResponse.icon, this, buildTopComponents(allComponentsResponse, componentResponse), componentLocation)
        }
    }

    /**
     * Each entry is either "location" or "parentId:location". For "home:top" the result is
     * UiLocation("home", TOP). For a plain "bottom" the id is set only if some component's id
     * equals "bottom", otherwise it is null, giving UiLocation(null, BOTTOM). A null list gives an
     * empty result.
     */
    private fun parseLocations(locations: List<String>?, allComponentsResponse: List<UiNavigationResponse>): List<UiLocation> {
        return locations?.map { location ->
            location.split(":").let {
                // split always returns at least one element, so it[0] exists; segments after the
                // second, as in "a:top:x", are ignored.
                if (it.size <= 1) {
                    val id = allComponentsResponse.firstOrNull { component -> component.id == it[0] }
                    UiLocation(id?.id, parseLocation(it[0]))
                } else {
                    UiLocation(it[0], parseLocation(it[1]))
                }
            }
        } ?: listOf()
    }

    /**
     * Fallback label when the translator has no entry for a bottom item's label.
     */
    private fun navigationTitle(component: NavigationComponent): String {
        return component.title
    }

    /**
     * Collects the components whose location names this parent's id with a top, top-right or middle
     * location. Each child builds its own children the same way, so nesting follows the ids.
     */
    private fun buildTopComponents(allComponentsResponse: List<UiNavigationResponse>, componentResponse: UiNavigationResponse): List<TopComponent> {
        val topComponents = mutableListOf<TopComponent>()
        for (res in allComponentsResponse) {
            val parsedLocations = parseLocations(res.location, allComponentsResponse)
            // Only the first matching location per entry is used, so an entry naming the same
            // parent twice appears once.
            val location = parsedLocations.firstOrNull { it.componentId == componentResponse.id && it.location.isOnTop() }
            // createTopComponent builds the child's own children recursively; entries whose type
            // has no navigation are skipped.
            val component = location?.let { createTopComponent(res, it.location, allComponentsResponse) }

            component?.let { topComponents.add(it) }
        }
        return topComponents
    }

    private fun createStartComponent(allComponentsResponse: List<UiNavigationResponse>): StartComponent? {
        // List.contains matches whole entries, so only a location exactly "shorts" qualifies, not
        // "x:shorts". The first such entry wins, and the result has no children.
        val shortsResponse = allComponentsResponse.firstOrNull { it.location?.contains("shorts") == true }
        return shortsResponse?.let { component ->
            createNavigation(component)?.let { navigation ->
                StartComponent(component.id, component.title, component.label, component.icon, navigation,
                        emptyList(), ComponentLocation.START,
                        translator.translateOrElse(component.label.orEmpty()) { component.title })
            }
        }
    }


    fun build(response: UiStructureResponse?): UiStructure {
        // A missing response yields an empty bottom list.
        if (response == null) {
            return UiStructure(listOf())
        }

        // Child lookup searches this same filtered list, so with downloadToGo off, DOWNLOAD
        // entries vanish as bottom items, nested children and start component.
        val list = if (flavorConstants.downloadToGo) {
            response.listOfUiNavigation
        } else {
            response.listOfUiNavigation.filter { it.component != ComponentType.DOWNLOAD}
        }

        val bottomComponent = list.mapNotNull { component ->
            try {
                createBottomComponent(component, list)
            } catch (err: Throwable) {
                // Only null-pointer and JSON parsing failures drop that single entry; any other
                // Throwable aborts the whole build.
                if (err is NullPointerException || err is JsonParsingException) {
                    null
                } else {
                    throw err
                }
            }
        }.take(5).onEach {
            it.translatedLabel = translator.translateOrElse(it.label.orEmpty()) { navigationTitle(it) }
        }

        // Uses the same filtered list, outside the try/catch that guards bottom items.
        val startComponent = createStartComponent(list)

        return UiStructure(bottomComponent, startComponent)
    }
}
