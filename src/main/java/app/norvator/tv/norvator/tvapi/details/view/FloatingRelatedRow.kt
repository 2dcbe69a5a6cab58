/*
 * Draws a horizontal strip of text buttons, one per entry of a RowSelectionModel, with the
 * selected key highlighted. Each bind rebuilds all buttons, forwards clicks as keys and reports
 * horizontal scrolling through RelatedRowCallback. The callback also supplies a saved scroll
 * offset, which restoreScroll reapplies with the scroll listener detached.
 */
package app.norvator.tv.norvator.tvapi.details.view

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import res.LayoutIds
import app.di3.StringIds
import app.di3.ViewIds
import colors.ColorRes
import app.ui.list.DiffItem
import app.ui.support.setMatchWidthWrapHeight
import app.ui.support.setMinimumSizeDefault
import app.ui.support.setTextAppearanceRes
import details.RowSelectionModel

class FloatingRelatedRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface RelatedRowCallback {
        fun onRowData(itemData: DiffItem<RowSelectionModel>)
        fun onKeyClicked(key: String)
        fun onScrolled(scrollX: Int, scrollY: Int)
        fun savedScrollX(): Int?
    }

    private val container: LinearLayout
    private val horizontalScrollView: HorizontalScrollView
    /**
     * Kept for the scroll listener and restoreScroll. Buttons capture the callback passed at bind
     * time instead.
     */
    private var callback: RelatedRowCallback? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.view_floating_related_row, this, true)
        setMatchWidthWrapHeight()
        background = ColorDrawable(ContextCompat.getColor(context, ColorRes.background))

        container = findViewById(ViewIds.related_container)
        horizontalScrollView = findViewById(ViewIds.related_scroll_view)

        setupScrollListener()
    }

    private fun setupScrollListener() {
        // Only the horizontal offset is reported. The vertical value is always 0.
        horizontalScrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            callback?.onScrolled(scrollX, 0)
        }
    }

    private fun createTextButton(
        text: String,
        key: String,
        isSelected: Boolean,
        callback: RelatedRowCallback
    ): TextView {
        // Each call makes a fresh view with a generated id, because bindRow discards all previous
        // buttons.
        return AppCompatTextView(ContextThemeWrapper(context, StringIds.related_row_button)).apply {
            id = View.generateViewId()
            setTextAppearanceRes(StringIds.related_row_button)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setMinimumSizeDefault()
            this.text = text.uppercase()
            this.isSelected = isSelected

            postRoleAccessibility(AccessibilityRole.BUTTON)

            setOnClickListener { callback.onKeyClicked(key) }
        }
    }

    fun bindRow(
        data: RowSelectionModel,
        callback: RelatedRowCallback
    ) {
        this.callback = callback

        // Rebinding replaces every button, so selection state always comes from the new data and
        // never from earlier clicks.
        container.removeAllViews()

        val selected = data.selectedRow
        // A button is selected when its key equals selectedRow. If no key matches, none is
        // selected.
        data.rows.forEach { (key, text) ->
            val button = createTextButton(text, key, key == selected, callback)
            container.addView(button)
        }

        restoreScroll()
    }

    // The scroll listener is detached while the saved position is restored,
    // so the restore is not reported back as a user scroll.
    fun restoreScroll() {
        horizontalScrollView.setOnScrollChangeListener(null)
        // Posting defers the restore until the newly added buttons are laid out, so the scroll
        // range can cover the saved offset. A null saved offset leaves the position unchanged but
        // still reattaches the listener.
        horizontalScrollView.post {
            callback?.savedScrollX()?.let {
                horizontalScrollView.scrollTo(it, 0)
            }
            setupScrollListener()
        }
    }

    fun setAccessibilityVisible(showInAccessibility: Boolean) {
        // NO_HIDE_DESCENDANTS hides the buttons themselves from accessibility services as well as
        // the container.
        container.importantForAccessibility = if (showInAccessibility) {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }
}
