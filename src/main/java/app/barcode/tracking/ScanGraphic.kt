package app.barcode.tracking

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.barcode.Barcode

/**
 * The graphic of one tracked barcode: a frame around it on the scan overlay.
 */
class ScanGraphic(overlay: GraphicOverlay<*>) : GraphicOverlay.Graphic(overlay) {

    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /** The detector's id of the barcode this graphic follows. */
    var trackingId: Int = 0
        private set

    @Volatile
    var barcode: Barcode? = null
        private set

    fun setId(id: Int) {
        trackingId = id
    }

    /** Takes the latest detection of the barcode and redraws it. */
    fun updateItem(barcode: Barcode) {
        this.barcode = barcode
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        val box = barcode?.boundingBox ?: return
        canvas.drawRect(box, framePaint)
    }
}
