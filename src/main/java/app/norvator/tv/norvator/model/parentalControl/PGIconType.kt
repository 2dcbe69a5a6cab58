package app.norvator.tv.norvator.model.parentalControl

/** The age rating system whose icons the app shows. */
enum class PGIconType {
    Nicam,
    FSK,
    CNC,
    Vietnam;

    companion object {
        /** The system named (in any case), or null for an unknown or missing name. */
        fun parse(value: String?): PGIconType? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
