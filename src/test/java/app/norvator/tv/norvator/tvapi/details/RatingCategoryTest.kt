package app.norvator.tv.norvator.tvapi.details

import android.text.Spanned
import app.member.icons.CenteredImageSpan
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.field_search.FieldSearchTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingCategoryTest {

    /** Signed in, a film's "more info" sheet lists its advisory categories under the translated label, as icons. */
    @Test
    fun aFilmsMoreInfoSheetShowsItsAdvisoryCategories() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val shown = FieldSearchTest.moreInfo(d, "film-summit").second.map { it.text }
            // The stand-in's country (NL) takes the icon path: the translated label, then one icon a category.
            val line = shown.single { it.startsWith("Advisory : ") } as Spanned
            assertEquals(2, line.getSpans(0, line.length, CenteredImageSpan::class.java).size)
        } finally {
            d.stop()
        }
    }
}
