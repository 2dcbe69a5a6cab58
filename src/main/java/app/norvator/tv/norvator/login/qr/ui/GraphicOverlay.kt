package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view laid over the camera preview of the QR scan: it draws the graphics of the barcodes being
 * tracked. Trackers add and remove their graphic from the detector's thread.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val lock = Any()
    private val graphics = LinkedHashSet<T>()

    /** One item drawn on the overlay. */
    abstract class Graphic(protected val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun postInvalidate() = overlay.postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) { graphics.forEach { it.draw(canvas) } }
    }
}
