/*
 * Opens settings for a signed-in account through SettingsPageTest's helpers and checks the
 * packages list. The test checks the item count, the shown name and price, and the first row's
 * accessibility node. That node must present the row as a button whose description starts with the
 * package name and text. Clicking the row must then show the package's price and renewal note.
 */
package app.packages

import android.view.accessibility.AccessibilityNodeInfo
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsPackagesTest {

    /**
     * The settings page lists the operator's packages (fetched from the provision's packages
     * function), each row a button for accessibility; a row opens its package with its plan.
     */
    @Test
    fun theSettingsPageListsThePackagesAndOpensOne() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d) as FragmentActivity
            val list = SettingsPageTest.settingsOf(main)!!.requireView().findViewById<RecyclerView>(R.id.settings_labels_list)
            // The list must hold exactly two items.
            assertEquals(2, list.adapter!!.itemCount)
            assertTrue(d.texts(main).containsAll(listOf("Premium", "EUR 9.99 / month")))
            // Position 0 must already be bound to a holder; the !! fails the test if the list has
            // not laid it out.
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            // Fills a fresh node the way an accessibility service would query the row. Its class
            // name and description come from whatever the row sets.
            val info = AccessibilityNodeInfo.obtain().also { row.onInitializeAccessibilityNodeInfo(it) }
            assertEquals("android.widget.Button", info.className)
            // "Premium" appears twice at the start: first the name, then the text, which itself
            // begins with that word.
            assertTrue(info.contentDescription.startsWith("Premium Premium films and the sports channel"))

            row.performClick()
            d.follow(main)
            assertTrue(d.texts(main).containsAll(listOf("EUR 9.99 / month", "Renews automatically")))
        } finally {
            d.stop()
        }
    }
}
