package app.norvator.tv.norvator.model.player

/**
 * Enum representing an approximate place on the product from which user starts watching
 * @param type, type of starting point
 */
enum class PlayerStartingPoint(val type: String) {
    AUTOSTART("autostart"),
    MANUAL("manual"),
    CONTINUE_WATCHING("continue watching"),
    /**
     * BINGE_PROGRAM_END and SUGGESTION_PROGRAM_END share one type string, so type alone cannot
     * tell them apart.
     */
    BINGE_PROGRAM_END("program end"),
    SUGGESTION_PROGRAM_END("program end"),
    TRAILER(""),
    SHORTS("shorts")
    ;

    fun isProgramEndStartingPoint(): Boolean {
        return this == BINGE_PROGRAM_END || this == SUGGESTION_PROGRAM_END
    }
}
