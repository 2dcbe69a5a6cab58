/*
 * Checks that BarcodeTracker shows a frame on the overlay while a barcode is tracked and removes
 * it when the barcode goes missing. A Canvas subclass records each rectangle drawn, so drawing the
 * overlay into it reveals the frames without rendering pixels.
 */
package app.barcode.tracking

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.test.core.app.ApplicationProvider
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeTrackerTest {

    private class RecordingCanvas : Canvas() {
        val frames = ArrayList<Rect>()
        override fun drawRect(r: Rect, paint: Paint) {
            // Stores a copy, so later changes to the passed Rect can't alter what was recorded.
            frames.add(Rect(r))
        }
    }

    @Test
    fun aSeenBarcodeIsFramedOnTheOverlayUntilItGoesMissing() {
        val overlay = GraphicOverlay<ScanGraphic>(ApplicationProvider.getApplicationContext())
        val tracker = BarcodeTracker(overlay, ScanGraphic(overlay))
        val qr = Barcode().apply { rawValue = "pair:1234"; boundingBox = Rect(10, 20, 110, 120) }

        tracker.onNewItem(1, qr)
        tracker.onUpdate(Detector.Detections(), qr)
        val seen = RecordingCanvas().also { overlay.draw(it) }
        // The single frame equals the barcode's bounding box.
        assertEquals(listOf(Rect(10, 20, 110, 120)), seen.frames)

        tracker.onMissing(Detector.Detections())
        val gone = RecordingCanvas().also { overlay.draw(it) }
        assertEquals(emptyList<Rect>(), gone.frames)
    }
}
