package app.norvator.tv.norvator.player.ui

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeekPreviewTest {

    /** Plays a film until its stream is ready, then drags the seek bar to its middle as a finger would. */
    private fun scrubHalfway(d: AppDriver): PlayerActivity {
        val player = d.play("film-harbour")
        val exo = player.playerController.player!!
        repeat(30) { if (exo.playbackState != Player.STATE_READY) d.step(player) }
        d.idle(player)
        val bar = player.findViewById<View>(R.id.player_controls_seekbar)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.paddingLeft.toFloat(), 0f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.width / 2f, 0f, 0))
        return player
    }

    /** The seek bar of a film whose DASH stream has thumbnails shows, while dragged, the preview frame with the thumbnail there. */
    @Test
    fun draggingTheSeekBarShowsTheThumbnail() {
        val d = AppDriver()
        d.server.thumbnailsEnabled = true
        d.boot("viewer@example.com")
        try {
            val player = scrubHalfway(d)
            val image = player.findViewById<ImageView>(R.id.player_view_image_view)
            repeat(30) { if (image.drawable == null) d.step(player) }
            assertTrue(player.findViewById<View>(R.id.player_view_preview_frame).isShown && image.drawable != null)
        } finally {
            d.stop()
        }
    }

    /** Let go on the last tile of a sheet (2x2 tiles a minute, so its last quarter), the film plays on from that tile's start. */
    @Test
    fun lettingGoPlaysFromTheTileShown() {
        val d = AppDriver()
        d.server.thumbnailsEnabled = true
        d.boot("viewer@example.com")
        try {
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            repeat(30) { if (exo.playbackState != Player.STATE_READY) d.step(player) }
            d.idle(player)
            val bar = player.findViewById<SeekBar>(R.id.player_controls_seekbar)
            // 952.5 s: the sheet from 900 s, its tile (1, 1) from 945 s.
            val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 952_500f / bar.max
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.paddingLeft.toFloat(), 0f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 0f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 0f, 0))
            assertEquals(945_000L, exo.currentPosition)
        } finally {
            d.stop()
        }
    }

    /** A stream without thumbnails shows no preview frame while the bar is dragged. */
    @Test
    fun aStreamWithoutThumbnailsShowsNoPreview() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = scrubHalfway(d)
            repeat(3) { d.step(player) }
            assertFalse(player.findViewById<View>(R.id.player_view_preview_frame).isShown)
        } finally {
            d.stop()
        }
    }
}
