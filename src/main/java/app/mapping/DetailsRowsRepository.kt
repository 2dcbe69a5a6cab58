/*
 * Keeps the rows of a details screen as a StateFlow of DetailsAssetRow lists, fetched from
 * TvApiService and paged through. fetchCollectionRows builds the list: it loads each collection
 * row and its first page of assets, drops rows without assets and labels the assets. Calls with
 * the same collection name and id skip the network until clearLastCallKey is called. Every later
 * change, whether from paging, updating, removing, relabelling or toggling, assigns a new list
 * built from the current one. The season helpers find a row by a title that parses to the season
 * number.
 */
package app.mapping

import app.config.seasonNumber
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.di.factories.AssetLabelsProvider
import app.di.factories.TimeLabelProvider
import app.di2.Translator
import app.extensions.awaitFirst
import app.extensions.findAssetLabel
import app.extensions.updateFlowValue
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.SeasonState
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.getType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DetailsRowsRepository(
    private val transaction: TvApiService,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val dataMapper: AssetLabelDecorator,
    private val timeLabelProvider: TimeLabelProvider,
    private val translator: Translator
) {

    private val rows = MutableStateFlow<List<DetailsAssetRow>>(emptyList())
    val rowsState: StateFlow<List<DetailsAssetRow>> = rows

    /**
     * Key of the last fetch; null makes the next fetchCollectionRows reload from the service.
     */
    private var lastCallKey: String? = null

    fun updateAsset(updatedAsset: ShortAsset) {
        // The lambda's receiver is the current list, passed on as oldRows.
        rows.updateFlowValue { applyAssetUpdate(updatedAsset, this@DetailsRowsRepository, this) }
    }

    companion object {

        /**
         * Replaces every asset whose id matches newAsset, in all rows, with newAsset carrying the
         * old asset's label. Each subtype is copied on its own because copy is declared per class;
         * other types go in unlabelled. The time label is then set on every asset, matched or not.
         */
        private fun applyAssetUpdate(
            newAsset: ShortAsset,
            repo: DetailsRowsRepository,
            oldRows: List<DetailsAssetRow>
        ): List<DetailsAssetRow> =
            oldRows.map { row ->
                row.copy(nextAssetsModel = row.nextAssetsModel.copy(assets = row.nextAssetsModel.assets.map { asset ->
                    (if (asset.id == newAsset.id) {
                        val label = asset.findAssetLabel()
                        when (newAsset) {
                            is RaldaLio -> newAsset.copy(assetLabel = label)
                            is ShortChannel -> newAsset.copy(assetLabel = label)
                            is ShortSeriesVod -> newAsset.copy(assetLabel = label)
                            is ShortVod -> newAsset.copy(assetLabel = label)
                            is ShortSeriesEpg -> newAsset.copy(assetLabel = label)
                            else -> newAsset
                        }

                    } else {
                        asset
                    }).let(repo.timeLabelProvider::setTimeLabel)
                }))

            }

        /**
         * Each row removes the asset through removeAssetFromModel; the rows themselves are kept.
         */
        private fun removeAssetFromRows(
            asset: ShortAsset,
            oldRows: List<DetailsAssetRow>
        ): List<DetailsAssetRow> =
            oldRows.map { detailsAssetRow -> detailsAssetRow.removeAssetFromModel(asset) }

    }

    /**
     * Relabels the assets of every row against the current label rules, waiting for the rules once
     * per row.
     */
    suspend fun refreshRows() {
        rows.value = rows.value.map { detailsAssetRow ->
            detailsAssetRow.copy(
                nextAssetsModel = detailsAssetRow.nextAssetsModel.copy(
                    assets = labelAssets(
                        detailsAssetRow.nextAssetsModel.assets
                    )
                )
            )
        }
    }

    /**
     * Label assets with relevant assetLabels
     */
    private suspend fun labelAssets(assets: List<ShortAsset>): List<ShortAsset> {
        return assets
            .let { dataMapper.decorateAssets(it, assetLabelsProvider.assetLabelsRules.awaitFirst()) }
    }

    /**
     * Finds the row by equality in allRows, which is a copy. If the row has changed since the
     * caller read it, indexOf gives -1 and the list comes back unchanged.
     */
    private suspend fun appendNextAssets(
        newAssets: NextAssetsModel,
        oldAssets: DetailsAssetRow,
        allRows: ArrayList<DetailsAssetRow>
    ): List<DetailsAssetRow> {

        val rowInAllRowPosition = allRows.indexOf(oldAssets)

        if (rowInAllRowPosition == -1) {
            return allRows
        } else {
            // Old and new assets are merged, and the whole merged list is relabelled.
            val nextAssetsMerged = oldAssets.nextAssetsModel.assets + newAssets.assets
            // The model comes from the new page, so its nextAsset cursor moves forward. For
            // example, 20 old assets plus a page of 20 give 40 labelled assets with the new
            // cursor.
            val rows: NextAssetsModel = newAssets.copy(assets = labelAssets(nextAssetsMerged))

            allRows[rowInAllRowPosition] = oldAssets.copy(nextAssetsModel = rows)
            return allRows
        }
    }

    private suspend fun loadNextRows(
        row: DetailsAssetRow,
        allRows: ArrayList<DetailsAssetRow>,
        loadAll: Boolean
    ): List<DetailsAssetRow> {

        val nextPageId = row.nextAssetsModel.nextAsset
        // A null or blank cursor means there are no more pages.
        if (nextPageId.isNullOrBlank()) return allRows

        // With loadAll the limit is Int.MAX_VALUE, asking for all remaining assets; otherwise no
        // explicit limit is passed.
        val newAssets = transaction.getNextCollectionAssets(
            row.collectionRow,
            from = nextPageId,
            limit = if (loadAll) Int.MAX_VALUE else null
        ).data ?: return allRows

        return appendNextAssets(newAssets, row, allRows)
    }

    suspend fun loadRowAndNotify(
        detailsAssetRow: DetailsAssetRow,
        loadAll: Boolean = false,
        doAfterLoad: () -> Unit = {}
    ): Boolean {
        // Returns false without touching state when the row has no more pages. Otherwise it
        // returns true, even if the fetch gave no data.
        if (detailsAssetRow.nextAssetsModel.nextAsset.isNullOrBlank()) return false
        rows.value =
            loadNextRows(
                detailsAssetRow,
                ArrayList(rows.value),
                loadAll
            )
        // Runs only after the new list is assigned, so it sees the loaded rows.
        doAfterLoad()
        return true
    }

    suspend fun fetchCollectionRows(
        collectionName: String,
        id: String,
        assetOwner: String,
        isVOD: Boolean = false,
        isRelatedRow: Boolean = false,
        isEpisodeCollection: Boolean = false
    ): List<DetailsAssetRow> {
        // The name and id are joined with no separator.
        val callKey = "$collectionName$id"
        if (lastCallKey != callKey) {
            lastCallKey = callKey

            // One request per collection row is made in turn. Rows whose page is null or empty are
            // dropped. If the row list itself is null, the state becomes empty.
            rows.value = transaction.getCollectionRows(collectionName, null, null, null, id).data
                ?.mapNotNull { row ->
                    transaction.getNextCollectionAssets(row).data
                        ?.takeIf { it.assets.isNotEmpty() }
                        ?.let { nextAssetsModel ->
                            val rowType = row.getType(
                                isVODRelatedRow = isVOD && isRelatedRow,
                                isEpisodeCollection = isEpisodeCollection && isVOD
                            )
                            nextAssetsModel.copy(assets = labelAssets(nextAssetsModel.assets))
                                .let { filteredModel ->
                                    DetailsAssetRow(
                                        type = rowType,
                                        nextAssetsModel = filteredModel,
                                        collectionRow = row,
                                        assetOwner = assetOwner,
                                        adapterImageType = row.imageType
                                    )
                                }
                        }
                }.orEmpty()

        }

        // On a repeated key this is the current state, which may include pages, updates and
        // removals made since the fetch.
        return rows.value
    }

    fun removeAsset(asset: ShortAsset) {
        rows.updateFlowValue { removeAssetFromRows(asset, this) }
    }

    fun getSeasonState(asset: ShortAsset): SeasonState {
        // LinkedHashMap keeps insertion order, so the all-seasons entry comes first and the
        // seasons follow in row order. A repeated key overwrites the value but keeps its first
        // position.
        val seasons = LinkedHashMap<String, CharSequence>()

        fun appendSeason(name: String, description: CharSequence) {
            seasons[name] = description
        }
        asset.description
            .orEmpty()
            .let { appendSeason(translator.translateArgs("sg.ui.seasons.all"), it) }

        // Rows without a season number are skipped. Each key is the short season text followed by
        // the number.
        rows.value.forEach { detailsAssetRow ->
            detailsAssetRow.seasonNumber?.let { seasonNumber ->
                appendSeason(
                    translator.translateArgs("sg.ui.season.short") + seasonNumber.toString(),
                    detailsAssetRow.collectionRow.metadata?.description.orEmpty()
                )
            }
        }

        return SeasonState(seasons, 0)
    }

    fun clearRows() {
        rows.value = emptyList()
    }

    fun clearLastCallKey() {
        lastCallKey = null
    }

    /**
     * Flipping the flag makes every row unequal to its previous value. StateFlow skips equal
     * values, so this forces an emission even when the assets are unchanged.
     */
    fun toggleModelUpdateTriggers() {
        rows.value = rows.value.map { row ->
            row.copy(
                nextAssetsModel = row.nextAssetsModel.copy(
                    modelUpdateTrigger = !row.nextAssetsModel.modelUpdateTrigger
                )
            )
        }
    }

    /**
     * Uses the first row whose title parses to the season. A null season or no match gives an
     * empty list.
     */
    fun getSeasonAssetIds(seasonNumber: Int?): List<String> = seasonNumber
        ?.let { season -> rows.value.find { it.title.toIntOrNull() == season } }
        ?.nextAssetsModel?.assets?.map { it.id }
        .orEmpty()

    /**
     * Wraps around within a season. With episodes 1 to 10, current 10 returns episode 1 and
     * current 4 returns 5. If 5 is missing, the first asset in list order is returned. Non-episode
     * assets rank -1 for the maximum and Int.MAX_VALUE for the minimum, so they are picked only
     * when no asset is an episode.
     */
    fun getNextEpisode(episode: ShortAsset): ShortAsset? {
        val season = episode.seasonNumber() ?: return null
        val currentEpisode = (episode as? EpisodeAsset)?.seriesEpisode ?: return null
        val assets = rows.value.find { it.title.toIntOrNull() == season }?.nextAssetsModel?.assets ?: return null
        val lastOfSeason = assets.maxByOrNull { (it as? EpisodeAsset)?.seriesEpisode ?: -1 }
        if (lastOfSeason?.id == episode.id) {
            val firstOfSeason = assets.minByOrNull { (it as? EpisodeAsset)?.seriesEpisode ?: Int.MAX_VALUE }
            if (firstOfSeason != null) return firstOfSeason
        }
        return assets.find { (it as? EpisodeAsset)?.seriesEpisode == currentEpisode + 1 } ?: assets.firstOrNull()
    }

    /**
     * Null when the season, the row, the metadata or the description is missing, or the
     * description is empty.
     */
    fun getSeasonDescription(seasonNumber: Int?): String? = seasonNumber
        ?.let { season -> rows.value.find { it.title.toIntOrNull() == season } }
        ?.collectionRow?.metadata?.description?.takeIf { it.isNotEmpty() }

    /**
     * Same lookup as the description; an empty image list also gives null.
     */
    fun getSeasonImages(seasonNumber: Int?): List<AssetImage>? = seasonNumber
        ?.let { season -> rows.value.find { it.title.toIntOrNull() == season } }
        ?.collectionRow?.metadata?.images?.takeIf { it.isNotEmpty() }

    fun isLastEpisode(episode: ShortAsset): Boolean {
        val season = episode.seasonNumber() ?: return false
        val currentEpisode = (episode as? EpisodeAsset)?.seriesEpisode ?: return false
        val assets = rows.value.find { it.title.toIntOrNull() == season }?.nextAssetsModel?.assets ?: return false
        // The cast gives null when the highest-ranked asset is not an episode, and then the result
        // is false.
        val lastOfSeason = assets.maxByOrNull { (it as? EpisodeAsset)?.seriesEpisode ?: -1 } as? EpisodeAsset
        // Compares episode numbers, not ids, so another asset with the top number also counts as
        // last.
        return lastOfSeason?.seriesEpisode == currentEpisode
    }

}
