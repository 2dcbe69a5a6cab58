/*
 * Builds FontImageView from an attribute set holding two icon codes and a size, then checks its
 * FontDrawable. The test covers the icon code, the 32dp size, the minimum width from
 * font_image_min_size, and the checked state that toggle carries to the drawable.
 */
package tv.norvator.norvator_components

import android.R as AndroidR
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FontImageViewTest {

    @Test
    fun drawsTheIconFromItsAttributesAndFollowsTheCheckedState() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.iconCode, "e900")
            .addAttribute(R.attr.checkedIconCode, "e901")
            .addAttribute(R.attr.iconSize, "32dp")
            .build()

        val view = FontImageView(context, attrs)

        val icon = view.drawable as FontDrawable
        assertEquals("e900", view.iconCode)
        // 32dp is expected as 32 px, which holds at Robolectric's default mdpi density.
        assertEquals(32, icon.intrinsicWidth)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.font_image_min_size), view.minimumWidth)
        assertFalse(icon.state.contains(AndroidR.attr.state_checked))

        // toggle moves the unchecked view to checked, and the drawable's state set must follow.
        view.toggle()

        assertTrue(view.isChecked)
        assertTrue(icon.state.contains(AndroidR.attr.state_checked))
    }
}
