/*
 * Kinds of timeline content, each carrying the color resource used to draw its progress span.
 */
package previews

import app.res.colors.ColorRes2

enum class StreamType2(val progressColor: Int) {
    STREAM(ColorRes2.transparent), COMMERCIALS(ColorRes2.progressAds)
}
