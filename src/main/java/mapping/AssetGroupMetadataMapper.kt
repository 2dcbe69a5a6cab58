/*
 * Converts a nullable asset-group metadata response into the app's metadata model by copying the
 * long title, description and advertised count and handing any images to AssetImageMapper; a null
 * response yields null.
 */
package mapping

import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AssetGroupMetadata
import app.norvator.tv.norvator.model.tvapi.mapper.AssetImageMapper
import app.norvator.tv.norvator.model.tvapi.response.AssetGroupMetadataResponse

object AssetGroupMetadataMapper {
    fun toMetadata(source: AssetGroupMetadataResponse?, translator: Translator): AssetGroupMetadata? {
        return source?.let { response ->
            with(response) {
                // Images stay null when the response carries none, so the image mapper only ever
                // receives a present value.
                AssetGroupMetadata(
                    titleLong = response.longTitle,
                    description = response.desc,
                    images = response.images?.let { AssetImageMapper.map(it) },
                    advertisedCount = response.advertisedCount
                )
            }
        }
    }
}
