/*
 * Loads collection rows for a navigation component every time reloadEvent emits, and publishes
 * them through LiveData. reload cancels the previous subscription and starts a new one in
 * viewModelScope. PVR components read library rows, optionally narrowed to the children of a root
 * key, while collection components query by filter, group and sort. Other component types publish
 * nothing. Published rows are filtered by age and carry the image type of the first kept row.
 */
package app.library.collections

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.PvrComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class LibraryCollectionViewModel(
    private val transaction: TvApiService,
    private val reloadEvent: Flow<Unit>,
    preferredLocale: StateFlow<Locale>
) : ViewModel() {

    private val preferredLocaleFlow = preferredLocale
    private val mutableCollectionRows = MutableLiveData<LibraryCollectionRows>()
    private var reloadJob: Job? = null

    val preferredLocale: Locale get() = preferredLocaleFlow.value
    val collectionRows: MutableLiveData<LibraryCollectionRows> get() = mutableCollectionRows

    /**
     * Nothing loads until reloadEvent emits, and only the component from the latest call is
     * loaded.
     */
    fun reload(component: UiNavigation) {
        reloadJob?.cancel()
        reloadJob = reloadEvent
            .onEach { loadRowsFor(component) }
            .launchIn(viewModelScope)
    }

    private suspend fun loadRowsFor(component: UiNavigation) {
        val rows: List<CollectionRow>? = when (component) {
            is PvrComponent -> fetchPvrRows(component)
            is CollectionComponent -> fetchCollectionRows(component)
            else -> null
        }
        // A null result leaves the previous LiveData value in place.
        rows?.loadResult()
    }

    private suspend fun fetchCollectionRows(
        component: CollectionComponent
    ): List<CollectionRow>? = transaction
        .getCollectionRows(component.filter, component.group, component.sort, null)
        .get()

    /**
     * With a non-blank root, only the children of rows whose key equals root are kept. For
     * example, root "x" over [x{a, b}, y] gives [a, b], and no match gives an empty list.
     */
    private suspend fun fetchPvrRows(
        component: PvrComponent
    ): List<CollectionRow>? = transaction.getLibraryRows(component.name)
        .get()
        ?.let { rows -> component.root.takeIf { !it.isNullOrBlank() }?.let { rows.ofRoot(it) } ?: rows }

    private fun List<CollectionRow>.ofRoot(root: String): List<CollectionRow> = filter {
        it.key == root
    }.mapNotNull {
        it.children
    }.flatten()

    /**
     * postValue lets this run off the main thread. An empty list after filtering is still posted,
     * and the fragment shows its empty state for it.
     */
    private fun List<CollectionRow>.loadResult() {
        // Rows rated 18 and above are left out
        val rows = filter { it.age < 18 }.toMutableList()
        mutableCollectionRows.postValue(LibraryCollectionRows(rows, rows.firstCollectionAdapterImageType()))
    }
}
