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

        /**
         * The ages of the system's ratings that a parental level can be set to, each with its
         * label, youngest first; empty for no system.
         */
        fun mapPgGuidanceRating(type: PGIconType?): Map<Int, String> = when (type) {
            Nicam -> linkedMapOf(6 to "6", 9 to "9", 12 to "12", 14 to "14", 16 to "16", 18 to "18")
            FSK -> linkedMapOf(6 to "FSK 6", 12 to "FSK 12", 16 to "FSK 16", 18 to "FSK 18")
            CNC -> linkedMapOf(12 to "AP-12", 15 to "N-15", 18 to "IM-18")
            Vietnam -> linkedMapOf(13 to "T13", 16 to "T16", 18 to "T18")
            null -> linkedMapOf()
        }
    }
}
