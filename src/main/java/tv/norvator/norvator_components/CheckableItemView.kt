/*
 * Horizontal row with a name and a check icon, inflated from a layout into itself. It marks itself
 * checked by showing the icon and switching the name to the title colour and bold font. Callers
 * set the fonts with setFonts first, because setChecked is the only place that applies them.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class CheckableItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {
    private var isChecked = false

    private lateinit var itemName: TextView
    private lateinit var checkedIcon: FontImageView

    private var boldFont: Typeface? = null
    private var regularFont: Typeface? = null

    init {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.checkable_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.checkable_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Inflates with this view as the root, so the layout's children are attached here and can
        // be found right after.
        View.inflate(context, R.layout.checkable_item_view, this)

        orientation = HORIZONTAL

        itemName = findViewById(R.id.itemName)
        checkedIcon = findViewById(R.id.check)
    }

    fun setFonts(boldFont: Typeface?, regularFont: Typeface?) {
        this.boldFont = boldFont
        this.regularFont = regularFont
    }

    fun getItemName(): CharSequence {
        return itemName.text ?: ""
    }

    /**
     * Restyles on every call, even when the value is unchanged.
     */
    fun setChecked(checked: Boolean) {
        isChecked = checked
        updateCheckedState(checked)
    }

    fun isChecked(): Boolean {
        return isChecked
    }

    fun setItemName(name: String) {
        // Only the first character is upper-cased; for example, "english" becomes "English".
        itemName.text = name.capitalize()
    }

    private fun updateCheckedState(checked: Boolean) {
        checkedIcon.visibility = if (checked) {
            View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift when
            // the state changes.
            View.INVISIBLE
        }

        if (checked) {
            itemName.setTextColor(ContextCompat.getColor(itemName.context, R.color.titleColor))
            itemName.setTypeface(boldFont)
        } else {
            itemName.setTextColor(ContextCompat.getColor(itemName.context, R.color.secondaryText))
            itemName.setTypeface(regularFont)
        }
    }

}
