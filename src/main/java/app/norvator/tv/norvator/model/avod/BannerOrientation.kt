/*
 * Banner orientations, each with a text name, plus a string parser.
 */
package app.norvator.tv.norvator.model.avod

import java.util.Locale

enum class BannerOrientation(val type: String) {
    LANDSCAPE("LANDSCAPE"),
    PORTRAIT("PORTRAIT"),
    GENERIC("GENERIC"),
    ;

    companion object {
        /**
         * Compares lowercase with Locale.ROOT, so "portrait" gives PORTRAIT; null or unknown text
         * falls back to GENERIC.
         */
        fun parse(orientation: String?) =
            values().find { it.type.lowercase(Locale.ROOT) == orientation?.lowercase(Locale.ROOT) }
                ?: GENERIC
    }
}
