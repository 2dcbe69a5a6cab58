/*
 * Checks DiffItemCallback on one-row lists whose DiffItem keeps id 7 while its Member is renamed.
 * The rows count as the same item with different contents, and the change payload is the Bundle
 * that Member.diffToBundle builds.
 */
package app.ui.list

import android.os.Bundle
import androidx.core.os.bundleOf
import app.norvator.tv.norvator.model.utils.Diffable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiffItemCallbackTest {

    data class Member(val name: String) : Diffable {
        /**
         * Returns a Bundle with only the new name when oldItem's name differs, else null. oldItem
         * is cast to Member, so any other type throws ClassCastException.
         */
        override fun diffToBundle(oldItem: Any): Bundle? =
            if ((oldItem as Member).name != name) bundleOf("name" to name) else null
    }

    @Test
    fun aRenamedRowIsTheSameItemWithChangedContentAndANamePayload() {
        val old = listOf(DiffItem(1, Member("Ann"), id = 7))
        val new = listOf(DiffItem(1, Member("Anna"), id = 7))

        val callback = DiffItemCallback(old, new)

        assertTrue(callback.areItemsTheSame(0, 0))
        assertFalse(callback.areContentsTheSame(0, 0))
        assertEquals("Anna", (callback.getChangePayload(0, 0) as Bundle).getString("name"))
    }
}
