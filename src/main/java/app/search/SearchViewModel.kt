/*
 * Debounces search input and publishes the results as a flow of view states. search emits Loading
 * and stores the latest query as a pending lambda, then either schedules it after
 * AppUtils.SECOND_IN_MILLIS or, if a request is still running, leaves it for runSearch to call
 * when that request ends. runSearch fetches rows, tracks the search, decorates assets with label
 * rules and emits Empty, NoResults or Populated. reset cancels the timer and request and clears
 * the state, and onCleared stops the timer thread.
 */
package app.search

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.AppServiceLocator
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.di.factories.AssetLabelsProvider
import app.episodes.SeriesTitleResolver
import app.extensions.awaitFirst
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.data
import app.tracking.EventTracker
import app.util2.AppUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

class SearchViewModel(
    private val tvapiTransaction: TvApiService,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val liveThumbnailsAndAssetLabelsMapper: AssetLabelDecorator,
    val seriesVodSubtitleProvider: SeriesTitleResolver,
    val featureLevel: Int
) : ViewModel() {

    var animateRowOnBind = false

    /**
     * Null means there is no search state; reset emits it.
     */
    private val _searchQueryFlow = MutableStateFlow<ViewState<List<CollectionRow>>?>(null)
    val searchQueryFlow: Flow<ViewState<List<CollectionRow>>?> = _searchQueryFlow

    var searchQuery = ""

    private var searchRequest: Job? = null

    // Latest requested search; run when the timer fires or when the running request finishes.
    var pendingSearchQuery: (() -> Unit)? = null
        private set

    var previousQuery = ""
    private var searchTimer: TimerTask? = null
    private val timer = Timer()

    val nestedRecyclerViewState = mutableMapOf<String, Parcelable>()
    var recyclerState: Parcelable? = null

    private fun emitState(state: ViewState<List<CollectionRow>>?) {
        viewModelScope.launch {
            _searchQueryFlow.emit(state)
        }
    }

    private fun getEventTracker(): EventTracker = AppServiceLocator.flavorConstants

    private fun runSearch(query: String, category: String?, assetId: String?) {
        searchRequest = viewModelScope.launch {
            val searchResults = tvapiTransaction.getSearchRows(
                query,
                category,
                assetId
            ).data ?: run {
                // On a null result, any query queued in the meantime still runs so it is not lost,
                // while searchQuery and the emitted state stay as they were.
                pendingSearchQuery?.invoke()
                return@launch
            }

            val totalAssetCount = searchResults.sumOf { it.assets?.size ?: 0 }
            getEventTracker().eventSearch(query, totalAssetCount)
            searchQuery = query

            emitState(
                if (searchResults.isEmpty()) {
                    // Empty rows give Empty for a blank query and NoResults for any other query.
                    if (query.isBlank()) ViewState.Empty() else ViewState.NoResults()
                } else {
                    mapRowsWithLabels(searchResults)
                }
            )
            // Runs the newest query typed while this request was in flight; the lambda sets itself
            // to null first, so it runs only once.
            pendingSearchQuery?.invoke()
        }
    }

    private suspend fun mapRowsWithLabels(searchResults: List<CollectionRow>): ViewState<List<CollectionRow>> {
        // Waits for the first set of label rules before decorating; rows with null assets pass
        // through unchanged.
        val assetRules = assetLabelsProvider.assetLabelsRules.awaitFirst()
        return ViewState.Populated(searchResults.map { row ->
            row.assets?.let { assets ->
                val newAssets = liveThumbnailsAndAssetLabelsMapper.decorateAssets(assets, assetRules)
                row.copy(assets = newAssets)
            } ?: row
        })
    }

    fun reset() {
        previousQuery = ""
        emitState(null)
        searchRequest?.cancel()
        pendingSearchQuery = null
        searchTimer?.cancel()
        searchTimer = null
    }

    fun search(query: String, category: String?, assetId: String?) {
        // Repeating the same text is ignored, so it neither restarts the timer nor emits Loading;
        // reset clears previousQuery so the same query can run again.
        if (previousQuery == query) {
            return
        }
        previousQuery = query

        animateRowOnBind = true

        emitState(ViewState.Loading())

        pendingSearchQuery = {
            pendingSearchQuery = null
            runSearch(query, category, assetId)
        }

        // While a request is active, no timer is set: each new lambda replaces the last one, so
        // only the final query of a burst is sent once the request ends.
        if (searchRequest?.isActive == true) return

        searchTimer?.cancel()
        searchTimer = timer.schedule(AppUtils.SECOND_IN_MILLIS) {
            // TimerTask runs on the Timer's own thread; launching in viewModelScope moves the call
            // back onto the scope's dispatcher.
            viewModelScope.launch { pendingSearchQuery?.invoke() }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the Timer thread; it cannot schedule tasks after this.
        timer.cancel()
    }
}
