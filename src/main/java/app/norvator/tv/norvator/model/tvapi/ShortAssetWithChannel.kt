package app.norvator.tv.norvator.model.tvapi

/** An asset broadcast on a channel (programme, recording). */
interface ShortAssetWithChannel {
    val channelId: String?
    val channelTitle: String?

    val hasChannelId: Boolean get() = channelId != null
}
