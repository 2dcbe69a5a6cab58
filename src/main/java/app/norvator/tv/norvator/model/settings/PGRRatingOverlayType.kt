/*
 * Three overlay modes: always, only at startup, or disabled.
 */
package app.norvator.tv.norvator.model.settings

enum class PGRRatingOverlayType {
    ALWAYS,
    STARTUP,
    DISABLED
}
