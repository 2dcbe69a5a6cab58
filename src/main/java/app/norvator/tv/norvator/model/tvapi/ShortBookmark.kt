package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** A bookmarked asset (or series), by id. */
data class ShortBookmark(val id: String) : Serializable
