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
    fun getContext(): Context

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
    fun getMeasuredWidth(): Int

    /**
     * Measured height of the view.
     */
    fun getMeasuredHeight(): Int

    /**
     * Request layout for a UI element.
     */
    fun requestLayout()
}
