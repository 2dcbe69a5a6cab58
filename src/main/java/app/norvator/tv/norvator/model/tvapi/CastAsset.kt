/*
 * Bundles an asset with optional channel, series asset, stream type and playlist parameter;
 * equality and hashing use only three of these.
 */
package app.norvator.tv.norvator.model.tvapi

data class CastAsset(
    val asset: ShortAsset,
    val channel: ShortChannel?,
    val seriesAsset: ShortAsset?,
    val streamType: StreamType?,
    val playlistParam: String?,
) {

    // Equality only compares the channel id, the asset id and the stream type
    override fun equals(other: Any?): Boolean {
        if (other !is CastAsset) return false

        return (channel?.id == other.channel?.id &&
                asset.id == other.asset.id &&
                streamType == other.streamType)
    }

    /**
     * Hashes the same three fields as equals; a null channel id or stream type adds 0, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = asset.id.hashCode()
        result = 31 * result + channel?.id.hashCode()
        result = 31 * result + (streamType?.hashCode() ?: 0)
        return result
    }
}
