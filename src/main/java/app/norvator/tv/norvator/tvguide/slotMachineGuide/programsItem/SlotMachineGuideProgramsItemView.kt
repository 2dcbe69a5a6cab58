/*
 * Shows one channel's program schedule as a vertical list and keeps its scroll position in step
 * with other views that share the same ClickSubject of ScrollModel events. bind stores the channel
 * and the shared state, then creates a GuidePresenter that loads or refreshes programs and reports
 * back through the GuideView callbacks. When the user drags this list, onScrolled turns the row
 * under the reference line into a timestamp and publishes it on the subject. Every subscribed view
 * receives that event in handleScrollModel and scrolls to the same time, while
 * scrollingChannelNumber keeps the source view from reacting to its own event. The subscription
 * made in bind lasts until disposeScrollTimestamp is called.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.tvguide.slotmachine.ChannelListViewModel
import app.tvguide.slotmachine.ScrollModel

import app.di.tvguide.GuideView
import app.di.tvguide.GuidePresenter
import app.di.tvguide.SlotMachineGuideAdapter

import theme.Dimens

import app.di2.Translator

import io.reactivex.disposables.Disposable

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.CenterItemLayoutManager
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange

import app.deeplink.openAsset
import app.discovery.ImageSizer
import app.extensions.createViewScope
import app.member.icons.ListDividerDecoration
import resources.Ids
import resources.Layouts

import com.google.android.material.button.MaterialButton

import io.reactivex.SingleEmitter

import javax.inject.Inject

import subjects.ClickSubject

class SlotMachineGuideProgramsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GuideView, LifecycleObserver {

    private var adapter: SlotMachineGuideAdapter? = null
    private var vertical_recycler_view: RecyclerView? = null
    private var progressBar: ContentLoadingProgressBar? = null
    private var empty_view: LinearLayout? = null
    private var empty_text: TextView? = null
    private var play_channel_button: MaterialButton? = null
    private var scrollTimeStampSubject: ClickSubject<ScrollModel>? = null
    /**
     * Holds the channel number of the view that started the current scroll, or -1 for none;
     * onScrolled publishes only while it equals channelNumber.
     */
    private var scrollingChannelNumber = -1
    /**
     * The program time at the reference line; the adapter callback and onResume reuse it to
     * restore the position.
     */
    private var viewTimestamp = 0L
    private var selectedDate = 0L
    private var viewModel: ChannelListViewModel? = null
    @Inject lateinit var translator: Translator
    private var scrollTimeStampDisposable: Disposable? = null
    private var onDetach: SingleEmitter<Boolean>? = null
    private lateinit var presenter: GuidePresenter
    @Inject lateinit var scope: CoroutineScope
    /**
     * Starts at -2 so it can never equal the initial -1 of scrollingChannelNumber, which means
     * nothing is published before bind.
     */
    private var channelNumber = -2
    private var channel: BouquetChannelModel? = null

    /**
     * Injection comes first because translator and scope are lateinit, and bindViews needs the
     * inflated layout before initRecyclerView can use the list.
     */
    init {
        ExApplication.component.inject(this)

        inflate(context, Layouts.slot_machine_guide_programs_item, this)

        bindViews()
        initRecyclerView()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    private fun initAdapter(assetsItemSizeFinder: ImageSizer) {
        // The adapter is created only once and reused across binds; its callback scrolls back to
        // the current viewTimestamp.
        adapter = SlotMachineGuideAdapter(assetsItemSizeFinder, context) {
            scrollToTimestamp(viewTimestamp)
        }
        vertical_recycler_view?.adapter = adapter
    }

    private fun initRecyclerView() {
        val centerItemLayoutManager = CenterItemLayoutManager(context, RecyclerView.VERTICAL)
        vertical_recycler_view?.apply {
            layoutManager = centerItemLayoutManager
            addItemDecoration(ListDividerDecoration(context).apply {
                setMargin(
                    context.resources.getDimensionPixelSize(Dimens.programDividerMargin)
                )
                setDrawLastItemDivider(true)
            })
            // Height is zero until layout, so half the list height is applied as vertical padding
            // in a posted action after measuring.
            post {
                centerItemLayoutManager.setVerticalPadding(height / 2)
            }
            isNestedScrollingEnabled = true
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    motionEvent: MotionEvent
                ): Boolean {
                    // A touch-down marks this view as the scroll source so its scroll events get
                    // published, and it stops a running fling so the finger catches the list.
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        scrollingChannelNumber = channelNumber
                        if (rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            rv.stopScroll()
                        }
                    }
                    // Returning false leaves the touch to the RecyclerView's normal handling.
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, motionEvent: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })
        }
        // During a move, the parent is told not to intercept while the finger is over a row and is
        // allowed to intercept again over empty space; returning false lets the list still handle
        // the event.
        vertical_recycler_view?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if ((v as RecyclerView).findChildViewUnder(
                        event.x,
                        event.y
                    ) != null
                ) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        vertical_recycler_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Views scrolled programmatically also get onScrolled, so only the source view
                // publishes, otherwise every view would echo the position back.
                if (scrollingChannelNumber == channelNumber) {
                    // The row at the reference line is found, and interpolateTime converts its
                    // adapter position and top y into a timestamp, or 0 when there is no adapter.
                    val child = recyclerView.findChildViewUnder(
                        recyclerView.left.toFloat(),
                        timelinePosition.toFloat()
                    )
                    child?.let {
                        val childAdapterPosition = recyclerView.getChildAdapterPosition(it)
                        viewTimestamp =
                            adapter?.interpolateTime(
                                childAdapterPosition,
                                child.y.toInt(),
                                timelinePosition
                            )
                                ?: 0L
                        scrollTimeStampSubject?.onNext(
                            ScrollModel.TimestampScrollModel(
                                viewTimestamp,
                                channelNumber
                            )
                        )
                        emitScrollPosition(childAdapterPosition, viewTimestamp)
                    }
                }
            }
        })
    }

    private fun bindViews() {
        vertical_recycler_view = findViewById(Ids.vertical_recycler_view)
        progressBar = findViewById(Ids.progress_bar)
        empty_view = findViewById(Ids.empty_view)
        empty_text = findViewById(Ids.empty_text)
        play_channel_button = findViewById(Ids.play_channel_button)
    }

    /**
     * The index of the row holding the timestamp is used; when it is -1, an edge index and that
     * row's pixel offset are used instead.
     */
    private fun scrollToTimestamp(timestamp: Long, takeDefaultHeightOfItem: Boolean = false) {
        var index = adapter?.findItemIndex(timestamp) ?: 0
        var offset: Int =
            if (index == -1) {
                index = adapter?.getEdgeIndex(timestamp) ?: 0
                adapter?.getItemOffset(index) ?: 0
            } else {
                adapter?.getTimeOffsetPx(timestamp, takeDefaultHeightOfItem) ?: 0
            }
        // Shifts the target from the list's middle to the reference line, e.g. height 1000 and
        // timelinePosition 300 add 300 - 500 = -200; skipped while the list is unmeasured.
        vertical_recycler_view?.let { rv ->
            if (rv.height / 2 > 0) offset += timelinePosition - rv.height / 2
        }
        val llm =
            vertical_recycler_view?.layoutManager as? LinearLayoutManager
        // Posted so the scroll runs after any pending layout from a new list.
        post {
            llm?.scrollToPositionWithOffset(index, offset)
        }
    }

    /**
     * Reports which ends the list touches: an empty list or NO_POSITION flags both, position 0
     * only the top, and the last index only the bottom. With itemCount 5, position 4 gives bottom
     * only. A one-row list reaches the position 0 branch and reports top only.
     */
    private fun emitScrollPosition(position: Int, scrollTimestamp: Long) {
        if (adapter?.itemCount == 0 || position == RecyclerView.NO_POSITION) {
            scrollTimeStampSubject?.onNext(
                ScrollModel.ActionScrollModel(
                    scrollTimestamp,
                    isScrolledToTop = true,
                    isScrolledToBottom = true
                )
            )
        } else if (position == 0) {
            scrollTimeStampSubject?.onNext(
                ScrollModel.ActionScrollModel(
                    scrollTimestamp,
                    isScrolledToTop = true,
                    isScrolledToBottom = false
                )
            )
        } else if (position == adapter?.itemCount?.minus(1)) {
            scrollTimeStampSubject?.onNext(
                ScrollModel.ActionScrollModel(
                    scrollTimestamp,
                    isScrolledToTop = false,
                    isScrolledToBottom = true
                )
            )
        } else {
            scrollTimeStampSubject?.onNext(
                ScrollModel.ActionScrollModel(
                    scrollTimestamp,
                    isScrolledToTop = false,
                    isScrolledToBottom = false
                )
            )
        }
    }

    private val timelinePosition: Int
        /**
         * Converts the view model's reference line into this view's coordinates, e.g. 400 with top
         * 100 gives 300; it is 0 without a view model.
         */
        private get() = viewModel?.referenceLinePosition?.minus(top) ?: 0

    private fun setLabelTexts() {
        // The translations arrive asynchronously and are set on the labels when ready.
        createViewScope().launch {
            empty_text?.text = translator.translateAsync("sg.ui.epg.no_prog_info")
            play_channel_button?.text = translator.translateAsync("sg.ui.action.watch")
        }
    }

    /**
     * Called each time the view is reused for a channel. Resetting scrollingChannelNumber stops a
     * stale source from publishing, and submitList(null) clears the previous channel's rows before
     * new ones arrive.
     */
    fun bind(
        channel: BouquetChannelModel,
        selectedDate: Long,
        scrollTimeStampSubject: ClickSubject<ScrollModel>,
        timestamp: Long,
        viewModel: ChannelListViewModel?,
        assetsItemSizeFinder: ImageSizer
    ) {
        scrollingChannelNumber = -1
        channelNumber = channel.channelAsset.logicalChannelNumber
        this.channel = channel
        this.scrollTimeStampSubject = scrollTimeStampSubject
        viewTimestamp = timestamp
        this.selectedDate = selectedDate
        this.viewModel = viewModel
        if (adapter == null) initAdapter(assetsItemSizeFinder)

        presenter =
            GuidePresenter(this, ExApplication.component.provideEpgScheduleLoader(), scope)
        adapter?.submitList(null)
        adapter?.setSelectedDate(selectedDate)

        val tvGuideRange = TimeRange.tvGuideRange(selectedDate)
        // Programs already cached for the day's guide range are refreshed in place; otherwise the
        // presenter loads the channel for the selected date.
        if (channel.programs.containsKey(tvGuideRange)) {
            presenter.refreshPrograms(channel, timestamp, tvGuideRange)
        } else
            presenter.loadChannel(channel, selectedDate, timestamp)

        scrollTimeStampDisposable = scrollTimeStampSubject.subscribe(
            { scrollModel -> handleScrollModel(scrollModel) },
            { it.printStackTrace() })

        setLabelTexts()
    }

    /**
     * Presenter callback with loaded programs. The padding is set again if the height changed, and
     * a positive initialTimestamp scrolls as a NowScrollModel, while 0 or less keeps the current
     * position.
     */
    override fun showPrograms(programs: BouquetChannelModel, initialTimestamp: Long) {
        adapter?.setViewModel(viewModel)
        adapter?.setSelectedDate(selectedDate)
        adapter?.setChannel(programs)

        vertical_recycler_view?.apply {
            val centerItemLayoutManager = layoutManager as? CenterItemLayoutManager
            if (centerItemLayoutManager?.getVerticalPadding() != height / 2) {
                post { centerItemLayoutManager?.setVerticalPadding(height / 2) }
            }
        }

        if (initialTimestamp > 0L) {
            handleScrollModel(ScrollModel.NowScrollModel(initialTimestamp))
        }
    }

    private fun handleScrollModel(scrollTimestampModel: ScrollModel) {
        // Only time-based models move the list; ActionScrollModel events are ignored here, and an
        // empty adapter has nothing to scroll.
        if (scrollTimestampModel is ScrollModel.NowScrollModel || scrollTimestampModel is ScrollModel.TimestampScrollModel) {
            if (adapter?.itemCount == 0) return

            // A NowScrollModel first stops any fling so the jump is not overridden by momentum.
            if (scrollTimestampModel is ScrollModel.NowScrollModel) vertical_recycler_view?.stopScroll()

            if (scrollTimestampModel is ScrollModel.TimestampScrollModel) {
                // The sender's number is recorded so this view's own onScrolled stays silent while
                // it follows.
                scrollingChannelNumber = scrollTimestampModel.scrollingChannel
            }
            // The channel that is being scrolled is already in place; only the others follow it.
            if (scrollTimestampModel !is ScrollModel.TimestampScrollModel || scrollingChannelNumber != channelNumber) {
                viewTimestamp = scrollTimestampModel.timestamp
                scrollToTimestamp(viewTimestamp)
            }
        }
    }

    override fun showEmpty() {
        empty_view?.visibility = VISIBLE
        channel?.let { channel ->
            play_channel_button?.setOnClickListener {
                context.openAsset(
                    channel.channelAsset,
                    autoPlay = true
                )
            }
        }
    }

    override fun showContent() {
        empty_view?.visibility = GONE
        // The listener is cleared so a hidden button keeps no reference to the last channel.
        play_channel_button?.setOnClickListener(null)
    }

    override fun hideLoading() {
        progressBar?.visibility = GONE
    }

    override fun showLoading() {
        progressBar?.visibility = VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * The observer is removed so a detached view stops receiving onResume.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach?.onSuccess(true)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // On resume, cached programs are reapplied at the current viewTimestamp, otherwise the
        // channel is reloaded; recording states are refreshed afterwards.
        if (adapter?.itemCount == 0) return
        channel?.let { channel ->
            val tvGuideRange = TimeRange.tvGuideRange(selectedDate)
            if (channel.programs.containsKey(tvGuideRange)) {
                presenter.applyPrograms(
                    channel,
                    viewTimestamp,
                    tvGuideRange
                )
            } else
                presenter.loadChannel(channel, selectedDate, viewTimestamp)
        }
        adapter?.refreshRecordingStates()
    }

    /**
     * Ends the subject subscription made in bind.
     */
    fun disposeScrollTimestamp() {
        scrollTimeStampDisposable?.dispose()
    }
}
