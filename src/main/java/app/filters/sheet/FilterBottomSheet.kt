/*
 * Builds a non-draggable bottom sheet of channel filters inside a coordinator layout, plus a
 * dimming overlay added to a separate content layout that fades in when the sheet expands and
 * fades out when it collapses or hides. The init block finds the views, wires the adapter and
 * sheet behaviour, restores the saved sheet state, loads filters from the view model and applies
 * the first preference filter. Picks gather in selectedFilters, at most one per category, and
 * reach the view model and the event tracker only when the sheet is closed through OK or
 * dismissIfExpanded. The adapter reads and changes that list through adapterCallback and can
 * switch the list into a day mode that shows a back button.
 */
package app.filters.sheet

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.AppServiceLocator
import app.deeplink.getCurrentPageId
import app.deeplink.spaceDouble
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.member.icons.ListDividerDecoration
import app.res.colors.ColorRes2
import app.resources2.DimenIds
import app.tracking.EventTracker
import app.ui.support.setCloseOrBackDescription
import com.google.android.material.bottomsheet.BottomSheetBehavior
import tv.norvator.norvator_components.FontImageView

/**
 * The sheet layout is inflated into coordinatorLayout and the overlay is added to contentLayout;
 * either may be null.
 */
class FilterBottomSheet(
    context: Context,
    private val coordinatorLayout: ViewGroup?,
    private val translator: Translator,
    savedInstanceState: Bundle?,
    contentLayout: ViewGroup?,
    private val filterViewImpViewModel: ChannelFilterViewModel,
) : ConstraintLayout(context) {

    private lateinit var adapter: FilterAdapter

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private lateinit var bottomSheet: ConstraintLayout
    private lateinit var filterRecyclerView: RecyclerView
    private lateinit var filterTitle: TextView
    private lateinit var backButton: FontImageView
    private lateinit var okButton: TextView

    /**
     * Working selection shared with the adapter through adapterCallback; selectFilter keeps at
     * most one item per category here, and commitSelection copies it into the view model's chosen
     * flags.
     */
    val selectedFilters = ArrayList<FilterItem>()

    companion object {
        private const val SHEET_STATE = "sheet state"
        private const val BG_ANIMATION_DURATION = 250L
    }

    /**
     * Puts the adapter into date mode with no regular filters, so the back button replaces OK and
     * the title shows the chosen day.
     */
    private fun showDayFilters(items: List<FilterItem.DateFilterItem>) {
        updateFilters(emptyList(), items, true)
    }

    /**
     * Logs one filter-applied event per item, with the current page id as sender name and a fixed
     * "dropdown" source.
     */
    private fun logFilterSelected(it: FilterItem) {
        val eventTracker = getAmplitudeAnalytics()
        val sender = "dropdown"
        val eventSenderName: String = context.getCurrentPageId()
        eventTracker.eventFilterApplied(eventSenderName, sender, it.name)
    }

    /**
     * After each pick the list is redrawn from the view model's last applied filters and days in
     * non-date mode, which leaves date mode; the pick itself stays in selectedFilters until it is
     * committed.
     */
    private val adapterCallback = object : FilterAdapter.FilterCallback {
        override fun onFilterSelected(filter: FilterItem, isReselect: Boolean) {
            selectFilter(filter, isReselect)
            revertToLastApplied()
        }

        override val selectedFilters: ArrayList<FilterItem>
            get() = this@FilterBottomSheet.selectedFilters

        override fun onSelectionCleared() {
            showDayFilters(filterViewImpViewModel.dayFilters)
        }
    }

    /**
     * The overlay starts transparent and gone; because it is clickable, it swallows touches on the
     * content behind it once visible. With a null contentLayout the view is created but never
     * attached.
     */
    private fun createBackgroundView(contentLayout: ViewGroup?): View {
        val view = View(context)
        view.layoutParams = LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        view.alpha = 0f
        view.isClickable = true
        view.visibility = GONE

        view.setBackgroundColor(ContextCompat.getColor(view.context, ColorRes2.contentOverlayColor))
        contentLayout?.addView(view)
        return view
    }

    /**
     * Animates from the current alpha over 250 ms, so calling it while already fully shown changes
     * nothing.
     */
    private fun fadeInBackground(bgView: View) {
        bgView.visibility = VISIBLE
        bgView.animate().alpha(1f).setDuration(BG_ANIMATION_DURATION)
    }

    /**
     * In date mode the title is the first chosen day's name, or the generic filters title when no
     * day is chosen; outside date mode it is always the generic title.
     */
    private fun updateFilters(filters: List<FilterItem>, days: List<FilterItem.DateFilterItem>, isDateMode: Boolean) {
        backButton.visibility = if (isDateMode) VISIBLE else GONE
        okButton.visibility = if (isDateMode) GONE else VISIBLE
        filterTitle.text = if (isDateMode) {
            days.firstOrNull { it.isChosen }?.name ?: translator.translateArgs("sg.ui.action.filters")
        } else {
            translator.translateArgs("sg.ui.action.filters")
        }
        adapter.updateItems(filters, days, isDateMode)
    }

    private fun getAmplitudeAnalytics(): EventTracker {
        return AppServiceLocator.flavorConstants
    }

    /**
     * @return The first preference filter available, or null if none exists.
     */
    private fun getDefaultFilter(): FilterItem? {
        return filterViewImpViewModel.filters.find { it is FilterItem.PreferenceItem }
    }

    /**
     * Order matters: views must be found before the adapter and behaviour use them, and
     * setBottomSheetBehaviour must run before restoreSheetState and the final state check, which
     * both read bottomSheetBehavior.
     */
    init {
        val bgView = createBackgroundView(contentLayout)

        val layoutId = ViewIds2.filterBottomSheetLayout
        // The sheet lives in coordinatorLayout, not in this ConstraintLayout;
        // BottomSheetBehavior.from later needs it to carry a BottomSheetBehavior in
        // CoordinatorLayout params.
        bottomSheet = View.inflate(context, layoutId, coordinatorLayout).findViewById(ViewIds.filterBottomSheet)
        filterRecyclerView = bottomSheet.findViewById(ViewIds.filterRecyclerView)
        okButton = bottomSheet.findViewById(ViewIds.filterOkButton)
        okButton.postRoleAccessibility(AccessibilityRole.BUTTON)
        filterTitle = bottomSheet.findViewById(ViewIds.filterTitle)
        backButton = bottomSheet.findViewById(ViewIds.filterBackButton)
        backButton.setCloseOrBackDescription(translator)
        backButton.setOnClickListener {
            revertToLastApplied()
        }

        // Title margins depend on both button widths, so alignment waits for layout; each listener
        // removes itself so it fires once per button.
        if (backButton.isLaidOut && !backButton.isLayoutRequested) {
            onLayoutReady()
        } else {
            backButton.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    onLayoutReady()
                }
            })
        }

        if (okButton.isLaidOut && !okButton.isLayoutRequested) {
            onLayoutReady()
        } else {
            okButton.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    onLayoutReady()
                }
            })
        }

        adapter = FilterAdapter(adapterCallback, translator)
        filterRecyclerView.layoutManager = LinearLayoutManager(context)
        filterRecyclerView.adapter = adapter

        val divider = ListDividerDecoration(context)
        divider.getAppliedViewHolders().addAll(listOf(RadioFilterViewHolder::class.java))
        divider.setLeftMargin(context.resources.getDimensionPixelSize(DimenIds.filterDividerMargin))
        divider.setBackgroundColor(ContextCompat.getColor(context, ColorRes2.contrastBackground))
        filterRecyclerView.addItemDecoration(divider)

        setBottomSheetBehaviour(bgView)

        okButton.text = translator.translateArgs("sg.ui.action.ok").uppercase()
        okButton.setOnClickListener {
            closeAndCommit()
        }

        filterTitle.text = translator.translateArgs("sg.ui.action.filters")

        // With no saved state collapseSheet runs, which only acts on an expanded sheet; with saved
        // state only an expanded state is reapplied.
        restoreSheetState(savedInstanceState, bgView)

        // The callback copies chosen filters and days into selectedFilters before showing the list
        // in non-date mode.
        filterViewImpViewModel.loadFilters { filters, days ->
            applyFilterSelection(filters, days)
        }

        applyDefaultFilter()
        elevation = resources.getDimension(DimenIds.filterSheetElevation)

        // Any state other than expanded is forced to hidden, so the sheet starts off-screen unless
        // an expanded state was restored.
        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Tries the three containers in a fixed order and returns the first one found; a null
     * frameLayout gives null.
     */
    private fun getDestinationView(frameLayout: ViewGroup?): ViewGroup? {
        return frameLayout?.findViewById(ViewIds.primaryContentContainer)
            ?: frameLayout?.findViewById(ViewIds.secondaryContentContainer)
            ?: frameLayout?.findViewById(ViewIds.fallbackContentContainer)
    }

    // Keeps the sheet clear of the bottom padding of the screen's content container
    private fun updateBottomPadding(frameLayout: ViewGroup?) {
        val destinationView = getDestinationView(frameLayout) ?: return
        // Example: container paddingBottom 0 and frameLayout paddingBottom 48 gives 48; a
        // container padding of 24 wins regardless of frameLayout. Only the bottom padding is
        // changed.
        val bottomPadding = if (destinationView.paddingBottom > 0) destinationView.paddingBottom else
            frameLayout?.paddingBottom
                ?: 0
        bottomSheet.setPadding(
            bottomSheet.paddingLeft,
            bottomSheet.paddingTop,
            bottomSheet.paddingRight,
            bottomPadding
        )
    }

    /**
     * Only items flagged isChosen go through selectFilter, so an already selected item is skipped
     * and a new one replaces the selection in its category.
     */
    private fun applyFilterSelection(
        filters: List<FilterItem>,
        days: List<FilterItem.DateFilterItem>
    ) {
        filters.forEach {
            if (it.isChosen) {
                selectFilter(it, false)
            }
        }
        days.forEach {
            if (it.isChosen) {
                selectFilter(it, false)
            }
        }
        updateFilters(filters, days, false)
    }

    /**
     * Every view model filter's isChosen is set from membership in selectedFilters before the
     * selection is emitted; day items in the selection are emitted but not flagged here unless
     * they also appear in filters.
     */
    private fun commitSelection() {
        selectedFilters.forEach { logFilterSelected(it) }
        filterViewImpViewModel.filters
            .forEach { it.isChosen = selectedFilters.contains(it) }
        filterViewImpViewModel.emitFilters(selectedFilters)
        getDefaultFilter()
    }

    private fun alignTitleMargins() {
        // Example: OK 120 px wide, back button gone at 0 px, spaceDouble 32 gives a margin of 152
        // on both sides, so the title stays centred.
        val buttonWidth = maxOf(okButton.width, backButton.width)
        val margin = buttonWidth + context.spaceDouble
        val params = filterTitle.layoutParams as LayoutParams
        params.setMargins(margin, 0, margin, 0)
        filterTitle.layoutParams = params
    }

    private fun setBottomSheetBehaviour(bgView: View) {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // With dragging off, state changes come only from toggleSheet, collapseSheet and the
        // restore logic.
        bottomSheetBehavior?.isDraggable = false
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            // Dragging and settling states leave the overlay as it is.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        fadeInBackground(bgView)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        fadeOutBackground()
                    }
                }
            }

            // GONE is set only after alpha reaches 0, so the overlay keeps blocking touches until
            // fully faded.
            private fun fadeOutBackground() {
                bgView
                    .animate()
                    .alpha(0f)
                    .setDuration(BG_ANIMATION_DURATION)
                    .withEndAction { hideView(bgView) }
            }

            private fun hideView(view: View) {
                view.visibility = GONE
                view.animate().setListener(null)
            }
        })
    }

    private fun restoreSheetState(savedInstanceState: Bundle?, bgView: View) {
        if (savedInstanceState == null) {
            collapseSheet()
        } else {
            // A missing key defaults to hidden, so nothing is restored.
            if (savedInstanceState.getInt(
                    SHEET_STATE,
                    BottomSheetBehavior.STATE_HIDDEN
                ) == BottomSheetBehavior.STATE_EXPANDED
            ) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                fadeInBackground(bgView)
            }
        }
    }

    private fun applyDefaultFilter() {
        val defaultFilter = getDefaultFilter() ?: return // Exit early if no default filter exists

        // Mark all filters as not chosen except the default one
        filterViewImpViewModel.filters.forEach { it.isChosen = it == defaultFilter }

        // Select the default filter
        selectFilter(defaultFilter, false)

        // Notify adapter of data changes
        adapter.notifyDataSetChanged()
    }

    /**
     * Items selected earlier but no longer chosen stay in selectedFilters unless a chosen item of
     * the same category replaces them.
     */
    fun reapplyPreferences() {
        applyFilterSelection(
            filterViewImpViewModel.getFilterList(),
            filterViewImpViewModel.dayFilters
        )
    }

    /**
     * Padding is recomputed on every open, so it follows the content container's current bottom
     * padding; closing goes to hidden, not collapsed.
     */
    fun toggleSheet() {
        bottomSheetBehavior?.let {
            val state = if (it.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_HIDDEN
            else {
                updateBottomPadding(coordinatorLayout)
                BottomSheetBehavior.STATE_EXPANDED
            }
            it.state = state
        }
    }

    private fun closeAndCommit() {
        collapseSheet()
        commitSelection()
    }

    /**
     * Returns true only when the sheet was expanded, and only then commits, so the caller can tell
     * whether anything was closed.
     */
    fun dismissIfExpanded(): Boolean {
        val result = collapseSheet()
        if (result) {
            commitSelection()
        }
        return result
    }

    /**
     * Example: with Genre A selected, picking Genre B of the same category clears A's flag,
     * removes A and adds B; picking A while it is still selected returns at once. Only a reselect
     * forces a full adapter refresh.
     */
    private fun selectFilter(newSelectedFilter: FilterItem, isReselect: Boolean) {
        if (selectedFilters.contains(newSelectedFilter)) return

        selectedFilters.find { it.category == newSelectedFilter.category }?.let {
            it.isChosen = false
            selectedFilters.remove(it)
        }
        newSelectedFilter.isChosen = true
        selectedFilters.add(newSelectedFilter)
        if (isReselect) {
            adapter.notifyDataSetChanged()
        }
        getDefaultFilter()
    }

    /**
     * The filter list is stored only when non-empty; the behaviour state goes under SHEET_STATE,
     * which restoreSheetState reads back.
     */
    fun saveState(outState: Bundle) {
        val filters = filterViewImpViewModel.filters

        if (filters.isNotEmpty()) {
            outState.putSerializable("filters", filters)
        }
        bottomSheetBehavior?.let { outState.putInt(SHEET_STATE, it.state) }
    }

    /**
     * True only when a behaviour exists and was expanded, in which case it becomes hidden;
     * collapsed or hidden sheets stay as they are and give false.
     */
    private fun collapseSheet(): Boolean =
        bottomSheetBehavior?.takeIf { it.state == BottomSheetBehavior.STATE_EXPANDED }?.apply {
            state = BottomSheetBehavior.STATE_HIDDEN
        } != null

    /**
     * Drops date mode and shows the last applied filters and days; selectedFilters is not touched.
     */
    private fun revertToLastApplied() {
        val (filters, days) = filterViewImpViewModel.getFiltersAndDays()
        updateFilters(filters, days, false)
    }

    /**
     * May run once per button, each time recomputing margins from the current widths.
     */
    private fun onLayoutReady() {
        alignTitleMargins()
    }
}
