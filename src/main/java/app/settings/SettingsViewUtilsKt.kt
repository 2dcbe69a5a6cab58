package app.settings

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.widget.LinearLayout
import androidx.core.view.children
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView

/**
 * Only the last visible settings item loses its divider. Other dividers stay as they are; no match
 * does nothing.
 */
fun LinearLayout.hideLastDivider() {
    children
        .filter(::isSettingsItem)
        .map(View::toSettingsItem)
        .lastOrNull()
        ?.setDividerVisible(false)
}

private fun isSettingsItem(view: View) = view.visibility == View.VISIBLE && view is SettingsItemView

/**
 * The cast is valid only after filtering with isSettingsItem.
 */
private fun View.toSettingsItem(): SettingsItemView = this as SettingsItemView

/**
 * Adds a settings row with the given title that runs onClick when tapped.
 */
fun LinearLayout.setSettingClickListener(title: String, onClick: () -> Unit) {
    val item = SettingsItemView(context)
    item.setTitle(title)
    item.setOnClickListener { onClick() }
    addView(item)
}

/**
 * Gives each view a ripple in the given colour over its current background.
 */
fun setRippleForViews(views: Array<View>, @ColorRes colorRes: Int) {
    for (view in views) {
        val color = ContextCompat.getColor(view.context, colorRes)
        view.background = RippleDrawable(ColorStateList.valueOf(color), view.background, null)
    }
}
