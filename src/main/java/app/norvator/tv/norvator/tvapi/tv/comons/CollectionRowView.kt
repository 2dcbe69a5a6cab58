/*
 * Shows one row of paged assets with a progress bar and an empty-state label, leaving subclasses
 * to hand the pages to their list through submitPagingData. initialize must run before any query,
 * since it injects dependencies and sets viewModel and lifecycleOwner. queryRow starts collecting
 * on the owner's lifecycle scope and replaces any earlier job. loadCollectionRow waits two
 * seconds, drops the view model's flow for the query, clears the row and queries again. On detach,
 * the list's scroll state is kept in the view model under the tab id.
 */
package app.norvator.tv.norvator.tvapi.tv.comons

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.config2.FeatureConfig
import app.data.AssetPagingViewModel
import app.episodes.SeriesTitleResolver
import app.extensions.createViewScope
import res.Ids
import res.Layouts
import app.di2.Translator
import app.ui.support.setMatchParent

abstract class CollectionRowView(context: Context) : FrameLayout(context) {

    protected lateinit var viewModel: AssetPagingViewModel
    protected lateinit var lifecycleOwner: LifecycleOwner
    private var jobForCancel: Job? = null
    /**
     * Per query, true from a reload request until its first page arrives; while true,
     * loadCollectionRow ignores further reloads of that query.
     */
    private val pendingQuery = HashMap<String, Boolean>()
    private var tabId: Int = -1
    protected var recyclerView: RecyclerView
    protected var progressBar: ContentLoadingProgressBar
    private var emptyView: TextView
    lateinit var translator: Translator
    lateinit var flavorConstants: FeatureConfig
    lateinit var seriesVodSubtitleProvider: SeriesTitleResolver

    init {
        inflate(context, Layouts.view_collection_row, this).setMatchParent()
        recyclerView = findViewById(Ids.recycler_view)
        progressBar = findViewById(Ids.progress_bar)
        emptyView = findViewById(Ids.empty_view)
    }

    protected fun queryRow(collectionRow: CollectionRow) {
        collectionRow.query?.also { query ->
            startQuery(query, collectionRow.queryParams)
        }
    }

    private fun startQuery(query: String, queryParams: QueryParams?) {
        // Cancelling first leaves one collector per row, so pages from an older query are not
        // submitted after a newer query starts.
        jobForCancel?.cancel()
        jobForCancel = lifecycleOwner.lifecycleScope.launch {
            viewModel.getPagedAssets(query, queryParams).collectLatest {
                pendingQuery[query] = false
                progressBar.isGone = true
                submitPagingData(it)
            }
        }
    }

    protected fun observeQueryState(query: String) {
        // The current value is applied at once, or not empty when there is none, and later changes
        // follow through the observer.
        notifyEmptyState(viewModel.getEmptyState(query)?.value ?: false)
        viewModel.getEmptyState(query)?.observe(lifecycleOwner) {
            notifyEmptyState(it)
        }
    }

    private fun notifyEmptyState(isEmpty: Boolean) {
        emptyView.isGone = !isEmpty
        progressBar.isGone = true
    }

    protected fun initialize(tabId: Int, owner: ViewModelStoreOwner, lifecycleOwner: LifecycleOwner) {
        // Injection comes first because translator is read a few lines below and would otherwise
        // be uninitialised.
        ExApplication.component.inject(this)
        viewModel = ViewModelProvider(owner, ExApplication.userSession).get(AssetPagingViewModel::class.java)
        this.lifecycleOwner = lifecycleOwner
        this.tabId = tabId
        emptyView.text = translator.translateArgs("sg.ui.library.no_data")
        progressBar.isVisible = true
    }

    abstract suspend fun submitPagingData(it: PagingData<ShortAsset>)

    fun cancelQuery() {
        jobForCancel?.cancel()
    }

    protected fun loadCollectionRow(it: CollectionRow) {
        val query = it.query
        // A null query, or one already waiting to reload, is skipped; two quick calls for the same
        // query start a single reload.
        if (query != null && pendingQuery[query] != true) {
            pendingQuery[query] = true
            createViewScope().launch {
                // Wait before resetting and reloading the row
                delay(2000)
                viewModel.removeFlow(query)
                // The row is emptied and the spinner shown before startQuery replaces the old
                // collector.
                submitPagingData(PagingData.empty())
                progressBar.isVisible = true
                startQuery(query, it.queryParams)
            }
        }
    }

    override fun onDetachedFromWindow() {
        (recyclerView.layoutManager as? LinearLayoutManager)?.run {
            // State is stored only when tabId is 0 or more; the default -1 gives a blank key, so
            // nothing is saved.
            onSaveInstanceState()?.also {
                serialisationId.takeIf { it.isNotBlank() }
                    ?.also { id -> viewModel.getRecyclerViewState()[id] = it }
            }
        }
        super.onDetachedFromWindow()
    }

    protected val serialisationId: String
        get() = if (tabId >= 0) tabId.toString() else ""

}
