/*
 * Checks how DateFormatLocale formats 5 March 2024 in German and Polish, short and long. Day and
 * month names come from a Translator built as a Proxy, and an unknown language falls back to
 * Default.
 */
package dates

import app.di2.Translator
import java.lang.reflect.Proxy
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateFormatLocaleTest {

    /**
     * Only these three keys have answers. getValue throws for any other key, and any Translator
     * method other than translateArgs calls error, so a format asking for anything else fails the
     * test.
     */
    private val translations = mapOf(
        "sg.ui.day.tuesday.short" to "Di",
        "sg.ui.month.march.short" to "Mär",
        "sg.ui.month.march" to "März",
    )

    /** The app's translator, answering name keys from the table above. */
    private val translator = Proxy.newProxyInstance(
        Translator::class.java.classLoader, arrayOf(Translator::class.java)
    ) { _, method, args ->
        if (method.name == "translateArgs") translations.getValue(args[0] as String) else error(method.name)
    } as Translator

    @Test
    fun formatsADateTheWayTheLanguageWritesIt() {
        // Noon on 5 March 2024 in the default time zone, a Tuesday, which is why the keys above
        // are for Tuesday and March.
        val date = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 12, 0) }.timeInMillis

        val german = DateFormatLocale.findByLanguage("de_DE")

        assertEquals("Di., 05. Mär.", german.parseDateToCountryFormat(date, translator, DateFormatStyle.SHORT))
        assertEquals("05. März 2024", german.parseDateToCountryFormat(date, translator, DateFormatStyle.LONG))
        // The Polish short style writes the month as a number, so it uses no month name.
        assertEquals("Di., 05.03", DateFormatLocale.findByLanguage("pl_PL").parseDateToCountryFormat(date, translator, DateFormatStyle.SHORT))
        assertEquals(DateFormatLocale.Default, DateFormatLocale.findByLanguage("xx_XX"))
    }
}
