/*
 * Backs a paged asset list, publishing Loading, Empty or Populated states through mutableAssets.
 * Two loaders feed it. One pages through a query with an optional filter. The other first resolves
 * an asset's collection row, cached per asset id, then pages through that collection. Each call
 * reads the paging cursor from the current Populated state before switching to Loading, and the
 * page size depends on whether the system display counts as a tablet. The row cache lives until
 * the view model is cleared.
 */
package app.assets

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.isTablet
import app.config.AppPreferences
import app.di.factories.AssetLabelDecorator
import app.di.prefs.MemberSelector
import app.di2.PermissionChecker
import app.di2.Translator
import app.devices.repository.TvApiService
import app.episodes.SeriesTitleResolver
import app.navbar.SessionViewModel
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import kotlinx.coroutines.launch

class NextAssetsViewModel(
    removedMemberUseCase: MemberSelector,
    translator: Translator,
    permissionManager: PermissionChecker,
    sharedPrefs: AppPreferences,
    private val episodeCollection: String,
    private val dataMapper: AssetLabelDecorator,
    private val tvApiTransaction: TvApiService,
    val seriesVodSubtitleProvider: SeriesTitleResolver,
    val featureLevel: Int
) : SessionViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {
    /**
     * Shared by both loaders; its Populated value carries the nextAsset cursor used to request the
     * following page.
     */
    val mutableAssets = MutableLiveData<ViewState<NextAssetsModel>>()
    private var collectionRowPerAsset = hashMapOf<String, CollectionRow>()

    // Cached per asset; only the first row of the episode collection is used.
    private suspend fun fetchCollectionRow(assetId: String): CollectionRow? {
        // A failed or empty lookup is not stored, so the next call for the same asset asks the API
        // again.
        return collectionRowPerAsset[assetId]
            ?: tvApiTransaction.getCollectionRows(episodeCollection, null, null, null, assetId).getData()?.firstOrNull()
                ?.also { collectionRowPerAsset[assetId] = it }
    }

    private fun computePageSize(): Int {
        // Tablets get 24 items per page, other displays 12.
        return if (Resources.getSystem().displayMetrics.isTablet()) {
            24
        } else {
            12
        }
    }

    fun loadNextAssets(query: String, filter: String?, isInitialLoad: Boolean): Boolean {
        // Captured before the state is switched to Loading, since that switch would otherwise
        // discard the cursor and the already loaded data.
        val currentState = mutableAssets.value as? ViewState.Populated
        val currentData = currentState?.data
        // Without a cursor only an initial load fetches; a later call then returns true just while
        // a load is running, so false means nothing more will be requested. A call made during
        // Loading finds no Populated state and returns true without starting a second request.
        return if (currentData?.nextAsset == null && !isInitialLoad) {
            mutableAssets.value is ViewState.Loading
        } else {
            mutableAssets.value = ViewState.Loading()
            viewModelScope.launch {
                val newData: NextAssetsModel? =
                    tvApiTransaction.getAssets(query, currentData?.nextAsset, filter, computePageSize())
                        .handleViewState(mutableAssets)
                if (newData != null) {
                    // Empty is chosen only when nothing was shown before either; otherwise the
                    // Populated value holds just the newly fetched, decorated page, not the
                    // earlier assets.
                    if (newData.assets.isEmpty() && (currentData == null || currentData.assets.isEmpty())) {
                        mutableAssets.value = ViewState.Empty()
                    } else {
                        mutableAssets.postValue(
                            ViewState.Populated(
                                NextAssetsModel(
                                    nextAsset = newData.nextAsset,
                                    assets = dataMapper.decorateAssetList(
                                        newData.assets
                                    ),
                                    seriesGrouped = newData.seriesGrouped,
                                    playlist = newData.playlist,
                                    deletableType = newData.deletableType
                                )
                            )
                        )
                    }
                }
            }
            // True signals that a request was started.
            true
        }
    }

    fun loadCollectionAssets(assetId: String, isInitialLoad: Boolean): Boolean {
        val currentState = mutableAssets.value as? ViewState.Populated
        val currentData = currentState?.data
        return if (currentData?.nextAsset == null && !isInitialLoad) {
            mutableAssets.value is ViewState.Loading
        } else {
            mutableAssets.value = ViewState.Loading()
            viewModelScope.launch {
                // Without a collection row the earlier Populated state is restored, or Empty if
                // there was none, so the list does not stay stuck in Loading.
                val collectionRow = fetchCollectionRow(assetId) ?: run {
                    mutableAssets.value = currentState ?: ViewState.Empty()
                    return@launch
                }

                val next: NextAssetsModel? =
                    tvApiTransaction.getNextCollectionAssets(
                        collectionRow,
                        currentData?.nextAsset,
                        limit = computePageSize()
                    ).handleViewState(mutableAssets)
                if (next != null) {
                    // Unlike the query loader, an empty first page, where currentData is null,
                    // falls through and is posted as Populated with an empty list.
                    if (next.assets.isEmpty() && currentData != null && currentData.assets.isEmpty()) {
                        mutableAssets.value = ViewState.Empty()
                    } else {
                        // New page is appended to the assets already loaded.
                        mutableAssets.postValue(
                            ViewState.Populated(
                                NextAssetsModel(
                                    nextAsset = next.nextAsset,
                                    assets = (currentData?.assets.orEmpty() + dataMapper.decorateAssetList(
                                        next.assets
                                    )),
                                    seriesGrouped = next.seriesGrouped,
                                    playlist = next.playlist,
                                    deletableType = next.deletableType
                                )
                            )
                        )
                    }
                }
            }
            true
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the cached collection rows together with the view model.
        collectionRowPerAsset.clear()
    }

}
