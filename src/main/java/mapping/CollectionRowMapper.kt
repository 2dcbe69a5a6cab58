/*
 * Turns collection-row responses into row models, one per response and in the same order. mapRows
 * drives the private mapRow, which recurses into child rows with the same translator and hands
 * nested parts (query parameters, library collection, assets and metadata) to their own mappers.
 */
package mapping

import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ProgressViewType
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.QueryParamsMapper
import app.norvator.tv.norvator.model.tvapi.response.CollectionRowResponse

object CollectionRowMapper {

    /**
     * A missing query becomes an empty string and a missing access age becomes 0. The label goes
     * through the translator, with emptyLabel as the otherwise fallback. Every asset in a row gets
     * the progress view type and next-broadcast flag taken from that row.
     */
    private fun mapRow(response: CollectionRowResponse, translator: Translator): CollectionRow {
        return with(response) {
            CollectionRow(
                key = key,
                title = title,
                owner = owner,
                label = translator.translateOrElse(label.orEmpty(), otherwise = { emptyLabel() }),
                query = query ?: "",
                queryParams = queryParamsResponse?.let { QueryParamsMapper.map(it) },
                imageType = response.imageType?.let { AdapterImageType.fromString(it) },
                collection = response.collection?.let { LibraryCollectionMapper.map(it) },
                children = response.children?.map { mapRow(it, translator) },
                labelParams = response.labelParams,
                age = response.access?.age ?: 0,
                assets = response.assets?.map { assetsResponse ->
                    AssetsMapper.mapShortAsset(
                        assetsResponse,
                        ProgressViewType.parse(showProgressLive = response.showProgressLive),
                        response.showNextBroadcast
                    )
                },
                metadata = AssetGroupMetadataMapper.toMetadata(response.metadata, translator)
            )
        }
    }

    fun mapRows(source: List<CollectionRowResponse>, translator: Translator): List<CollectionRow> {
        // The result is copied into a mutable list behind a read-only return type, and an empty
        // source gives an empty list.
        return source.map { response -> mapRow(response, translator) }.toMutableList()
    }

    /**
     * Supplies the label fallback passed to translateOrElse.
     */
    private fun emptyLabel(): String = ""

}
