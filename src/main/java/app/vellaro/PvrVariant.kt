package app.vellaro

/**
 * PVR variant with the name used for it in JSON.
 * Parsed from a list of names or derived from a navigation component.
 */
enum class PvrVariant(val jsonName: String) {
    NPVR("npvr"),
    /**
     * Has an empty JSON name, and parsePvrVariants never yields it.
     */
    NONE("")
}
