/*
 * Builds an AspectRatioFrameLayout from an attribute set whose ratio is 1.6. It measures the
 * layout at an exact width of 320 and checks that the height is derived from that width: 320 / 1.6
 * = 200.
 */
package app.ratio

import android.view.View.MeasureSpec
import app.norvator.tv.norvator.common.ui.tvapi.AspectRatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AspectRatioLayoutTest {

    @Test
    fun heightFollowsWidthAtTheRatioFromXml() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(com.example.tvlive.R.attr.ratio, "1.6")
            .build()
        val layout = AspectRatioFrameLayout(RuntimeEnvironment.getApplication(), attrs)
        // The height spec is UNSPECIFIED, so the layout is free to choose its own height from the
        // ratio.
        layout.measure(
            MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        assertEquals(320, layout.measuredWidth)
        assertEquals(200, layout.measuredHeight)
    }
}
