/*
 * Two display modes, NORMAL and EXPERT, as plain enum constants.
 */
package app.player.controls

enum class DisplayMode {
    NORMAL,
    EXPERT
}
