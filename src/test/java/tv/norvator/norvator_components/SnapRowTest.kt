package tv.norvator.norvator_components

import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SnapRowTest {

    /** A home row scrolled by an item and a half comes to rest with an item at its start, past the safe margin (GravitySnapHelper). */
    @Test
    fun aScrolledHomeRowSnapsAnItemToItsStart() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val row = main.findViewById<RecyclerView>(R.id.rv_discovery_rows).getChildAt(0).findViewById<RecyclerView>(R.id.assetsView)
            val lm = row.layoutManager as LinearLayoutManager
            // The item's start with its margin, as the row measures it.
            fun start(position: Int) = lm.findViewByPosition(position)!!.let { lm.getDecoratedLeft(it) - (it.layoutParams as RecyclerView.LayoutParams).leftMargin }
            // An item and a half: the row stops between items, then brings the nearer one to its start.
            row.smoothScrollBy(start(1) - start(0) + (start(1) - start(0)) / 2, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(row.paddingLeft + row.resources.getDimensionPixelSize(R.dimen.safeSpaceMargin), start(lm.findFirstCompletelyVisibleItemPosition()))
        } finally {
            d.stop()
        }
    }
}
