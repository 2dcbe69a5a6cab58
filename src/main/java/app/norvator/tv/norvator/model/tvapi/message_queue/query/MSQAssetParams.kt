package app.norvator.tv.norvator.model.tvapi.message_queue.query

import java.io.Serializable

/** The asset an error or message is about: its id and title, and its media URL's stats blob. */
data class MSQAssetParams(val assetId: String?, val assetTitle: String?, val statsBlob: String? = null) : Serializable
