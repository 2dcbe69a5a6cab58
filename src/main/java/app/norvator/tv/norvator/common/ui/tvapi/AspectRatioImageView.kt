/*
 * An AppCompatImageView whose final measured size comes from AspectRatioDelegate. The image is
 * measured normally first, then the delegate's computed width and height replace that result.
 */
package app.norvator.tv.norvator.common.ui.tvapi

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ratio.AspectRatioDelegate
import app.ratio.RatioLayout

open class AspectRatioImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RatioLayout, AppCompatImageView(context, attrs, defStyle) {

    /**
     * init reads the delegate, so it is built during construction from the given attrs.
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
