/*
 * Builds a tracker for each new barcode that the MultiProcessor reports, and pairs it with its own
 * ScanGraphic on the shared overlay.
 */
package app.barcode.tracking

import app.norvator.tv.norvator.ds.models.listeners.Client
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

class BarcodeTrackerFactory(private val mGraphicOverlay: GraphicOverlay<ScanGraphic>, private val
onBarcodeDetected: Client<Barcode>) : MultiProcessor.Factory<Barcode> {

    override fun create(barcode: Barcode): Tracker<Barcode> {

        // The Client hears of each barcode once, when its tracker is made, and not on later
        // updates.
        onBarcodeDetected.give(barcode)

        val graphic = ScanGraphic(mGraphicOverlay)
        return BarcodeTracker(mGraphicOverlay, graphic)
    }

}
