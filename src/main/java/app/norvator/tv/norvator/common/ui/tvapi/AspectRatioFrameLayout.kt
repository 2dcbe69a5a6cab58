/*
 * A FrameLayout whose measured size comes from AspectRatioDelegate. The normal FrameLayout measure
 * runs first, then setMeasuredDimension applies the size the delegate computes.
 */
package app.norvator.tv.norvator.common.ui.tvapi

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ratio.AspectRatioDelegate
import app.ratio.RatioLayout

open class AspectRatioFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RatioLayout, FrameLayout(context, attrs, defStyle) {

    /**
     * The delegate is created when init first reads it, using the constructor's attrs.
     */
    final override val delegate: AspectRatioDelegate by lazy { AspectRatioDelegate(this, attrs) }

    init {
        delegate.applyAttributes()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = delegate.computeSize()
        setMeasuredDimension(size.width, size.height)
    }

}
