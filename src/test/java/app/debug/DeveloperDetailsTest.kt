package app.debug

import android.widget.TextView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeveloperDetailsTest {

    /** Signed in, the developer details page shows the app's version. */
    @Test
    fun theDeveloperDetailsPageShowsTheVersion() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start() as TVApiMainActivity
            main.showSingleComponent(SingleComponentType.DEVELOPER_INFORMATION, null)
            d.follow(main)
            val version = main.findViewById<TextView>(ViewIds.versionValue)
            assertTrue(version.isShown && version.text.isNotBlank())
        } finally {
            d.stop()
        }
    }
}
