/*
 * Lists the outcomes a bookmark request can report, including no-op states.
 */
package app.bookmark

enum class BookmarkAction {
    ADDED, REMOVED, ERROR, IS_ALREADY_ADDED, IS_NOT_ADDED_YET
}
