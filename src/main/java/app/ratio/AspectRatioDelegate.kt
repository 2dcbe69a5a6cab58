package app.ratio

import android.util.AttributeSet
import app.di3.Styleables

/**
 * AspectRatioDelegate provides common and default implementation for layouts that use aspect ratio.
 */
class AspectRatioDelegate(
    private val layout: RatioLayout,
    private val attrs: AttributeSet?
) {
    /**
     * A ratio of 0 or less turns sizing off. With lock 0, height follows width. With lock 1, width
     * follows height. Other lock values keep both measured sizes.
     */
    private var ratio: Float = 0f
    private var lock: Int = 0

    /**
     * Applies the attributes from XML or style to this view.
     */
    fun applyAttributes() {
        layout.getContext().theme.obtainStyledAttributes(
            attrs,
            Styleables.ratioLayout,
            0,
            0
        ).apply {
            // Each setter requests a layout only if its value changes.
            setLock(getInt(Styleables.ratioLayoutLock, 0))
            setRatio(getFloat(Styleables.ratioLayoutRatio, 0f))
            // The TypedArray must be recycled after reading.
            recycle()
        }
    }

    /**
     * Computes the size that maintains the set aspect ratio.
     * @return Actual size that maintains the aspect ratio.
     */
    fun computeSize(): Dimension {
        val width = layout.getMeasuredWidth()
        val height = layout.getMeasuredHeight()

        if (ratio <= 0f) {
            return Dimension(width, height)
        }
        // Example: ratio 1.6 with lock 0 and width 320 gives height 200. With lock 1 and height
        // 200, it gives width 320.
        val adaptedWidth = if (lock == 1) (height * ratio).toInt() else width
        val adaptedHeight = if (lock == 0) (width / ratio).toInt() else height

        return Dimension(adaptedWidth, adaptedHeight)
    }

    fun setLock(lock: Int) {
        if (this.lock != lock) {
            this.lock = lock
            layout.requestLayout()
        }
    }

    fun setRatio(ratio: Float) {
        if (this.ratio == ratio) return
        this.ratio = ratio
        layout.requestLayout()
    }
}
