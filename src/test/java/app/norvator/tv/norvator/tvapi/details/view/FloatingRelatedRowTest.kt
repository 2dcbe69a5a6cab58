/*
 * Builds a FloatingRelatedRow in a bare AppCompatActivity and binds it a two-key selection model
 * with s1 selected. There must be one button per key, the first must show as selected, and a click
 * on the second must report s2 through the callback.
 */
package app.norvator.tv.norvator.tvapi.details.view

import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.di3.ViewIds
import app.ui.list.DiffItem
import details.RowSelectionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatingRelatedRowTest {

    @Test
    fun rowButtonsShowTheSelectionAndReportTheClickedKey() {
        // use closes the controller when the block ends, even if an assertion throws.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().use { controller ->
            val clicked = mutableListOf<String>()
            val row = FloatingRelatedRow(controller.get())
            row.bindRow(RowSelectionModel(listOf("s1" to "Season 1", "s2" to "Season 2"), "s1"),
                object : FloatingRelatedRow.RelatedRowCallback {
                    override fun onRowData(itemData: DiffItem<RowSelectionModel>) = Unit
                    override fun onKeyClicked(key: String) { clicked += key }
                    override fun onScrolled(scrollX: Int, scrollY: Int) = Unit
                    override fun savedScrollX(): Int? = null
                })
            val buttons = row.findViewById<LinearLayout>(ViewIds.related_container)
            assertEquals(2, buttons.childCount)
            assertTrue(buttons.getChildAt(0).isSelected)
            buttons.getChildAt(1).performClick()
            assertEquals(listOf("s2"), clicked)
        }
    }
}
