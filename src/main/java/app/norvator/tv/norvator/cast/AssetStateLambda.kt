/*
 * Fetches the bookmark result for an asset and reflects it on the cast view.
 */
package app.norvator.tv.norvator.cast

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.bookmark.BookmarkAction

internal suspend fun CastView.assetStateLambda(assetState: ShortAsset) {
    val msg = castController.getBookmarkForPage(assetState)
    // Actions other than ADDED and REMOVED leave the view unchanged.
    when (msg.bookmarkAction) {
        BookmarkAction.ADDED -> setBookmarkControl(msg.message)
        BookmarkAction.REMOVED -> showBookmarkButton(msg.message)
        else -> Unit
    }
}
