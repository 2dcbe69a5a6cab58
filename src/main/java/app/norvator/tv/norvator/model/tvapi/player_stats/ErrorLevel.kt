/*
 * Maps error severities to their lowercase strings and back. isError is true for ERROR, CRITICAL
 * and FATAL, and false for INFO and WARNING.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

enum class ErrorLevel(val value: String) {
    INFO("info"),
    ERROR("error"),
    WARNING("warning"),
    CRITICAL("critical"),
    FATAL("fatal");

    val isError: Boolean
        get() = this == ERROR || this == CRITICAL || this == FATAL

    companion object {

        /**
         * Searches values() in order. Null input, or any string that matches no value, gives null;
         * "Error" gives null because the match is case-sensitive.
         */
        fun parse(value: String?): ErrorLevel? {

            value?.let {
                values().forEach {level ->
                    if (level.value == value) {
                        return level
                    }
                }
            }

            return null
        }
    }

}
