package app.norvator.tv.norvator.model.player

/**
 * Timeline cue kinds keyed by type strings, with a fallback for any string that is not listed.
 */
enum class TimelineCueType(val type: String) {

    SUMMARY("summary"),
    INTRO("intro"),
    CREDITS("credits"),
    UNSUPPORTED("");

    companion object {

        /**
         * The match is exact and case-sensitive, so "Intro" falls back to UNSUPPORTED.
         */
        fun parse(type: String): TimelineCueType =
            values().firstOrNull { it.type == type } ?: UNSUPPORTED
    }

}
