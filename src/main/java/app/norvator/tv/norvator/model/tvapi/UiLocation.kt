package app.norvator.tv.norvator.model.tvapi

/**
 * One parsed "id:location" entry of a navigation component: the id of the component it is placed
 * in (null for a bare location) and where it is shown there.
 */
data class UiLocation(
    val componentId: String?,
    val location: ComponentLocation
)
