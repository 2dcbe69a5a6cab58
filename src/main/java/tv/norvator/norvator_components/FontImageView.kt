/*
 * Checkable image view that shows an icon-font glyph as a FontDrawable, built from an icon code,
 * size and colour read from XML or set later. Every applyIcon call builds a new drawable, so
 * options not passed again are lost. The checked state from CheckableImageView reaches the
 * drawable through the drawable state, where FontDrawable swaps in the checked glyph.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt

class FontImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CheckableImageView(context, attrs, defStyle) {

    var iconCode: String = ""

    var iconSize: Int = 0
    var tint: Int = 0 // if 0 - no tint will get applied

    /**
     * Setting this rebuilds the drawable from iconCode and this colour, so a checked icon or state
     * list from an earlier applyIcon call is dropped.
     */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            if (iconCode.isNotBlank()) {
                applyIcon(iconCode, iconColor = value)
            }
        }

    init {
        // Keeps the view's own minimums before replacing them, so applyIcon can restore them when
        // useDefaultMinDimension is true.
        defaultMinHeight = super.getMinimumHeight()
        defaultMinWidth = super.getMinimumWidth()

        super.setMinimumWidth(resources.getDimensionPixelSize(R.dimen.font_image_min_size))
        super.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.font_image_min_size))

        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.FontImageView)

        try {
            iconCode = styledAttrs.getString(R.styleable.FontImageView_iconCode) ?: ""
            val checkedIconCode = styledAttrs.getString(R.styleable.FontImageView_checkedIconCode)
            iconSize = styledAttrs.getDimensionPixelSize(R.styleable.FontImageView_iconSize, 0)
            tint = styledAttrs.getColor(R.styleable.FontImageView_tint, 0)
            // A tint of 0 passes no colour, leaving the Builder's white default.
            applyIcon(iconCode, checkedIconCode, if (tint == 0) null else tint)
        } finally {
            styledAttrs.recycle()
        }
    }

    private fun configureFontDrawable(
        fontImageView: FontImageView, checkedIconCode: String?,
        iconColor: Int?,
        colorStateList: ColorStateList?,
        it: FontDrawable.Builder
    ) {
        // An iconSize of 0 counts as unset, so the Builder falls back to 24 dp.
        it.setSizePx(fontImageView.iconSize)
        it.setCheckedFontCode(checkedIconCode)
        iconColor?.let { iconColor -> it.setColor(iconColor) }
        it.setColorStateList(colorStateList)
    }

    /*
      Set a new fontIcon and reset the color to the default.
     */

    @JvmOverloads
    fun setFontIcon(iconCode: String) {
        applyIcon(iconCode)
    }

    /*
       Set the icon by a given fontCode and override specific attributes
    */

    @JvmOverloads
    fun applyIcon(
        iconCode: String,
        checkedIconCode: String? = null,
        @ColorInt iconColor: Int? = null,
        colorStateList: ColorStateList? = null,
        useDefaultMinDimension: Boolean = false
    ) {
        this.iconCode = iconCode
        if (useDefaultMinDimension) {
            minimumWidth = defaultMinWidth
            minimumHeight = defaultMinHeight
        }
        // A blank code is stored but leaves the current drawable in place.
        if (iconCode.isNotBlank()) {
            // configureFontDrawable runs inside the builder block, so size, checked glyph, colour
            // and state list are set before build.
            setImageDrawable(fontDrawable(context, iconCode) {
                configureFontDrawable(this@FontImageView, checkedIconCode, iconColor, colorStateList, this)
            })
        }
    }
}
