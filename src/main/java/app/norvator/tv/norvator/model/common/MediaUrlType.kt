/*
 * Streaming formats, HLS or DASH, each with its name in type.
 */
package app.norvator.tv.norvator.model.common

enum class MediaUrlType(val type: String) {
    HLS("HLS"),
    DASH("DASH");
}
