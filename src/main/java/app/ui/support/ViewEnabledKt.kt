package app.ui.support

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/** Enables or disables the view and, for a group, every view inside it. */
fun setViewEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    if (view is ViewGroup) {
        view.children.forEach { setViewEnabled(it, enabled) }
    }
}
