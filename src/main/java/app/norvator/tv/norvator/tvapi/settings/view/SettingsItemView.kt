/*
 * Builds one settings row by inflating its own layout into this ConstraintLayout, looking up the
 * child views, and then applying any XML attributes through the same public setters that callers
 * use later. Each part of the row (icon, label, title, subtitle, summary, badge, chevron, divider,
 * switch) has its own setter, and most setters also decide whether that view is visible. Setters
 * that take a drawable or an icon code show the view exactly when there is something to display.
 * onMeasure keeps the row at or above its minimum width and height.
 */
package app.norvator.tv.norvator.tvapi.settings.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.di3.Styleables
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ui.support.loadImage
import app.ui.support.setMinimumSizeDefault
import app.ui.support.setTextOrHide
import tv.norvator.norvator_components.fontDrawable

class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val icon: AppCompatImageView
    val title: TextView
    private val label: TextView
    val subtitle: TextView
    val summary: TextView

    private val summaryIcon: ImageView
    private val chevron: ImageView
    private val badgeSummary: TextView
    private val divider: View

    private val toggleSwitch: SwitchCompat

    init {
        // The children looked up below exist only after this inflation, so it must stay first in
        // the init block.
        View.inflate(context, ViewIds2.settingsItemView, this)

        icon = findViewById(ViewIds.icon)
        title = findViewById(ViewIds.title)
        label = findViewById(ViewIds.label)
        subtitle = findViewById(ViewIds.subtitle)
        summary = findViewById(ViewIds.summary)
        summaryIcon = findViewById(ViewIds.summaryIcon)
        chevron = findViewById(ViewIds.chevron)
        badgeSummary = findViewById(ViewIds.badgeSummary)

        divider = findViewById(ViewIds.divider)

        toggleSwitch = findViewById(ViewIds.switchView)

        // attrs is null when the view is built from code, so no attribute is read and the chevron,
        // divider and switch keep the visibility set in the inflated layout.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, Styleables.settingsItemView)
            // The visibility set on the next line overrides what setIconCode decided: the icon
            // shows whenever the attribute is present, even if it is blank.
            ta.getString(Styleables.settingsItemViewIconCode).run {
                setIconCode(this)
                icon.isVisible = this != null
            }
            ta.getString(Styleables.settingsItemViewTitle).run {
                this@SettingsItemView.setTitle(this)
            }
            ta.getString(Styleables.settingsItemViewLabel).run {
                // A null color leaves the label's background tint as the layout defines it.
                setLabel(this, null)
            }
            ta.getString(Styleables.settingsItemViewSubtitle).run {
                this@SettingsItemView.setSubtitle(this)
            }
            ta.getString(Styleables.settingsItemViewSummary).run {
                this@SettingsItemView.setSummary(this)
            }

            ta.getString(Styleables.settingsItemViewBadgeSummary).run {
                this@SettingsItemView.setSummaryAsBadge(this)
            }

            // If the attributes are absent, the chevron and divider default to shown and the
            // switch defaults to hidden.
            ta.getBoolean(Styleables.settingsItemViewShowChevron, true).run {
                chevron.isVisible = this
            }

            ta.getBoolean(Styleables.settingsItemViewShowDivider, true).run {
                divider.isVisible = this
            }

            ta.getBoolean(Styleables.settingsItemViewShowSwitch, false).run {
                toggleSwitch.isVisible = this
            }

            // The TypedArray is recycled only after every attribute has been read, because it must
            // not be used after recycling.
            ta.recycle()
        }

        setMinimumSizeDefault()

        requestLayout()
    }

    /**
     * This is the inverse of setChevronVisible: passing true hides the chevron.
     */
    fun setChevronHidden(shouldHide: Boolean) {
        chevron.isVisible = !shouldHide
    }

    fun setLabel(text: CharSequence?, @ColorInt color: Int?) {
        label.setTextOrHide(text)
        if (color != null) {
            label.backgroundTintList = ColorStateList.valueOf(color)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // After ConstraintLayout measures its children, each dimension is raised to the minimum if
        // needed. For example, a measured size of 300x40 with a minimumHeight of 56 becomes
        // 300x56.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measuredWidth.coerceAtLeast(minimumWidth),
            measuredHeight.coerceAtLeast(minimumHeight)
        )
    }

    fun setChevronDrawable(drawable: Drawable?) {
        // A null drawable hides the chevron instead of showing an empty image.
        chevron.isVisible = drawable != null
        chevron.setImageDrawable(drawable)
    }

    fun setChevronVisible(isVisible: Boolean) {
        chevron.isVisible = isVisible
    }

    fun setDividerVisible(isVisible: Boolean) {
        divider.isVisible = isVisible
    }

    fun setIconCode(iconCode: String?) {
        // A null or blank code skips fontDrawable. The icon is visible only when a drawable was
        // produced.
        val drawable = if (iconCode.isNullOrBlank()) null else fontDrawable(context, iconCode)
        icon.isVisible = drawable != null
        icon.setImageDrawable(drawable)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        this.toggleSwitch.setOnCheckedChangeListener(listener)
    }

    fun setSubtitle(text: CharSequence?) {
        subtitle.setTextOrHide(text)
        requestLayout()
    }

    fun setSummary(text: CharSequence?) {
        summary.setTextOrHide(text)
    }

    fun setSummaryAsBadge(text: CharSequence?) {
        badgeSummary.setTextOrHide(text)
    }

    fun setSummaryIconDrawable(drawable: Drawable?) {
        summaryIcon.isVisible = drawable != null
        summaryIcon.setImageDrawable(drawable)
    }

    fun setSummaryIconUrl(url: String?) {
        // Visibility depends only on whether the URL is non-blank, and loadImage is still called
        // for a null or blank URL.
        summaryIcon.isVisible = url.isNullOrBlank() == false
        summaryIcon.loadImage(url)
    }

    fun setSwitchState(state: Boolean) {
        // Changing isChecked fires the listener registered through setOnCheckedChangeListener when
        // the state actually changes.
        this.toggleSwitch.isChecked = state
    }

    fun setSwitchVisible(isVisible: Boolean) {
        this.toggleSwitch.isVisible = isVisible
    }

    fun setTitle(text: CharSequence?) {
        title.setTextOrHide(text)
        // The button accessibility role is posted again on every call, not only once.
        postRoleAccessibility(AccessibilityRole.BUTTON)
        requestLayout()
    }
}
