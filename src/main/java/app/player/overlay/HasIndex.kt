/*
 * Declares one integer index property for implementing types to expose.
 */
package app.player.overlay

interface HasIndex {
    val index: Int
}
