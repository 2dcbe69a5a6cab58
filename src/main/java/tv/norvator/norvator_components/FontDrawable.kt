/*
 * Draws one icon-font glyph as a filled path, sized to the drawable's bounds and centred in them,
 * optionally over a filled circle. A Builder turns hex code points into glyph strings, picks the
 * pixel size, sets the bounds and loads the font from assets, caching it for all drawables. On
 * every draw the path is rebuilt: the glyph is measured at the bounds' height, rescaled against
 * the width when needed, then centred. State changes from the hosting view switch between the
 * normal and checked glyph and pick the colour from an optional ColorStateList.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/*
  Creates a custom FontDrawable
  You can use the Builder pattern or use the fun fontDrawable with a lambda to set the available options.
 */

class FontDrawable private constructor() : Drawable() {

    /**
     * Shared by path measuring and drawing, so its typeface, size and colour decide both what is
     * measured and what is painted.
     */
    private val paint: Paint
    private var fontCode: String = ""
        set(value) {
            field = value
        }
    /**
     * Glyph shown instead of fontCode while checked; null means the same glyph is used in both
     * states.
     */
    private var checkedFontCode: String? = null
        set(value) {
            field = value
        }
    private var checked: Boolean = false
    private var size = 0
    private var color: Int = Color.WHITE // default color
    private var colorStateList: ColorStateList? = null
    private var withCircleBackground: Boolean = false
    private var circleColor: Int = Color.DKGRAY // default color
    private val path: Path
    private val textBounds: RectF

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER

        path = Path()
        textBounds = RectF()
    }

    /**
     * Moves the path so the middle of its bounding box lands on the middle of the bounds. For
     * example, bounds 48 wide and a glyph starting at left 2 and 30 wide give dx = 24 - 15 - 2 =
     * 7, which places the glyph from 9 to 39.
     */
    private fun centerPath() {
        val bounds = bounds
        val dx = bounds.centerX() - textBounds.width() / 2f - textBounds.left
        val dy = bounds.centerY() - textBounds.height() / 2f - textBounds.top
        path.offset(dx, dy)
    }

    /**
     * Rescales only when the glyph is wider than the bounds or a circle is drawn. It sets the text
     * size to glyph height times bounds width over glyph width, with the glyph width doubled for a
     * circle. For example, bounds 48 wide and a glyph 60 wide and 40 tall give 40 * 48 / 60 = 32,
     * or 16 with a circle. The path and its bounds are then regenerated at that size.
     */
    private fun fitTextToBounds() {
        if (textBounds.width() > bounds.width() || withCircleBackground) {
            var divideValue: Float = textBounds.width()
            if (withCircleBackground) {
                divideValue = textBounds.width() * 2f
            }
            paint.textSize = textBounds.height() * bounds.width() / divideValue
            paint.getTextPath(currentFontCode(), 0, 1, 0f, textBounds.height(), path)
            path.computeBounds(textBounds, true)
        }
    }

    /**
     * These steps depend on this order: measuring fills textBounds, fitting may replace the path
     * and textBounds, and centring offsets the final path using them.
     */
    private fun buildPath(): Path {
        path.reset()

        measureTextBounds()

        fitTextToBounds()

        path.close()

        centerPath()

        return path
    }

    private fun measureTextBounds() {
        val bounds = bounds

        paint.textSize = bounds.height().toFloat()
        paint.getTextPath(currentFontCode(), 0, 1, 0f, bounds.height().toFloat(), path)
        path.computeBounds(textBounds, true)
    }

    private fun currentFontCode(): String {
        if (checked && checkedFontCode != null) {
            return checkedFontCode!!
        }
        return fontCode
    }

    override fun draw(canvas: Canvas) {
        // The radius is the centre's x coordinate, which equals half the width when the bounds
        // start at 0, as the Builder sets them.
        if (withCircleBackground) {
            val paint = Paint()
            paint.color = circleColor
            canvas.drawCircle(
                bounds.centerX().toFloat(),
                bounds.centerY().toFloat(),
                bounds.centerX().toFloat(),
                paint
            )
        }
        canvas.drawPath(buildPath(), paint)
    }

    fun setCircleColor(value: Int) {
        circleColor = value
    }

    fun setWithCircleBackground(value: Boolean) {
        this.withCircleBackground = value
    }

    fun getSize(): Int {
        return size
    }

    fun setSize(size: Int) {
        this.size = size
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    override fun isStateful(): Boolean {
        return true // returns true always in order to get onStateChange callback
    }

    /**
     * Records the checked state first, so an early return on a colour change still leaves the
     * right glyph for the next draw. Returning true whenever the colour or the checked flag
     * changes makes the view redraw, and draw rebuilds the path from currentFontCode.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        val wasChecked = checked
        checked = stateSet.contains(android.R.attr.state_checked)
        colorStateList?.let {
            val newColor = it.getColorForState(stateSet, color)
            if (newColor != paint.color) {
                paint.color = newColor
                return true
            }
        }
        if (checked != wasChecked) {
            return true
        }
        return super.onStateChange(stateSet)
    }

    //BUILDER
    class Builder(
        private val context: Context,
        private val fontCode: String,
        private var checkedFontCode: String? = null
    ) {
        /**
         * JvmName gives the property setter a different JVM name, so it does not clash with the
         * setSizeDp method below. The same holds for circleBackgroundColor and color.
         */
        @set:JvmName("assignSizeDp")
        var sizeDp: Int = -1
        private var widthPx: Int? = null
        private var sizePx: Int = -1
        @set:JvmName("assignCircleBackgroundColor")
        var circleBackgroundColor: Int? = null
        private var circleBackground: Boolean = false
        @set:JvmName("assignColor")
        var color: Int = Color.WHITE // default color
        private var colorStateList: ColorStateList? = null
        private var fontPath: String = "icomoon.ttf"

        fun build(): FontDrawable {
            val drawable =
                FontDrawable()
            // Each code is read as a hex Unicode code point; for example, "41" becomes "A". Text
            // that is not hex makes toInt throw NumberFormatException.
            drawable.fontCode = String(Character.toChars(fontCode.toInt(16)))
            checkedFontCode?.let {
                drawable.checkedFontCode = String(Character.toChars(it.toInt(16)))
            }
            circleBackgroundColor?.let {
                drawable.setCircleColor(it)
            }
            drawable.setWithCircleBackground(circleBackground)

            // Values of 0 or below count as unset. For example, with neither size set on a screen
            // of density 2, the size is 24 dp = 48 px.
            val size = when {
                sizeDp > 0 -> sizeDp.dpToPx(context) // priority to size in dp
                sizePx > 0 -> sizePx
                else -> 24.dpToPx(context)
            }
            drawable.setSize(size)

            val width = widthPx ?: drawable.getSize()
            drawable.bounds.set(0, 0, width, drawable.getSize())

            drawable.color = color
            drawable.colorStateList = colorStateList

            drawable.paint.typeface = loadTypeface(context, fontPath)
            drawable.paint.color = color

            return drawable
        }

        /*
          Set a checkedFontCode that will be displayed only if the view is checked
        */
        fun setCheckedFontCode(fontCode: String?) {
            this.checkedFontCode = fontCode
        }

        /*
          Set the color of the circle drawn behind the icon
        */
        fun setCircleBackgroundColor(@ColorInt color: Int?) {
            this.circleBackgroundColor = color
        }

        fun setCircleBackground(value: Boolean) {
            this.circleBackground = value
        }

        fun setColor(value: Int) {
            this.color = value
        }

        /*
          Set the ColorStateList for the icon, that picks the icon color for the current drawable state
        */
        fun setColorStateList(colorStateList: ColorStateList?) {
            this.colorStateList = colorStateList
        }

        /*
          You can choose a width different from the size
         */
        fun setWidthPx(widthPx: Int?) {
            this.widthPx = widthPx
        }

        /*
          You can choose between sizeDp or sizePx. If you choose both the px will be ignored.
         */
        fun setSizeDp(sizeDp: Int) {
            this.sizeDp = sizeDp
        }

        fun setSizePx(sizePx: Int) {
            this.sizePx = sizePx
        }
    }

    companion object {

        private var typeface: Typeface? = null

        /** As createColorStateList, with the selected colour given as a theme attribute too. */
        @JvmStatic
        fun colorStateList(context: Context, colorNormalAttr: Int, selectedColorAttr: Int? = null): ColorStateList {
            val colorRes = { attr: Int -> android.util.TypedValue().apply { context.theme.resolveAttribute(attr, this, true) }.resourceId }
            return createColorStateList(context, colorRes(colorNormalAttr), selectedColorAttr?.let(colorRes))
        }

        @JvmStatic
        // Uses the theme's colorAccent as selected color if selectedColor is null
        fun createColorStateList(
            context: Context,
            colorNormalRes: Int,
            selectedColor: Int? = null
        ): ColorStateList {
            // When given, selectedColor is treated as a colour resource id. When it is null, the
            // theme's colorAccent attribute is read through getColorFromAttr instead.
            val selectedColorRes = selectedColor ?: android.R.attr.colorAccent
            val selectedColorFinal =
                selectedColor?.let { ContextCompat.getColor(context, selectedColorRes) }
                    ?: context.getColorFromAttr(
                        selectedColorRes
                    )
            // The selected spec comes first, so selected views take the selected colour. The
            // negated entry matches every state without state_selected.
            val colorStateList = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            )

            val colors = intArrayOf(
                selectedColorFinal,
                ContextCompat.getColor(context, colorNormalRes)
            )
            return ColorStateList(colorStateList, colors)
        }

        /**
         * The first typeface that loads is kept in the companion and returned on every later call,
         * whatever fontPath is passed. A failed load returns null, and the load is tried again on
         * the next call.
         */
        fun loadTypeface(context: Context, fontPath: String): Typeface? = typeface
            ?: try {
                Typeface.createFromAsset(context.assets, fontPath)
                    .also { typeface = it }
            } catch (e: Exception) {
                null
            }
    }
}
