package app.ratio

import android.content.Context

/**
 * Interface for layouts that support aspect ratios.
 */
interface RatioLayout {

    companion object

    /**
     * Returns the delegate object.
     */
    val delegate: AspectRatioDelegate

    /**
     * Returns the context in which this view is inflated.
     */
    val context: Context

    /**
     * Ratio of the view width to the height.
     */
    fun setAspectRatio(ratio: Float): RatioLayout {
        // The delegate requests a new layout only when the ratio actually changes. Returning this
        // lets calls be chained.
        delegate.setRatio(ratio)
        return this
    }

    /**
     * Measured width of the view.
     */
    val measuredWidth: Int

    /**
     * Measured height of the view.
     */
    val measuredHeight: Int

    /**
     * Request layout for a UI element.
     */
    fun requestLayout()
}
