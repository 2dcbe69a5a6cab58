package owners

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OwnerCarouselTest {

    /** A library grouped by owner: its carousel shows the owners of its rows as the server lists them (the stand-in's own and a partner's), each opening its page. */
    @Test
    fun theLibraryGroupedByOwnerShowsItsOwners() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.providersEnabled = true
            d.server.partnerFilms["film-harbour"] = "viaplay"
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
            d.follow(main)
            fun View.carousel(): OwnerCarouselView? = this as? OwnerCarouselView
                ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).carousel() } }
            val owners = main.window.decorView.carousel()!!.findViewById<RecyclerView>(ViewIds.rowRecyclerView)!!
            assertTrue(d.texts(main).contains("Providers"))
            assertEquals(2, owners.adapter!!.itemCount)
            owners.getChildAt(1).performClick()
            d.follow(main)
            // Choosing the partner opens its own page: its row only.
            assertTrue(d.texts(main).contains("Harbour Lights") && !d.texts(main).contains("Glacier"))
        } finally {
            d.stop()
        }
    }
}
