/*
 * Turns either a named server collection or a single query string into tabs, each pairing a
 * display label with its CollectionRow. loadCollectionTabs picks the source. A named collection is
 * fetched through the TV API with a row limit that depends on screen class, while a lone query
 * becomes one row labelled with the query itself. Each row's label comes from its first
 * labelParams entry when that list is non-empty, and otherwise from translating the row's label
 * with the title as fallback. The last built tab list is kept in currentTabList, and lastTab and
 * lastTabScrollX start at NO_POSITION.
 */
package app.collection.ui

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.cache.isTablet
import app.devices.repository.TvApiService
import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.getData
import ui.tab.TabModel

class CollectionTabsViewModel(
        private val transaction: TvApiService,
        private val translator: Translator
) : ViewModel() {

    private var currentTabList: List<TabModel> = emptyList()
    var lastTab = RecyclerView.NO_POSITION
    var lastTabScrollX = RecyclerView.NO_POSITION

    private suspend fun fetchCollectionRows(expertModeCollection: String): List<CollectionRow>? {
        // Uses the system display metrics rather than the app's resources, so the limit is 24 rows
        // when they count as a tablet and 12 otherwise.
        val deviceWidth =
                Resources.getSystem().displayMetrics.takeIf { it.isTablet() }?.let { 24 } ?: 12

        val resource =
                transaction.getCollectionRows(
                        name = expertModeCollection,
                        group = DEFAULT_TVAPI_REQUEST_PARAM,
                        sort = DEFAULT_TVAPI_REQUEST_PARAM,
                        limit = deviceWidth
                )
        return resource.getData()
    }

    private fun buildQueryRow(expertModeQuery: String) = listOf(
            CollectionRow(query = expertModeQuery, label = expertModeQuery)
    )

    private fun getRowLabel(collectionRow: CollectionRow): String {
        return if (collectionRow.labelParams.isNullOrEmpty()) {
            // A null label is translated as an empty string, and the fallback gives the title, or
            // an empty string when the title is null.
            translator.translateOrElse(collectionRow.label.orEmpty()) { collectionRow.title.orEmpty() }
        } else {
            /*
             * For now just pick first item of labelParams and represent it as title of the row
             */
            collectionRow.labelParams?.get(0) ?: ""
        }
    }

    suspend fun loadCollectionTabs(expertModeCollection: String?, singleExpertModeQuery: String?): List<TabModel> {
        // A collection name wins when both arguments are non-null. When both are null the result
        // is an empty list and currentTabList keeps its previous value.
        val rowList = when {
            expertModeCollection != null -> fetchCollectionRows(expertModeCollection)
            singleExpertModeQuery != null -> buildQueryRow(singleExpertModeQuery)
            else -> null
        }

        // currentTabList is replaced only when a row list exists, so an empty fetched list still
        // clears it.
        return rowList?.map { collectionRow: CollectionRow -> TabModel(getRowLabel(collectionRow), collectionRow) }
                ?.also { currentTabList = it } ?: emptyList()
    }

    companion object {
        private const val DEFAULT_TVAPI_REQUEST_PARAM = "default"
    }
}
