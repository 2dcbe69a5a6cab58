/*
 * Shows library collections as tabs over a ViewPager2, with one tab and one page for each
 * CollectionRow. When the view is created, the fragment clears its view model store and asks the
 * new view model to reload for the main component. Once the view exists, it binds its views and
 * observes the rows LiveData. Each emission either shows the empty state or rebuilds the adapter
 * and tab labels, selects a starting tab and reports the selected collection to defaultSettings.
 * View references live only between bindViews and onDestroyView.
 */
package app.library.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager2.widget.ViewPager2
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import app.cache.observeLiveData
import app.di3.R
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.support.observeTabLayoutChanges
import app.ui.support.observeTabPageSelected
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dates.DateFormatStyle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LibraryCollectionFragment : ComponentFragment<UiNavigation>() {

    /**
     * Each access builds a new lazy and reads it at once, so the instance comes from the
     * fragment's view model store: the same one until the store is cleared, then a new one.
     */
    private val tvApiViewModel: LibraryCollectionViewModel
        get() = createViewModelLazy(
            LibraryCollectionViewModel::class,
            ViewModelStoreSupplier(FragmentSupplier(this)),
            factoryProducer = DefaultViewModelFactoryProvider
        ).value

    private var content: LinearLayout? = null
    private var emptyView: TextView? = null
    private var collectionViewPager: ViewPager2? = null
    private var collectionTabs: TabLayout? = null
    private var adapter: CollectionRowAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Start from a fresh view model every time the view is created
        viewModelStore.clear()
        // Clearing the store cancels the old view model's scope and its reload job, so this reload
        // subscribes on the newly created instance.
        requestReload()
        return inflater.inflate(R.layout.fragment_library_collection, container, false)
    }

    override fun onDestroyView() {
        // The adapter is detached from the pager before the references are dropped, so the pager
        // no longer holds an adapter that was built with this fragment and its view lifecycle
        // owner.
        collectionViewPager?.adapter = null
        adapter = null
        content = null
        emptyView = null
        collectionViewPager = null
        collectionTabs = null
        super.onDestroyView()
    }

    private fun requestReload() {
        // The view model picks what to fetch from the runtime type of the main component.
        tvApiViewModel.reload(component.mainComponent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeCollections()
    }

    private fun bindViews(view: View) {
        content = view.findViewById(R.id.content)
        emptyView = view.findViewById(R.id.emptyView)
        collectionViewPager = view.findViewById(R.id.collectionViewPager)
        collectionTabs = view.findViewById(R.id.collectionTabs)
    }

    private fun observeCollections() {
        // Because the observer is tied to the view lifecycle, emissions stop after onDestroyView;
        // each emission rebuilds the whole tab UI.
        viewLifecycleOwner.observeLiveData(tvApiViewModel.collectionRows) { collectionRows ->
            if (collectionRows.collections.isNotEmpty()) {
                showCollections(collectionRows)
            } else {
                showEmptyState()
            }
        }
    }

    private fun showEmptyState() {
        content?.visibility = View.GONE
        emptyView?.run {
            visibility = View.VISIBLE
            text = translator.translate("sg.ui.error.no_content")
        }
    }

    private fun showCollections(collectionRows: LibraryCollectionRows) {
        emptyView?.visibility = View.GONE
        content?.visibility = View.VISIBLE
        val collections = collectionRows.collections
        val collectionImageType = collectionRows.imageType
        // A new adapter is created for every emission and replaces the previous one on the pager.
        adapter = CollectionRowAdapter(collections, this, viewLifecycleOwner, collectionImageType, this)
        collectionViewPager?.adapter = adapter

        // Both views must still be bound; the mediator then labels each tab by its position in the
        // same collections list the adapter uses.
        if (collectionTabs != null && collectionViewPager != null) {
            TabLayoutMediator(collectionTabs!!, collectionViewPager!!) { tab, position ->
                tab.text = formatTabLabel(collections[position])
            }.attach()
        }

        collectionTabs?.let { tabs ->
            tabs.observeTabLayoutChanges()
            // Every later page selection is recorded with the collection at that position.
            tabs.observeTabPageSelected { position ->
                recordSelectedCollection(collectionRows, position)
            }

            // This method is only reached with a non-empty list, and the index it gets is always 0
            // or a real position, so getTabAt finds a tab.
            val initialTabIndex = findInitialTabIndex(collections)
            tabs.selectTab(tabs.getTabAt(initialTabIndex))
            recordSelectedCollection(collectionRows, initialTabIndex)
        }
    }

    /**
     * Finds the tab for the component's initialGroup by row key. For example, group "b" with keys
     * [a, b, c] gives 1. A missing group, a null initialGroup or a component that is not a
     * CollectionComponent all give 0.
     */
    private fun findInitialTabIndex(collections: List<CollectionRow>): Int {
        return (mainComponentOrNull() as? CollectionComponent)?.initialGroup
            ?.let { group -> collections.indexOfFirst { it.key == group } }
            ?.takeIf { index -> index != -1 }
            ?: 0
    }

    /**
     * The label is the first labelParams entry when that list is non-empty. Otherwise it is the
     * translated label, and if translation fails it is the title, or "" when there is no title. A
     * label shaped like four digits, dash, two, dash, two is shown as a short relative date
     * instead.
     */
    private fun formatTabLabel(collectionRow: CollectionRow): String {
        val label = collectionRow.labelParams?.takeIf { it.isNotEmpty() }?.get(0)
            ?: translator.translateOrElse(collectionRow.label) {
                collectionRow.title.orEmpty()
            }

        if (!label.isIsoDate()) return label

        return label
            .parseIsoDate(tvApiViewModel.preferredLocale)
            ?.formatRelativeDate(DateFormatStyle.SHORT)
            ?: ""
    }

    /**
     * A position outside the list, or a row with neither key nor label, records nothing. Otherwise
     * the key wins over the label.
     */
    private fun recordSelectedCollection(collectionRows: LibraryCollectionRows, position: Int) {
        val group = collectionRows.collections.getOrNull(position)?.let { it.key ?: it.label }
        group?.let { defaultSettings.eventOptionChanged(it) }
    }

    /**
     * matches needs the whole string to fit, and the pattern only checks digit counts, not month
     * or day ranges.
     */
    private fun String.isIsoDate(): Boolean = matches(Regex(DATE_FORMAT_REGEX))

    private fun String.parseIsoDate(locale: Locale): Date? {
        val dateFormat = SimpleDateFormat(ISO_DATE_PATTERN, locale)
        return dateFormat.parse(this)
    }

    /**
     * Hands the epoch milliseconds of the date to DisplayUtils.
     */
    private fun Date.formatRelativeDate(dateFormatStyle: DateFormatStyle): String? {
        return DisplayUtils.instance.formatRelativeDate(time, dateFormatStyle)
    }

    companion object {
        private const val ISO_DATE_PATTERN = "yyyy-MM-dd"
        private const val DATE_FORMAT_REGEX = "([0-9]{4})-([0-9]{2})-([0-9]{2})"
    }
}
