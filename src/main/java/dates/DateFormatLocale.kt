/*
 * Turns an epoch-millisecond timestamp into a locale-specific date string. The entry's long or
 * short pattern is chosen by style, every bracketed key in it is replaced through DateFormatter,
 * and name keys are sent through the Translator. Lookup by language string falls back to Default.
 */
package dates

import app.di2.Translator
import java.util.Calendar

enum class DateFormatLocale(
    val language: String,
    val shortFormat: String,
    val longFormat: String
) {
    /**
     * Default has an empty language, so findByLanguage returns it both for an empty code and for
     * any code that no entry lists.
     */
    Default("", "[DDD], [MMM] [dd]", "[MMMM] [dd], [yyyy]"),
    nl_NL("nl_NL", "[DDD] [dd] [MMM].", "[dd] [MMMM] [yyyy]"),
    nl_BE("nl_BE", "[DDD] [dd] [MMM].", "[dd] [MMMM] [yyyy]"),
    fr_BE("fr_BE", "[DDD] [dd] [MMM]", "[dd] [MMMM] [yyyy]"),
    my_MM("my_MM", "[DDDD] [dd] [MMMM]", "[dd] [MMMM] [yyyy]"),
    /**
     * Lowercase mm gives the two-digit month number, not a name; for March 5 this pattern yields
     * the translated short weekday followed by "., 05.03".
     */
    pl_PL("pl_PL", "[DDD]., [dd].[mm]", "[dd] [MMMM] [yyyy]"),
    ro_RO("ro_RO", "[DDD] [dd] [MMM]", "[dd] [MMMM] [yyyy]"),
    bg_BG("bg_BG", "[DDD], [dd].[mm]", "[dd] [MMMM] [yyyy]"),
    cs_CZ("cs_CZ", "[DDD] [dd] [MMM]", "[dd] [MMM] [yyyy]"),
    sk_SK("sk_SK", "[DDD] [dd] [MMM]", "[dd] [MMM] [yyyy]"),
    de_DE("de_DE", "[DDD]., [dd]. [MMM].", "[dd]. [MMMM] [yyyy]"),
    de_AT("de_AT", "[DDD]., [dd]. [MMM].", "[dd]. [MMMM] [yyyy]"),
    vi_VN("vi_VN", "[DDDD], [dd] [MMMM]", "[dd] [MMMM], [yyyy]"),
    hu_HU("hu_HU", "[MMM]. [dd]. [DDD]", "[yyyy]. [MMMM] [dd]."),
    sr_RS("sr_RS", "[DDD] [dd] [mm]", "[dd] [MMMM] [yyyy]"),
    hr_HR("hr_HR", "[DDD] [dd] [mm]", "[dd] [MMMM] [yyyy]"),
    sl_SI("sl_SI", "[DDD] [dd] [mm]", "[dd] [MMMM] [yyyy]"),
    mk_MK("mk_MK", "[DDD] [dd] [mm]", "[dd] [MMMM] [yyyy]"),
    ;

    fun parseDateToCountryFormat(
        date: Long,
        translator: Translator,
        type: DateFormatStyle,
    ): String = parseDateToCountryFormat(
        if (type == DateFormatStyle.LONG) longFormat else shortFormat, date, translator
    )

    private fun parseDateToCountryFormat(input: String, date: Long, translator: Translator): String {
        // The lazy group captures the text between one bracket pair, so "[dd] [MMMM]" gives two
        // matches, dd and MMMM, not one match running to the last bracket.
        val dateRegex = Regex("\\[(.+?)\\]")
        return dateRegex.replace(input) {
            val dateKey = it.groupValues[1]
            replaceDateKey(dateKey, date, translator)
        }
    }

    private fun replaceDateKey(key: String, date: Long, translator: Translator): String =
        with(Calendar.getInstance()) {
            timeInMillis = date
            // Matching is exact and case-sensitive, so mm and MMM differ; an unlisted key becomes
            // an empty string, and its brackets vanish from the result.
            when (key) {
                dd -> DateFormatter.formatDayOfMonth(date)
                mm -> DateFormatter.formatMonth(date)
                DDD -> translator.translateArgs(DateFormatter.weekdayShortName(this))
                MMM -> translator.translateArgs(DateFormatter.monthShortName(this))
                DDDD -> translator.translateArgs(DateFormatter.weekdayName(this))
                MMMM -> translator.translateArgs(DateFormatter.monthName(this))
                yyyy -> DateFormatter.formatYear(date)
                else -> ""
            }
        }

    companion object {
        private const val dd = "dd"
        private const val mm = "mm"
        private const val DDD = "DDD"
        private const val MMM = "MMM"
        private const val DDDD = "DDDD"
        private const val MMMM = "MMMM"
        private const val yyyy = "yyyy"

        /**
         * The comparison is exact, so "de_DE" matches, but "de-DE" or "de" falls back to Default.
         */
        fun findByLanguage(countryCode: String): DateFormatLocale =
            entries.find { it.language == countryCode } ?: Default
    }
}
