package app.norvator.tv.norvator.model.tvapi

/** Where a navigation component is shown; UiStructureBuilder parses it from the ui structure. */
enum class ComponentLocation {
    TOP,
    TOP_RIGHT,
    MIDDLE,
    BOTTOM,
    START,
    UNSUPPORTED;

    /** The locations inside a parent component: its top bar, the bar's right end and its middle. */
    fun isOnTop(): Boolean = this == TOP || this == TOP_RIGHT || this == MIDDLE
}
