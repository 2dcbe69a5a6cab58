package app.norvator.tv.norvator.migration_process.rebranding

/**
 * Enum representing the different states of the rebranding flow.
 *
 * @property type string identifier used for serialization (e.g. Intent extras).
 */
enum class RebrandingPhase(val type: String) {
    INVITE("invite"),
    ALREADY_INSTALLED("already_installed"),
    INFORMATION("information"),
    FORCED("forced");

    companion object {
        /**
         * A null or unknown string gives null instead of throwing. Matching uses the type string,
         * not the constant name.
         */
        fun fromType(type: String?): RebrandingPhase? = entries.find { it.type == type }
    }
}
