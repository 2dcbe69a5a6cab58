/*
 * A CardView whose size comes from AspectRatioDelegate: the normal CardView measure pass runs
 * first, then the measured size is replaced by the size the delegate computes.
 */
package app.norvator.tv.norvator.common.ui.tvapi

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.ratio.AspectRatioDelegate
import app.ratio.RatioLayout

open class AspectRatioCardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RatioLayout, CardView(context, attrs, defStyle) {

    /**
     * The lazy delegate is first read in init, so it is built during construction from the
     * constructor's attrs.
     */
    final override val delegate: AspectRatioDelegate by lazy { AspectRatioDelegate(this, attrs) }

    init {
        delegate.applyAttributes()
    }

    /**
     * Forwards to the inherited implementation and returns this layout as a RatioLayout.
     */
    override fun setAspectRatio(ratio: Float): RatioLayout = super.setAspectRatio(ratio)

    /**
     * super.onMeasure runs first so the card and its children are measured before the size is
     * overridden.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = delegate.computeSize()
        setMeasuredDimension(size.width, size.height)
    }

}
