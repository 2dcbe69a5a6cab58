package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET bookmarks: the ids of the bookmarked assets. */
data class ShortBookmarkResponse(@SerializedName("bookmarks") val bookmarks: List<String> = emptyList())
