package app.settings

import android.view.View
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
        ?.dividerVisible = false
}

private fun isSettingsItem(view: View) = view.visibility == View.VISIBLE && view is SettingsItemView

/**
 * The cast is valid only after filtering with isSettingsItem.
 */
private fun View.toSettingsItem(): SettingsItemView = this as SettingsItemView
