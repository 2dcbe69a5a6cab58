/*
 * Makes a view report a chosen role's class name and a heading flag to accessibility services. A
 * container with no content description of its own gets one built from its visible child
 * TextViews. Its children are then hidden from accessibility, so the container is read as a single
 * node.
 */
package accessibility

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children

class RoleAccessibilityDelegate(private val role: AccessibilityRole?, private val isHeading: Boolean) : AccessibilityDelegateCompat() {
    private fun isVisibleTextView(it: TextView): Boolean {
        return it.visibility == View.VISIBLE
    }

    private fun trimmedText(it: TextView): String {
        return it.text.toString().trim()
    }

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        role?.let {
            info.className = role.className

            // Only direct TextView children with visibility VISIBLE are used, each trimmed and
            // joined with spaces. For example, "  Play " and "Movie" give "Play Movie".
            if (host.contentDescription.isNullOrEmpty() && host is ViewGroup) {
                val textViewContent = host.children.filterIsInstance<TextView>()
                    .filter { isVisibleTextView(it) }
                    .joinToString(" ") { trimmedText(it) }

                info.contentDescription = textViewContent

                //Hide the children to prevent announcements.
                host.children.forEach {
                    // This changes the child views themselves, and nothing here sets them back.
                    it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
            }
        }
        // The heading flag is set even when role is null.
        info.isHeading = isHeading
    }
}
