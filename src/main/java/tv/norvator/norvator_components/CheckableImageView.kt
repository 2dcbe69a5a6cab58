/*
 * Image view that implements Checkable by keeping a checked flag, reading its starting value from
 * XML and exposing it as Android's state_checked in the drawable state. Each change goes through
 * refreshDrawableState, which rebuilds the state through onCreateDrawableState, so the image
 * drawable can react to being checked.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

open class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), Checkable {

    /**
     * Minimum sizes kept for subclasses to fill in. This class never sets them; FontImageView
     * does.
     */
    protected var defaultMinWidth: Int = 0
    protected var defaultMinHeight: Int = 0

    private var checked: Boolean = false

    init {

        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView)

        try {
            checked = styledAttrs.getBoolean(
                R.styleable.CheckableImageView_checked,
                false
            )

            refreshCheckedState()
        } finally {
            styledAttrs.recycle()
        }
    }

    private fun refreshCheckedState() {
        refreshDrawableState()
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshCheckedState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    /**
     * Asks the parent for one extra slot, so mergeDrawableStates has room to write state_checked
     * into the returned array.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(state, CHECKED_STATE_SET)
        }
        return state
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
