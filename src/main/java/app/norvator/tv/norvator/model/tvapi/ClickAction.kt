/*
 * Enum of click behaviours read from JSON names.
 */
package app.norvator.tv.norvator.model.tvapi

enum class ClickAction(val jsonName: String) {
    PLAY("play"),
    DETAILS("details");

    companion object {
        /**
         * Null or unknown names fall back to DETAILS.
         */
        fun parse(jsonName: String?) =
            if (jsonName == null) DETAILS else values().find { it.jsonName == jsonName } ?: DETAILS
    }
}
