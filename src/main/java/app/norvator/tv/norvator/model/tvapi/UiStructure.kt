/*
 * Holds the ordered navigation components of the UI plus an optional start component, and finds
 * components by their main component's type.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

data class UiStructure(
    val ui: List<NavigationComponent>,
    val startComponent: NavigationComponent? = null
) {
    /**
     * Returns the first index whose main component has the type and whose id matches; a null or
     * blank id matches any id, and no match gives -1.
     */
    fun indexOfComponent(componentType: ComponentType, componentId: String?): Int {
        for ((index, component) in ui.withIndex()) {
            val subcomponent = component.mainComponent

            if (subcomponent.type == componentType) {
                if (componentId.isNullOrBlank() || component.id == componentId)
                    return index
            }
        }
        return -1
    }

    companion object {
        const val HOME_ID = "home"

        const val CAST_ID = "cast"

        const val INBOX_ID = "inbox"

        const val MORE_MENU_ID = "more"

        const val ONDEMAND_ID = "ondemand"

        const val TVGUIDE_ID = "tvguide"
        const val MOVIES_ID = "movies"
    }
}
