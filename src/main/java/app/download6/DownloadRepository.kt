/*
 * Contract for fetching an asset's download media URL wrapped in a Result.
 */
package app.download6

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result

interface DownloadRepository {
    suspend fun fetchMediaUrl(assetId: String): Result<MediaUrl>
}
