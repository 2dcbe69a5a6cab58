/*
 * Swaps the home view model's title row for one whose inner row is the first discovery row recast
 * as an image wall. It then rebinds the list's first item twice and counts the DiscoveryRowView2
 * children of the header. A count of one shows that a second bind does not add the row again.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.rows.DiscoveryRowView2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoveryTitleViewTest {

    /** The home page's header, bound twice with an image-wall first row, holds that row once. */
    @Test
    fun aReboundHeaderHoldsItsFirstRowOnce() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val main = driver.start()!!
            val rows = main.findViewById<RecyclerView>(R.id.rv_discovery_rows)
            // The fragment is chosen because it owns this very RecyclerView, so the model changed
            // is the one feeding that list.
            val model = AppDriver.fragments(main).filterIsInstance<DiscoveryFragment>().first { it.view?.findViewById<RecyclerView>(R.id.rv_discovery_rows) === rows }.discoveryViewModel
            model.discoveryTitleRow = DiscoveryTitleRow("Tonight", "Tonight", emptyList(), model.discoveryRowList.first().copy(renderType = RenderType.ImageWall))
            // With no item animator, notifyItemChanged rebinds the existing holder rather than a
            // separate one for a change animation, so getChildAt(0) is the header that was bound
            // twice.
            rows.itemAnimator = null
            repeat(2) { rows.adapter!!.notifyItemChanged(0); driver.idle(main) }
            val header = rows.getChildAt(0) as DiscoveryTitleView
            assertEquals(1, (0 until header.childCount).count { header.getChildAt(it) is DiscoveryRowView2 })
        } finally {
            driver.stop()
        }
    }
}
