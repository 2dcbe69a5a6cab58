/*
 * Pairs each mirroring kind with a string name; GOOGLE_CAST is the only one.
 */
package app.norvator.tv.norvator.model.cast

enum class MirrorType(val mirrorType: String) {
    GOOGLE_CAST("GoogleCast"),
}
