package app.norvator.tv.norvator.model.tvapi.components

/** A screen opened over the whole window, named by its SingleComponentType. */
data class FullscreenComponent(val componentName: String) {
    val id: String get() = componentName
}
