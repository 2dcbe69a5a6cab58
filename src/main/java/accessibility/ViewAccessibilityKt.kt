/*
 * View extensions that set a content description and then, on a later pass of the UI thread,
 * install RoleAccessibilityDelegate.
 */
package accessibility

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.norvator.tv.norvator.model.tvapi.ShortAsset

fun View.setAssetAccessibility(asset: ShortAsset, role: AccessibilityRole?, isHeading: Boolean = false) {
    setAccessibilityLabel(asset.title, role, isHeading)
}

fun View.postRoleAccessibility(role: AccessibilityRole?, isHeading: Boolean = false) {
    // View.post defers installing the delegate to a later pass of the UI thread instead of
    // installing it during this call.
    post {
        applyAccessibilityDelegate(role, isHeading)
    }
}

private fun View.applyAccessibilityDelegate(role: AccessibilityRole?, isHeading: Boolean) {
    ViewCompat.setAccessibilityDelegate(this, RoleAccessibilityDelegate(role, isHeading))
}

fun TextView.setTextAccessibility(role: AccessibilityRole?, isHeading: Boolean = false) {
    // Null or blank text becomes a null content description.
    setAccessibilityLabel(this.text?.takeIf { it.isNotBlank() }?.toString(), role, isHeading)
}

fun View.setAccessibilityLabel(text: String?, role: AccessibilityRole?, isHeading: Boolean = false) {
    // The description is set before the delegate is posted, so the delegate's empty-description
    // check sees this value.
    contentDescription = text
    postRoleAccessibility(role, isHeading)
}
