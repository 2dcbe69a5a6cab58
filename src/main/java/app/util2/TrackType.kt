/*
 * Tells apart audio and text track lists when selecting preferred tracks.
 */
package app.util2

enum class TrackType {
    AUDIO,
    TEXT
}
