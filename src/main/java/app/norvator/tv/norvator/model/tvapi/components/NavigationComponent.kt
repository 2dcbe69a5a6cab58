package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentLocation

sealed class NavigationComponent(
    open val id: String,                        // unique ID of navigation component
    open val title: String,                     // main title of the component
    open val label: String?,                    // what to show in side menu
    open val icon: String?,                     // icon for side menu
    open var mainComponent: UiNavigation,       // UI component to be shown
    open val topComponents: List<NavigationComponent>,
    open val location: ComponentLocation,           // location to show this component.
    open var translatedLabel: String?           // localized label to be shown
) : Parcelable {
    /**
     * Holds this component followed by its top components. For example, two top components give
     * three entries. It is empty, not just this, when there are no top components.
     */
    val menuComponents: List<NavigationComponent>
        get() = if (topComponents.isNotEmpty()) mutableListOf(this).apply {
            addAll(topComponents)
        } else topComponents

    /**
     * Plain concatenation, for example "home" with MIDDLE gives "homeMIDDLE".
     */
    val idAndLocation
        get() = id + location.name

    /**
     * True only for a library whose root differs from this component's own id.
     */
    val hasParentComponent: Boolean
        get() = mainComponent is LibraryComponent && (mainComponent as LibraryComponent).libraryRoot != id

    fun isComponentWithInbox(): Boolean {
        // For settings with top components, an inbox placed at MIDDLE counts as having an inbox.
        return if (mainComponent is SettingsComponent && topComponents.isNotEmpty()) {
            for (item in topComponents) {
                if (item.location == ComponentLocation.MIDDLE && item.mainComponent is InboxComponent) {
                    return true
                }
            }
            mainComponent is InboxComponent
        } else {
            mainComponent is InboxComponent
        }
    }
}
