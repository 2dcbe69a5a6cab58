/*
 * Checks that formatRelativeDay shows only the 24-hour start time for a start later today. It uses
 * the UK locale and the start's own date as the reference day, so 20:05 today reads "20:05".
 */
package app.ui.support

import java.util.Locale
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetTextTest {
    @Test
    fun comingSoonTodayShowsStartTime() {
        // As ButtonModelBuilder labels a deal that starts today.
        val start = LocalDate.now().toDateTime(LocalTime(20, 5)).millis

        assertEquals("20:05", formatRelativeDay(start, Locale.UK, LocalDate(start)))
    }
}
