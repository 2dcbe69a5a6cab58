/*
 * A full-screen overlay that lists filter or navigation components as text rows, styling the
 * current one as a title and the rest as secondary text. It starts gone; showFilters and
 * showNavigation make it visible and append rows, and hide makes it gone and clears them. Titles
 * from an observed LiveData of removed rows accumulate, and filters whose label or title matches
 * one of them are skipped. Every row click and the close button end in hide, after non-current
 * filters or any navigation component are passed to the callback.
 */
package app.navbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.res.colors.ColorRes2
import app.resources2.DimenIds
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import javax.inject.Inject

@Suppress("ViewConstructor")
class TvApiFilterView(context: Context) : FrameLayout(context){

    @Inject
    lateinit var translator: Translator

    /**
     * Each row gets this pixel height through applyBaseStyle, read from a text-size dimension.
     */
    private val textHeight: Int =
        context.resources.getDimensionPixelSize(DimenIds.txt_size_comp)

    /**
     * Kept without duplicates for the view's lifetime, and no code here ever removes an entry.
     */
    private val removedComponents = ArrayList<String>()

    init {

        // Must run first, because the row builders read translator, which this call sets.
        ExApplication.component.inject(this)

        inflate(context, ViewIds2.filterViewLayout, this)

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Consumes clicks so that they do not reach the views beneath the overlay.
        isClickable = true

        setBackgroundColor(ContextCompat.getColor(context, ColorRes2.contentOverlayColor))
        visibility = View.GONE
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { hideOnClick(this, it) }// close button hides the view
        tag = "TvApiFilterView"
    }

    fun hide() {
        visibility = View.GONE
        // The show methods only append rows, so this clearing is what stops a second show from
        // duplicating the rows.
        findViewById<LinearLayout>(ViewIds.filterContainer)?.removeAllViews()
    }

    fun observeRemovedRows(
        removedCollectionRowLiveData: LiveData<CollectionRow>,
        owner: LifecycleOwner
    ) {
        removedCollectionRowLiveData.observe(owner) { row ->
            val title = row.rowTitle
            // For example, rows titled "Movies", "Movies" and " " leave only "Movies" in the list.
            if (!title.isNullOrBlank() && !removedComponents.contains(title)) {
                removedComponents.add(title)
            }
        }
    }

    fun showFilters(
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        onClick: ((FilterComponent) -> Unit)
    ) {

        visibility = View.VISIBLE

        val holder = findViewById<LinearLayout>(ViewIds.filterContainer)

        filterComponents.forEach { filters ->
            if (removedComponents.contains(filters.label).not() && removedComponents.contains(filters.title).not()) {
                holder.addView(createFilterView(filters, currentFilterComponent, onClick))
            }
        }
    }

    fun showNavigation(
        currentNavigationComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        onClick: ((NavigationComponent) -> Unit)
    ) {

        visibility = View.VISIBLE

        val holder = findViewById<LinearLayout>(ViewIds.filterContainer)

        // Unlike filter rows, navigation rows are never checked against removedComponents.
        topComponents.forEach { navigationComponent ->
            holder.addView(
                createNavigationView(
                    navigationComponent,
                    currentNavigationComponent,
                    onClick
                )
            )
        }
    }

    private fun createNavigationView(
        navigationComponent: NavigationComponent,
        currentNavigationComponent: NavigationComponent,
        onClick: ((NavigationComponent) -> Unit)
    ): TextView {
        return TextView(context).applyBaseStyle(textHeight).apply {
            // A null label is passed to translateOrElse as an empty string, and the lambda
            // supplies the title.
            text = translator.translateOrElse(navigationComponent.label.orEmpty()) { navigationComponent.title }
            if (navigationComponent == currentNavigationComponent) {
                applyTitleStyle()
            } else {
                applySecondaryStyle()
            }
            setOnClickListener { onNavigationClicked(onClick, navigationComponent) }
        }
    }

    private fun createFilterView(
        filter: FilterComponent,
        currentFilterComponent: FilterComponent,
        onClick: ((FilterComponent) -> Unit)
    ): TextView {
        return TextView(context).applyBaseStyle(textHeight).apply {
            // Unlike navigation rows, a null title becomes an empty string here.
            text = translator.translateOrElse(filter.label.orEmpty()) { filter.title ?: "" }
            if (filter == currentFilterComponent) {
                applyTitleStyle()
                // Clicking the already-current filter only closes the overlay and never calls
                // onClick.
                setOnClickListener { onFilterClicked() }
            } else {
                applySecondaryStyle()
                setOnClickListener { onFilterItemClicked(onClick, filter) }
            }
        }
    }

    private fun onNavigationClicked(
        onClick: (NavigationComponent) -> Unit,
        navigationComponent: NavigationComponent
    ) {
        // The callback runs before hide, so the rows are cleared only after it returns.
        onClick(navigationComponent)
        hide()
    }

    private fun onFilterClicked() {
        hide()
    }


    private fun onFilterItemClicked(onClick: (FilterComponent) -> Unit, filterComponent: FilterComponent) {
        onClick(filterComponent)
        hide()
    }

    private fun hideOnClick(_view: View, view: View): Unit = hide()

    companion object
}
