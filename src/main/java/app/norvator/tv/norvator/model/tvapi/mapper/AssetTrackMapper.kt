/*
 * Maps audio track responses to AssetTrack models. AssetTrack.parseAssetTrackAudioQuality parses
 * the audio quality text, and the other fields pass through unchanged.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetTrack
import app.norvator.tv.norvator.model.tvapi.response.AssetTrackResponse

object AssetTrackMapper : Mapper<List<AssetTrackResponse>?, List<AssetTrack>> {
    override fun map(source: List<AssetTrackResponse>?): List<AssetTrack> {
        // Null input produces an empty list, not null.
        return source?.map {
            AssetTrack(
                AssetTrack.parseAssetTrackAudioQuality(it.audioQuality),
                it.original,
                it.dubbed,
                it.audioDescription,
                it.subtitlePurpose
            )
        } ?: emptyList()
    }
}
