/*
 * Kinds of deletable content, each with a string value.
 */
package app.norvator.tv.norvator.model.tvapi

enum class DeletableType(val deletable: String) {
    BOOKMARK("bookmarks"),
    RECORDINGS("recordings"),
    MARKERS("markers"),
    SCHEDULED_SERIES("scheduledSeries"),
    REMINDERS("reminders"),
    FAVORITES("favourites"),
    ;

    companion object {
        /**
         * Extra key holding that string in an Intent or Bundle.
         */
        const val DELETABLE = "deletable"
    }
}
