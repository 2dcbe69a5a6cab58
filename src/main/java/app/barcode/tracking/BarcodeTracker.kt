/*
 * Ties one ScanGraphic to one tracked barcode. The graphic takes the tracker id on first sight, is
 * drawn and refreshed on each update, and leaves the overlay when the barcode is lost or done.
 */
package app.barcode.tracking

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

class BarcodeTracker(private val mOverlay: GraphicOverlay<ScanGraphic>, private val mGraphic: ScanGraphic) : Tracker<Barcode>() {

    override fun onNewItem(id: Int, item: Barcode) {
        mGraphic.setId(id)
    }

    override fun onUpdate(detectionResults: Detector.Detections<Barcode>, item: Barcode) {
        // Re-added on each update, so the graphic returns after onMissing removed it.
        mOverlay.add(mGraphic)
        mGraphic.updateItem(item)
    }

    override fun onDone() {
        mOverlay.remove(mGraphic)
    }

    override fun onMissing(detectionResults: Detector.Detections<Barcode>) {
        mOverlay.remove(mGraphic)
    }

}
