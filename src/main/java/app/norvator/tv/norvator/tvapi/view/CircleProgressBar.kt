/*
 * Draws a circular arc that starts at the top and sweeps clockwise in proportion to value /
 * maxValue, with a label centered inside. XML attributes supply the starting values, colors, sizes
 * and animation duration. onMeasure fixes the arc bounds that onDraw reads, so drawing relies on a
 * prior measure pass. The animator in setValueAndAnimate feeds each frame through setCurrentValue,
 * so the arc and the label follow the animated value.
 */
package app.norvator.tv.norvator.tvapi.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.di3.ColorIds
import app.di3.Styleables
import themeresources.ThemeColors
import app.resources2.DimenIds
import uiresources.FontIds

class CircleProgressBar(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {
    /**
     * Preferred content edge in pixels; onMeasure adds the padding on each axis before resolving
     * it against the parent's spec.
     */
    private val desiredSize: Int = context.resources.getDimensionPixelSize(DimenIds.circleProgressSize)

    private val arcPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val textPaint: TextPaint = TextPaint().apply {
        typeface = ResourcesCompat.getFont(context, FontIds.circleProgressFont)
        textAlign = Paint.Align.CENTER
    }

    var maxValue = 0f

    var value = 0f

    var text = ""

    private val arcBounds: RectF = RectF(0f, 0f, 0f, 0f)

    /**
     * Turns a value into the label; the default uses Float.toString, so 12.5f shows as "12.5".
     */
    var valueConverter = { value : Float -> value.formatValue() }

    private var animDuration = 500L
    private var progressAnimator: ValueAnimator? = null

    init {
        // recycle sits in finally so the typed array is released even if a read throws.
        context.obtainStyledAttributes(attrs, Styleables.circleProgressBar).apply {
            try {
                maxValue = getFloat(Styleables.circleProgressBarMaxValue, 0f)
                value = getFloat(Styleables.circleProgressBarValue, 0f)
                arcPaint.color = getColor(Styleables.circleProgressBarArcColor, ContextCompat.getColor(context, ColorIds.circleProgressArcColor))
                arcPaint.strokeWidth = getDimension(Styleables.circleProgressBarStrokeWidth, context.resources.getDimension(DimenIds.circleProgressStrokeWidth))

                textPaint.color = getColor(Styleables.circleProgressBarTextColor, ContextCompat.getColor(context, ThemeColors.titleColor))
                textPaint.textSize = getDimension(Styleables.circleProgressBarTextSize, context.resources.getDimension(DimenIds.circleProgressTextSize))
                animDuration = getInteger(Styleables.circleProgressBarAnimDuration, 500).toLong()
            } finally {
                recycle()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Example: desired 100 with AT_MOST 80 gives 80, with EXACTLY 80 gives 80, and with
     * UNSPECIFIED gives 100.
     */
    private fun resolveSize(desiredSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> Math.min(desiredSize, size)
            MeasureSpec.UNSPECIFIED -> desiredSize
            else -> desiredSize
        }
    }

    private fun setValues(value: Float) {
        this.value = value
        text = valueConverter(value)
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        // Arc starts at the top and grows with value / maxValue
        val sweepAngle = 360f * (value / maxValue)
        // 270 degrees points up because drawArc measures clockwise from 3 o'clock; value 25 of
        // maxValue 100 sweeps 90 degrees, ending at 3 o'clock.
        canvas.drawArc(arcBounds, 270f, sweepAngle, false, arcPaint)
        // Shift the baseline so the text is vertically centered
        canvas.drawText(text, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize(desiredSize + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize(desiredSize + paddingTop + paddingBottom, heightMeasureSpec)

        // The smaller content side is used so the arc stays circular, anchored at the top-left
        // padding corner.
        val size = Math.min(w - (paddingLeft + paddingRight), h - (paddingTop + paddingBottom))

        // Inset the arc by half the stroke width so it is not clipped
        arcBounds.left = paddingLeft.toFloat() + arcPaint.strokeWidth / 2
        arcBounds.top = paddingTop.toFloat() + arcPaint.strokeWidth / 2
        // Example: stroke 8, padding 0 and size 100 give bounds 4..96, so the stroke's outer edge
        // spans 0..100.
        arcBounds.right = arcBounds.left + size - arcPaint.strokeWidth
        arcBounds.bottom = arcBounds.top + size  - arcPaint.strokeWidth
        setMeasuredDimension(w, h)
    }

    fun setCurrentValue(value: Float) {
        setValues(value)
        invalidate()
    }

    /**
     * Making maxValue equal to value draws a full 360-degree ring; the text is not updated here.
     */
    fun setInitialValue(value: Float) {
        this.value = value
        this.maxValue = value
        invalidate()
    }

    fun setValueAndAnimate(value: Float) {
        // Cancelling first stops an earlier animator's updates from overwriting this one's frames.
        progressAnimator?.cancel()
        val startValue = this.value
        setValues(value)
        // The duration scales with the target's share of maxValue: 50 of 100 with animDuration 500
        // gives 250 ms.
        val duration = (value / maxValue) * animDuration

        progressAnimator = ValueAnimator.ofFloat(startValue, value).apply {
            this.duration = duration.toLong()
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { applyAnimatedValue(it) }
            start()
        }
    }

    private fun applyAnimatedValue(animator: ValueAnimator) {
        setCurrentValue(animator.animatedValue as Float)
    }

    companion object {
        private fun Float.formatValue(): String {
            return this.toString()
        }
    }
}
