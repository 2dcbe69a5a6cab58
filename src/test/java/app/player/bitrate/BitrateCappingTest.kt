/*
 * Checks that a format excluded in the selector's exclusion controller is reported as excluded by
 * a BitrateLimitedTrackSelection over a three-track group, and that the other two are not. The
 * statistics dependency is a dynamic proxy whose handler returns null for every call.
 */
package app.player.bitrate

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BitrateCappingTest {

    /**
     * Only the peak bitrate is set; in media3, Format.bitrate then takes the peak, which is what
     * the assertion reads.
     */
    private fun video(bitrate: Int) = Format.Builder()
        .setSampleMimeType(MimeTypes.VIDEO_H264).setPeakBitrate(bitrate).setWidth(1280).setHeight(720).build()

    @Test
    fun anExcludedBitrateIsNotSelectable() {
        val context = RuntimeEnvironment.getApplication()
        val stats = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticController::class.java)) { _, _, _ -> null } as StatisticController
        val selector = BitrateLimitedTrackSelector(context, stats, BitrateExclusionController())
        val high = video(5_000_000)
        // Excludes a separately built Format with the same fields as high, so the exclusion has to
        // match by content, not by instance.
        selector.bitrateLimitationController.exclude(video(5_000_000))

        val group = TrackGroup(high, video(2_000_000), video(800_000))
        // The factory gets the same controller the selector holds, so the exclusion made above is
        // visible to the selection.
        val selection = BitrateLimitedTrackSelection.Factory(stats, selector.bitrateLimitationController)
            .createTrackSelections(
                arrayOf(ExoTrackSelection.Definition(group, 0, 1, 2)),
                DefaultBandwidthMeter.Builder(context).build(),
                MediaSource.MediaPeriodId(Any()),
                Timeline.EMPTY
            )[0]!!

        // Each track is checked at time 0, and the excluded indices are mapped back to bitrates,
        // giving the single 5 000 000.
        val excluded = (0 until selection.length()).filter { selection.isTrackExcluded(it, 0L) }
            .map { selection.getFormat(it).bitrate }
        assertEquals(listOf(5_000_000), excluded)
    }
}
