/*
 * Four size levels, NONE through FULL, as plain enum constants.
 */
package app.player.controls

enum class ArtSize {
    NONE,
    SMALL,
    LARGE,
    FULL
}
