/*
 * Tells whether a track group's first format carries one of the DolbyVariant codec strings,
 * compared exactly.
 */
package app.media.tracks2

import androidx.media3.common.Tracks

fun Tracks.Group.isDolbyTrack(): Boolean {
    val codecs = mediaTrackGroup.getFormat(0).codecs
    return codecs == ShortMediaTrack.DolbyVariant.DOLBY.type || codecs == ShortMediaTrack.DolbyVariant.DOLBY_PLUS.type || codecs == ShortMediaTrack.DolbyVariant.ATMOS.type
}
