/*
 * Wraps each entry of the response's bookmarks list in a ShortBookmark, one per entry and in the
 * same order.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.response.ShortBookmarkResponse

object BookmarkMapper : Mapper<ShortBookmarkResponse, List<ShortBookmark>> {
    override fun map(source: ShortBookmarkResponse): List<ShortBookmark> {
        // An empty bookmarks list gives an empty result.
        return source.bookmarks.map {
            return@map ShortBookmark(
                it
            )
        }.toList()
    }
}
