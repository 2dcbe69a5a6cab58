package app.norvator.tv.norvator.model.tvapi

/** Where a navigation component is shown; UiStructureBuilder parses it from the ui structure. */
enum class ComponentLocation {
    TOP,
    TOP_RIGHT,
    MIDDLE,
    BOTTOM,
    START,
    UNSUPPORTED;

    /** The top-side locations: the top bar and its right end. */
    fun isOnTop(): Boolean = this == TOP || this == TOP_RIGHT
}
