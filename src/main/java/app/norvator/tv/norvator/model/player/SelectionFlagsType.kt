/*
 * Maps selection flag strings to enum entries by exact string match.
 */
package app.norvator.tv.norvator.model.player

enum class SelectionFlagsType(val type: String) {
    DEFAULT("default"),
    FORCED("forced"),
    AUTOSELECT("auto"),
    LANGUAGE_UNDETERMINED("und")
    ;

    companion object {
        fun parse(type: String?): SelectionFlagsType {
            // Null or unmatched input, such as "Auto" with different case, falls back to
            // LANGUAGE_UNDETERMINED.
            return type?.let { entries.firstOrNull { it.type == type } } ?: LANGUAGE_UNDETERMINED
        }
    }
}
