/*
 * Request body carrying bookmark ids to add and ids to delete in one call.
 */
package app.norvator.tv.norvator.model.bookmarks

import com.google.gson.annotations.SerializedName

data class BookmarksUpdateRequest(
    @SerializedName("add")
    val add: List<String>,
    @SerializedName("delete")
    val delete: List<String>,
)
