/*
 * Chooses between a locale's long pattern and its short pattern.
 */
package dates

enum class DateFormatStyle {
    LONG, SHORT
}
