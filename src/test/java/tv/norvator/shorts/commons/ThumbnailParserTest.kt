/*
 * Checks that ThumbnailParser.getThumbnailDescription, given a Media3-parsed DASH manifest and a
 * seek position, picks the tile sheet covering that position along with its grid and time span.
 */
package tv.norvator.shorts.commons

import android.net.Uri
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThumbnailParserTest {
    @Test
    fun seekPositionGivesTheThumbnailSheetOfItsSegment() {
        // The segment duration of 20 has no timescale, so it counts seconds: three 20 s sheets
        // numbered from 1, each a 5x4 grid as set by the thumbnail_tile property.
        val mpd = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT60S" minBufferTime="PT2S">
 <Period id="0" start="PT0S">
  <AdaptationSet id="3" mimeType="image/jpeg" contentType="image">
   <SegmentTemplate media="thumbs/tile_${'$'}Number${'$'}.jpg" duration="20" startNumber="1"/>
   <Representation id="thumbs" bandwidth="10000" width="1280" height="720">
    <EssentialProperty schemeIdUri="http://dashif.org/thumbnail_tile" value="5x4"/>
   </Representation>
  </AdaptationSet>
 </Period>
</MPD>"""
        val manifest = DashManifestParser().parse(Uri.parse("https://cdn.example/short/manifest.mpd"), mpd.byteInputStream())

        // 25 000 ms lies in the second sheet (20 000 to 40 000 ms), so $Number$ is 2, and the
        // relative media path resolves against the manifest's folder.
        val thumbnail = ThumbnailParser.getThumbnailDescription(manifest, 25_000L)!!

        assertEquals("https://cdn.example/short/thumbs/tile_2.jpg", thumbnail.uri.toString())
        assertEquals(listOf(5L, 4L, 20_000L, 20_000L), listOf(thumbnail.tileCountHorizontal.toLong(), thumbnail.tileCountVertical.toLong(), thumbnail.startTimeMs, thumbnail.durationMs))
    }
}
