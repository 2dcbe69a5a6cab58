/*
 * Three layout modes that decide how asset cards are sized and take input.
 */
package app.livetv

enum class AdapterType2 {
    GRID,
    LINEAR_PLAYER,
    LINEAR_LIVE_TV
}
