package app.norvator.tv.norvator.model.tvapi.message_queue.query

import java.io.Serializable

/** The asset an error or message is about: its id and title. */
data class MSQAssetParams(val assetId: String?, val assetTitle: String?) : Serializable
