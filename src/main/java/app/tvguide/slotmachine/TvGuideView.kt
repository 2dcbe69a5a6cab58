/*
 * Shows one day's channel guide as a horizontally snapping list of channel columns. It adds
 * previous-day and next-day buttons, a floating time label and a now-on-TV control. The init block
 * inflates the layout, binds the views, builds the adapter and subscribes to the ScrollModel
 * stream that the adapter and the now-on-TV click emit into; render then receives view states from
 * outside, and attachTo wires in the filter sheet and the toolbar action. Day changes go through
 * ChannelFilterViewModel, and updateChannels reads the chosen day filter back to relabel the
 * buttons and reset the time label. Scroll timestamp, layout state and the channel to restore are
 * kept on ChannelListViewModel so they outlive this view.
 */
package app.tvguide.slotmachine

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.config2.FeatureConfig
import app.deeplink.getBrandColor
import app.deeplink.getCurrentPageId
import app.di2.Translator
import app.discovery.ImageSizer
import app.extensions.createViewScope
import app.filters.sheet.ChannelFilterViewModel
import app.filters.sheet.FilterBottomSheet
import app.filters.sheet.FilterItem
import app.login2.SignInDialog
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.ds.models.UView
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getWholeDay
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import subjects.ClickSubject
import app.subscriptions.observe
import app.util2.AppUtils.startOfDay
import dates.DateFormatStyle
import app.views.findChild
import kotlinx.coroutines.launch
import org.joda.time.Days
import org.joda.time.LocalDate
import tv.norvator.norvator_components.GravitySnapHelper

/**
 * The view is only built in code with injected collaborators, so it has no XML-inflation
 * constructor and the lint check for one is suppressed.
 */
@SuppressLint("ViewConstructor")
class TvGuideView(
        context: Context,
        internal val viewModel: ChannelListViewModel,
        private val translator: Translator,
        private val flavorConstants: FeatureConfig,
        private val filterViewImpViewModel: ChannelFilterViewModel
) : ConstraintLayout(context), LifecycleObserver {

    /**
     * Created once in setupAdapter during init; detached from the RecyclerView in
     * onDetachedFromWindow.
     */
    private var adapter: SlotMachineGuideAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var nextDay: TextView? = null
    private var previousDay: TextView? = null
    private var timeLine: View? = null
    private var progressBar: ContentLoadingProgressBar? = null
    private var stateTextView: TextView? = null
    private var previousDayText: TextView? = null
    private var nextDayText: TextView? = null
    /**
     * Assigned in init only after initialize returns, so nothing reached synchronously from
     * initialize may read it.
     */
    private val scrollTimeStampTextView: TextView

    private var filterView: FilterBottomSheet? = null
    private var previousDayContainer: LinearLayout? = null
    private var nextDayContainer: LinearLayout? = null
    /**
     * Last chosen day filter seen by updateChannels; it stays unchanged when no day filter is
     * chosen, and isDayFilterSelected compares against it.
     */
    private var dayFilter: FilterItem.DateFilterItem? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set by the now-on-TV click when the jump crosses a day boundary; updateChannels consumes it
     * once so the stored timestamp is kept instead of being reset to -1.
     */
    private var nowOnTvDayChange = false
    // first: whether a day button is animating, second: id of the animated view (-1 if none)
    private var isButtonAnimationInProgress: Pair<Boolean, Int> = false to -1

    /**
     * Lazy, first touched in setupAdapter; the adapter and the now-on-TV click both push into it,
     * and onDetachedFromWindow completes it.
     */
    private val scrollTimestampSubject: ClickSubject<ScrollModel> by lazy { createTimestampSubject() }

    init {
        // Inflation must come first because initialize looks up child views by id.
        View.inflate(context, R.layout.view_tv_guide, this)
        initialize(viewModel)
        scrollTimeStampTextView = findViewById(R.id.scroll_time_stamp)
    }

    private fun setupAdapter(viewModel: ChannelListViewModel) {
        adapter = SlotMachineGuideAdapter(
            scrollTimestampSubject = scrollTimestampSubject,
            selectedDate = viewModel.referenceTimeMillis,
            slotMachineGuideScrollModel = viewModel.scrollTimeStampModel,
            translator = translator,
            flavorConstants = flavorConstants,
            assetsItemSizeFinder = ImageSizer(AdapterImageType.LANDSCAPE, context, RenderType.TvGuide),
            isDemoUser = viewModel.isPvrSupported,
            onFavouriteClicked = ::toggleFavourite
        )

        recyclerView?.adapter = adapter
        // The layout listener is added at once only if the timeline is already attached;
        // TimelineAttachListener receives the same listener to handle attach-state changes.
        timeLine?.run {
            val listener = TimelineLayoutListener(viewModel, this@TvGuideView)
            if (this.isAttachedToWindow) {
                addOnLayoutChangeListener(listener)
            }
            addOnAttachStateChangeListener(TimelineAttachListener(this, listener))
        }
    }

    private fun bindViews() {
        recyclerView = findViewById(R.id.recycler_view)
        nextDay = findViewById(R.id.next_day)
        previousDay = findViewById(R.id.prev_day_text)
        timeLine = findViewById(R.id.timeline)
        progressBar = findViewById(R.id.progress)
        stateTextView = findViewById(R.id.empty_default)
        previousDayText = findViewById(R.id.previous_day_text)
        previousDayContainer = findChild(R.id.previous_day_container) as LinearLayout?
        nextDayContainer = findChild(R.id.next_day_container) as LinearLayout?
        nextDayText = findViewById(R.id.next_day_text)
    }

    private fun subscribeTimestamps() {
        scrollTimestampSubject.observe(
            { throwable -> throwable.printStackTrace() },
            {},
            { scrollModel -> handleTimestampUpdate(scrollModel) }
        )
    }

    private fun createTimestampSubject() = ClickSubject.create<ScrollModel>()

    private fun initialize(viewModel: ChannelListViewModel) {
        bindViews()

        // Horizontal list snapped to START, so a channel column settles at the left edge after a
        // fling.
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val snapHelper = GravitySnapHelper(Gravity.START)
        recyclerView?.run {
            layoutManager = this@TvGuideView.layoutManager
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))
            addOnItemTouchListener(TvGuideTouchListener())
            snapHelper.attachToRecyclerView(this)
        }

        setupAdapter(viewModel)
        subscribeTimestamps()

        // Saved scroll state is applied once and cleared, so a later TvGuideView on the same view
        // model does not restore it again.
        viewModel.horizontalLayoutState?.let {
            viewModel.horizontalLayoutState = null
            layoutManager?.onRestoreInstanceState(it)
        }

        nextDay?.text = translator.translateArgs("sg.ui.epg.next_day")
        previousDay?.text = translator.translateArgs("sg.ui.epg.prev_day")
    }

    /**
     * Also true when no day filter is chosen and none was ever recorded, since null equals null.
     */
    internal fun isDayFilterSelected(): Boolean {
        val filterItem = filterViewImpViewModel.dayFilters.firstOrNull { it.isChosen }
        return dayFilter == filterItem
    }

    /**
     * LocalDate.toDate gives local midnight, so the filter receives the day's start in
     * milliseconds.
     */
    private fun selectDay(date: LocalDate) {
        filterViewImpViewModel.selectDay(date.toDate().time)
        filterView?.reapplyPreferences()
    }

    private fun selectWholeDay() {
        val wholeDay = getWholeDay()
        filterViewImpViewModel.selectDay(wholeDay.timeInMillis)
        filterView?.reapplyPreferences()
    }

    /**
     * Scrolls back to the first channel only when the chosen date equals the adapter's current
     * date and no channel is waiting to be restored. render calls this before updateChannels, so
     * the adapter still holds the previous date; re-rendering the same day therefore scrolls to
     * the start, while a newly picked day does not.
     */
    private fun scrollToDayStartIfNeeded() {
        val dateFilter = viewModel.chosenFilters.firstOrNull { filter -> filter is FilterItem.DateFilterItem }
                ?.let { it as FilterItem.DateFilterItem }
                ?.let { dateFilter ->
                    adapter?.takeIf { it.selectedDate == dateFilter.date && viewModel.selectedChannel == null }?.let {
                        dateFilter
                    }
                }
        dateFilter?.let {
            // Delayed by 300 ms so the scroll runs after the list update that follows in render.
            postDelayed({
                recyclerView?.scrollToPosition(0)
            }, SCROLL_TIME_DELAY_IN_MS)
        }
    }

    private fun isViewAttached(view: View) : Boolean {
        return ViewCompat.isAttachedToWindow(view)
    }

    /**
     * Example: a GONE button asked to hide, or a button whose own scale animation is still
     * running, is left alone, so repeated scroll events do not restart the animation.
     */
    private fun isVisibilityUnchanged(view: View, willShow: Boolean): Boolean {
        return (view.visibility == View.VISIBLE && willShow) ||
                (view.visibility == View.GONE && !willShow) ||
                isButtonAnimationInProgress.run { first && second == view.id }
    }

    /**
     * Returns whether the favourite change was applied: when isPvrSupported is set it shows the
     * sign-in prompt and returns false, also false if the context is not a FragmentActivity,
     * otherwise it updates the favourite and returns true.
     */
    private fun toggleFavourite(model: BouquetChannelModel, isFavourite: Boolean) =
        if (viewModel.isPvrSupported)
            ((context as? FragmentActivity)?.supportFragmentManager)?.run {
                SignInDialog(SignInDialog.DialogModel.SignInPrompt)
                    .show(this, null)
                false
            } ?: false
        else viewModel.updateFavorite(model, isFavourite, context.getCurrentPageId()).let { true }

    /**
     * Records the first fully visible channel so updateChannels can scroll back to it; if no
     * column is fully visible, selectedChannel keeps its previous value.
     */
    fun getCurrentChannelPosition() {
        val linearLayoutManager = (recyclerView?.layoutManager as? LinearLayoutManager)
        linearLayoutManager?.run {
            val currentPosition = findFirstCompletelyVisibleItemPosition()
            if (currentPosition != RecyclerView.NO_POSITION) {
                viewModel.selectedChannel = adapter?.getChannelItem(currentPosition)
            }
        }
    }

    private fun formatTimestamp(scrollModel: ScrollModel) = with(scrollModel) {
        hourLabel
    }

    private fun animateButton(view: View, willShow: Boolean) {
        // The view id is stored so isVisibilityUnchanged ignores further calls for this view until
        // the animation callback clears it.
        isButtonAnimationInProgress = true to view.id
        UView.scaleAnimation(view, willShow) {
            isButtonAnimationInProgress = false to -1
        }
    }

    private fun handleTimestampUpdate(scrollModel: ScrollModel) {
        // Now and Timestamp models update the label and stored time; Action models only drive the
        // day buttons through the view model.
        when (scrollModel) {
            is ScrollModel.NowScrollModel, is ScrollModel.TimestampScrollModel -> {
                val timestap = formatTimestamp(scrollModel)
                if (scrollTimeStampTextView.text != timestap) {
                    scrollTimeStampTextView.text = timestap
                }
                // Example: stored 23:50 Monday and new 00:10 Tuesday gives 1 day, so the label is
                // relaid out; after a reset to -1 the stored day lies decades back, so the first
                // new timestamp always triggers it.
                val timeElapsedDay = Days.daysBetween(
                        LocalDate(viewModel.scrollTimeStampModel.timestamp),
                        LocalDate(scrollModel.timestamp)
                ).days
                if (timeElapsedDay != 0) {
                    scrollTimeStampTextView.requestLayout()
                }
                // Stored even when the day is unchanged, so the next comparison uses the latest
                // scroll time.
                viewModel.scrollTimeStampModel.timestamp = scrollModel.timestamp
            }
            is ScrollModel.ActionScrollModel -> {
                viewModel.updateDayButtons(scrollModel)
            }
        }
    }

    private fun setButtonVisible(view: View?, willShow: Boolean) {
       // A null container is skipped; an attached view animates, while a detached one gets its
       // visibility set directly with no animation.
       if( view == null || isVisibilityUnchanged(view, willShow)) {
           return
       } else if(isViewAttached(view)) {
           animateButton(view, willShow)
       } else {
           view.visibility = if (willShow) {
               View.VISIBLE
           } else {
               View.GONE
           }
       }
    }

    // 2: both day buttons, 1: next day only, -1: previous day only, 0: none
    fun updateDayButtons(daysButtonState: Int?) {
        // States 2, 1 and -1 act only when the filter has the needed adjacent day; otherwise
        // neither button changes, not even the one the state would hide. Any other value,
        // including null, does nothing.
        when (daysButtonState) {
            2 -> {
                if (filterViewImpViewModel.containsNextDay(LocalDate(viewModel.scrollTimeStampModel.timestamp)) &&
                    filterViewImpViewModel.containsPreviousDay(LocalDate(viewModel.scrollTimeStampModel.timestamp))) {
                    setButtonVisible(nextDayContainer, true)
                    setButtonVisible(previousDayContainer, true)
                }
            }
            1 -> {
                if (filterViewImpViewModel.containsNextDay(LocalDate(viewModel.scrollTimeStampModel.timestamp))) {
                    setButtonVisible(nextDayContainer, true)
                    setButtonVisible(previousDayContainer, false)
                }
            }
            -1 -> {
                if (filterViewImpViewModel.containsPreviousDay(LocalDate(viewModel.scrollTimeStampModel.timestamp))) {
                    setButtonVisible(previousDayContainer, true)
                    setButtonVisible(nextDayContainer, false)
                }
            }
            0 -> {
                setButtonVisible(nextDayContainer, false)
                setButtonVisible(previousDayContainer, false)
            }
        }
    }

    /**
     * Loading only shows the progress bar; null and any other state leave the view as it is.
     */
    fun render(viewState: ViewState<List<BouquetChannelModel>>?) {
        when (viewState) {
            is ViewState.Loading -> {
                progressBar?.run { visibility = View.VISIBLE }
            }
            is ViewState.Populated -> {
                progressBar?.run { visibility = View.GONE }
                stateTextView?.run { visibility = View.GONE }
                // The adapter gets the view model before the new list is submitted.
                adapter?.let { adapter -> adapter.viewModel = viewModel }
                scrollToDayStartIfNeeded()
                updateChannels(viewState.data)

            }
            is ViewState.Empty -> {
                // Submitting an empty list clears the previous day's columns before the empty
                // message is shown.
                adapter?.run { submitList(emptyList()) }
                progressBar.let { pb -> pb?.run { visibility = View.GONE } }
                stateTextView.let { st ->
                    st?.run {
                        visibility = View.VISIBLE
                        text = translator.translateArgs(
                            "sg.ui.empty.list.overview", translator.translateArgs(
                                "sg.ui.epg.guide"
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }

    fun refreshAdapter() {
        // Rebinds every item, because the adapter's selectedDate affects all columns.
        adapter?.run { notifyDataSetChanged() }
    }

    private fun updateChannels(items: List<BouquetChannelModel>) {
         // If no day filter is chosen, the previously recorded dayFilter stays in use.
         filterViewImpViewModel.dayFilters.firstOrNull { filter -> filter.isChosen }
                ?.let {
                    dayFilter = it
                }

        adapter?.submitList(items)
        dayFilter?.let { filterItem ->
            setDayButtons(filterItem.date)
            // Example: adapter on Monday and filter on Tuesday means a new day, so the label
            // resets and the adapter switches date; the same day skips all of this.
            val isDayNewlySelected = adapter?.selectedDate != filterItem.date
            if (isDayNewlySelected) {
                if (nowOnTvDayChange) {
                    nowOnTvDayChange = false
                } else {
                    viewModel.scrollTimeStampModel.run {
                        // -1 marks no scroll position yet; formatTimestamp below builds the label
                        // from this reset model.
                        timestamp = -1L
                    }
                }
                with(scrollTimeStampTextView) {
                    text = formatTimestamp(viewModel.scrollTimeStampModel)
                    requestLayout()
                }
                adapter?.selectedDate = filterItem.date
                refreshAdapter()
            }
        }
        viewModel.selectedChannel?.let {
            // Delayed so the submitted list is in place before scrolling; selectedChannel is then
            // cleared so later renders do not scroll again.
            postDelayed({
                items.indexOf(it).let { index ->
                    recyclerView?.scrollToPosition(index)
                    viewModel.selectedChannel = null
                }
            }, SCROLL_TIME_DELAY_IN_MS)
        }
    }

    /**
     * Example: date on Wednesday labels the buttons with Tuesday and Thursday and binds clicks to
     * those days. This only hides buttons whose adjacent day is missing; showing them is left to
     * updateDayButtons.
     */
    private fun setDayButtons(date: Long) {
        val yesterday = LocalDate(date).minusDays(1)
        val tomorrow = LocalDate(date).plusDays(1)
        if (!filterViewImpViewModel.containsNextDay(LocalDate(date))) {
            setButtonVisible(nextDayContainer, false)
        }
        if (!filterViewImpViewModel.containsPreviousDay(LocalDate(date))) {
            setButtonVisible(previousDayContainer, false)
        }
        previousDayText?.text =
            DisplayUtils.instance.formatRelativeDate(yesterday.toDate().time, DateFormatStyle.SHORT).capitalize()
        nextDayText?.text =
            DisplayUtils.instance.formatRelativeDate(tomorrow.toDate().time, DateFormatStyle.SHORT).capitalize()
        previousDayContainer?.setOnClickListener {
            selectDay(yesterday)
        }
        nextDayContainer?.setOnClickListener {
            selectDay(tomorrow)
        }
    }

    private fun setupNowOnTvFab(nowOnTvContainer: TextView) {
        nowOnTvContainer.text = translator.translateArgs("sg.ui.epg.now_on_tv")

        nowOnTvContainer.postRoleAccessibility(AccessibilityRole.BUTTON)
        nowOnTvContainer.setOnClickListener {
            // Does nothing when the filter offers no day filters.
            if (!filterViewImpViewModel.hasDayFilters()) return@setOnClickListener
            // First selects the whole-day filter and reapplies the sheet, then narrows the
            // selection to the start of today below.
            selectWholeDay()
            val timeInMillis = startOfDay().timeInMillis
            val timeElapsedDay = Days.daysBetween(
                LocalDate(viewModel.scrollTimeStampModel.timestamp), LocalDate(timeInMillis)
            ).days
            // The flag is set only if today differs from the stored day, so updateChannels keeps
            // the now timestamp instead of resetting it.
            if (timeElapsedDay != 0) {
                nowOnTvDayChange = true
            }
            filterViewImpViewModel.selectDay(timeInMillis)
            // Goes through the same subject as adapter scrolls, so handleTimestampUpdate sets the
            // label and stored time to the current moment.
            scrollTimestampSubject.onNext(
                ScrollModel.NowScrollModel(
                    System.currentTimeMillis()
                )
            )
            // Both day buttons are hidden after jumping to now; later Action scroll models can
            // show them again.
            setButtonVisible(nextDayContainer, false)
            setButtonVisible(previousDayContainer, false)
        }
    }

    fun attachTo(coordinatorLayout: CoordinatorLayout?, contentLayout: ViewGroup?) {
        val nowOnTv = findViewById<TextView>(R.id.filter_now_on_tv)
        // Collection runs in a scope from createViewScope.
        createViewScope().launch {
            filterViewImpViewModel.filteredChosenFilters.collect(ChosenFiltersCollector(this@TvGuideView))
        }

        filterView = FilterBottomSheet(
            context,
            coordinatorLayout,
            translator,
            viewModel.filterBundle,
            contentLayout,
            filterViewImpViewModel
        )

        coordinatorLayout?.findViewById<TopComponentToolbar?>(R.id.tv_top_toolbar)?.run {
            // Adds a filters action in the brand colour to the top toolbar; tapping it toggles the
            // filter sheet.
            addAction("sg.ui.action.filters", context?.getBrandColor()) {
                filterView?.toggleSheet()
            }
        }
        setupNowOnTvFab(nowOnTv)
    }

    /**
     * False when attachTo has not created the sheet.
     */
    fun dismissIfExpanded() = filterView?.dismissIfExpanded() ?: false

    fun getSelectedFilter() = filterView?.selectedFilters

    /**
     * Filter and scroll state are saved to the view model first, then the subject is completed,
     * ending the init subscription, and the adapter is detached from the list.
     */
    override fun onDetachedFromWindow() {
        filterView?.saveState(viewModel.filterBundle)
        layoutManager?.let {
            viewModel.horizontalLayoutState = it.onSaveInstanceState()
        }
        scrollTimestampSubject.onComplete()
        recyclerView?.adapter = null
        super.onDetachedFromWindow()
    }

    fun setScrollTimeStampModel(stampModel: ScrollModel) {
        scrollTimeStampTextView.text = formatTimestamp(stampModel)
    }

    /** True while filters are chosen in the filter sheet. */
    fun hasActiveFilters(): Boolean = !getSelectedFilter().isNullOrEmpty()

    companion object {
        // Delay before programmatic scrolls, giving a just-submitted list time to settle.
        private const val SCROLL_TIME_DELAY_IN_MS = 300L
    }
}
