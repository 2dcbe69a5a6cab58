/*
 * Binds one ShortAsset into a collection card: title and subtitle visibility, labels, check state,
 * a live or resume progress bar, and click, long-click and touch handling. Nearly every setting is
 * read fresh on each access from bindingAdapter, cast to RowData, RowSource, SelectableRow,
 * ToggleState or AssetsAdapter, so an adapter lacking that interface yields null or false instead
 * of failing. bind forwards to bindItem, which calls bindContent; that starts coroutines on scope
 * for description text and progress, then installs listeners. Check state lives in the adapter's
 * checkStateMap and is toggled and then re-read through updateAssetState. The animator and
 * isAnimating fields are shared by the long-click, touch and startAnimation paths, which each
 * cancel the running fade on selectView before starting another.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import amplitude.AssetAmplitudeData
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.di3.ViewIds
import app.resources2.DrawableIds
import app.episodes.SeriesTitleResolver
import app.config.getSubtitleText
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.asset.AssetAnalyticsData
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ProgressViewType
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.isAutoPlay
import app.norvator.tv.norvator.model.tvapi.isSeriesAsset
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.list.RowData
import app.ui.list.RowSource
import app.ui.list.SelectableRow
import app.ui.list.ToggleState
import app.ui.support.fadeIn
import app.ui.support.fadeInWithCallback
import app.ui.support.fadeOutWithCallback
import app.util2.AppUtils
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Locale
import tv.norvator.norvator_components.fontDrawable

class CollectionItemViewHolder(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val locale: Locale? = null
) : AssetCardViewHolder(parent, viewType, adapterType) {

    /**
     * Set by the long-click listener and cleared only when the fade-out started on ACTION_UP or
     * ACTION_CANCEL finishes; while it is true, the touch listener consumes those events.
     */
    private var longClickStarted = false
    /**
     * Null when the adapter is not a RowSource, which turns off the show-more branch of the item
     * click.
     */
    private val libraryFilterCallback: ((LibraryFilterComponent) -> Unit)?
        get() = (bindingAdapter as? RowSource)?.onFilterChanged
    private val collectionTag: String?
        get() = (bindingAdapter as? RowData)?.tvApiPosition
    /**
     * Holds the one fade currently running on selectView, so a new fade can cancel it before
     * starting.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Fills the shared tracker fields, then sends an event to the callback; the content position
     * is one-based, so adapter position 0 is reported as "1".
     */
    private fun sendAnalytics(
        shortAsset: ShortAsset, callback: AssetsAdapter.Callback?
    ) {
        analyticsTracker?.apply {
            amplitudeFeedPos = position?.toString()
            amplitudeFeedId = sourceId
            amplitudeContentPos = (absoluteAdapterPosition + 1).toString()
            previousPage = context.getCurrentPageId()
            tvApiDiscoveryRowPosition = collectionTag
            amplitudeFeedName = sourceName
        }
        // The getters' names differ from the fields they feed: rowTitle here takes sourceType
        // (RowData.rowTitle), playlist takes rowTitle (RowData.playlist), and internalId takes
        // sourceName.
        callback?.onAssetAmplitude(
            shortAsset, AssetAmplitudeData(
                AssetAnalyticsData(
                    pageId = context.getCurrentPageId(),
                    rowTitle = sourceType,
                    autoPlay = isAutoPlayEnabled,
                    playlist = rowTitle,
                    feedPos = position,
                    assetPos = absoluteAdapterPosition + 1,
                    feedID = sourceId,
                    internalId = sourceName,
                    renderType = renderType,
                ), analyticsTracker
            )
        )
    }

    /**
     * These views exist only in some card layouts, so they are nullable and every use goes through
     * a safe call.
     */
    private val showMoreLabel: TextView? = itemView.findViewById(ViewIds.showMoreLabel)
    private val programView: ProgramView? = itemView.findViewById(ViewIds.programView)
    private val programProgressbar: ProgressBar? = itemView.findViewById(ViewIds.programProgressbar)

    private val descriptionLayout: ConstraintLayout? = itemView.findViewById(ViewIds.descriptionLayout)
    /**
     * Keeps startAnimation from starting a new fade-in cycle until the current one's completion
     * callback has run.
     */
    private var isAnimating = false

    private val isSelectionEnabled: Boolean
        get() = (bindingAdapter as? RowData)?.isDeletable == true


    /**
     * Puts an icon-font glyph under the show-more label's text.
     */
    init {
        //setup fonts
        showMoreLabel?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, fontDrawable(itemView.context, "e95a")
        )
    }

    /**
     * False when the adapter is not an AssetsAdapter or has no entry for this asset id.
     */
    private fun isAssetMarked(shortAsset: ShortAsset) = run {
        val adapter = bindingAdapter as? AssetsAdapter
        adapter?.checkStateMap?.get(shortAsset.id)
    } ?: false

    private val isRowLocked: Boolean
        get() = (bindingAdapter as? SelectableRow)?.isSeriesGrouped ?: false

    /**
     * Toggles the check in every mode, but only NORMAL mode also asks the adapter to refresh. It
     * always returns true, so a long click that gets here is consumed.
     */
    private fun handleAssetClick(
        shortAsset: ShortAsset,
    ): Boolean {
        if (mode == ComponentFragment.ScreenMode.NORMAL) {
            updateAssetState(shortAsset)
            (bindingAdapter as? AssetsAdapter)?.onRefreshRequested()
        } else {
            updateAssetState(shortAsset)
        }
        return true
    }

    /**
     * A null hide flag counts as "not hidden": the title shows unless hideAssetTitle is true or
     * shouldHide is set. The description layout collapses only when both title and subtitle end up
     * GONE.
     */
    private suspend fun updateDescriptionText(shortAsset: ShortAsset, shouldHide: Boolean) {
        titleText?.let {
            it.text = shortAsset.title
            it.visibility = if (visibleFlag != true && !shouldHide) View.VISIBLE else View.GONE
        }

        subtitle?.let {
            it.text = shortAsset.getSubtitleText(
                isSeriesGrouped = this.isRowLocked,
                isDeletable = isSelectionEnabled,
                seriesVodSubtitleProvider = dataSource
            )

            // Sport events never show a subtitle, even when its text is not blank.
            it.visibility =
                if (it.text.isBlank() || descriptionFlag == true || shouldHide || shortAsset.sportEvent) View.GONE else View.VISIBLE
        }

        descriptionLayout?.let { layout ->
            val noText = titleText?.visibility == View.GONE && subtitle?.visibility == View.GONE
            layout.visibility = if (noText) View.GONE else View.VISIBLE
        }

        resetItemState()
    }

    /**
     * Returns false for every event except an up or cancel that follows a long click, so normal
     * click and long-click detection still get the events.
     */
    private fun setupTouchListener() {
        itemView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (longClickStarted) {
                        animator?.cancel()
                        // The flag is cleared in the completion callback, so another up or cancel
                        // during the 500 ms fade is still consumed and restarts the fade-out.
                        animator = selectView?.fadeOutWithCallback(500L) {
                            longClickStarted = false
                        }
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }
    }

    /**
     * In PLAYER mode the long click returns false and is not consumed. Otherwise it clears the
     * callback's state, fades selectView in and toggles the asset's check.
     */
    private fun setupLongClickListener(
        shortAsset: ShortAsset,
        callback: AssetsAdapter.Callback?,
    ) {
        itemView.setOnLongClickListener {
            if (mode == ComponentFragment.ScreenMode.PLAYER) return@setOnLongClickListener false
            longClickStarted = true
            callback?.onCleared()
            animator?.cancel()
            animator = selectView?.fadeIn(500L)
            handleAssetClick(shortAsset)
        }
    }

    /**
     * At most one branch runs, checked in order: LIVE progress, then MARKER progress, then a
     * selected carousel item. Any other case leaves without touching ownerIcon.
     */
    private fun launchProgramUpdate(
        view: ProgramView,
        shortAsset: ShortAsset,
        callback: AssetsAdapter.Callback?,
    ) {
        scope.launch {
            when {
                shortAsset.progressViewType == ProgressViewType.LIVE ->
                    showProgramProgress(view, shortAsset)

                shortAsset.progressViewType == ProgressViewType.MARKER ->
                    loadStopMarker(view, shortAsset)

                mode == ComponentFragment.ScreenMode.CAROUSEL && itemView.isSelected ->
                    applyProgressStyle(view, callback)

                else -> return@launch
            }
            // The program view may still be GONE, for example when no live window matched or no
            // stop marker exists. In that case the owner icon keeps its offset.
            if (view.visibility == View.VISIBLE) {
                ownerIcon?.translationY = AppUtils.dpToPixels(-10f, view.context).toFloat()
            }
        }

    }

    /**
     * The program view is hidden first, so progress left over from an earlier asset never shows.
     * The description coroutine can finish after the synchronous steps below.
     */
    private fun bindContent(
        shortAsset: ShortAsset,
        showMore: Boolean,
        adapterImageType: AdapterImageType,
        mode: ComponentFragment.ScreenMode?,
        payloads: AssetsAdapter.Callback?
    ) {
        showMoreLabel?.run {
            visibility = if (showMore) View.VISIBLE else View.GONE
            text = translator.translate("sg.ui.action.show_more")
        }

        // showMore doubles as shouldHide, so a show-more card hides both the title and the
        // subtitle.
        scope.launch { updateDescriptionText(shortAsset, showMore) }
        setAssetVisibility(shortAsset, showMore)
        bindAsset(shortAsset, adapterImageType, showMore)

        updateCheckableVisibility(mode)

        programView?.run {
            visibility = View.GONE
            launchProgramUpdate(this, shortAsset, payloads)
        }

        // Listeners are reinstalled on every bind so they capture the asset now bound.
        setupTouchListener()
        setupLongClickListener(shortAsset, payloads)
    }

    private fun applyProgressStyle(view: ProgramView, callback: AssetsAdapter.Callback?) {
        programProgressbar?.progressDrawable =
            AppCompatResources.getDrawable(view.context, DrawableIds.programProgressMarker)
        callback?.onProgramBound(view)
    }

    /**
     * Carousel rows show no live progress. For ShortSeriesEpg it picks the first episode whose
     * window contains now, start inclusive and end exclusive: with start 1000 and end 2000, now =
     * 2000 does not match. Episodes with a null bound are skipped. Any other type, or no match,
     * leaves the view hidden.
     */
    private fun showProgramProgress(view: ProgramView, shortAsset: ShortAsset) {
        if (renderType == RenderType.Carousel) return

        val (start, end) = when (shortAsset) {
            is ShortSeriesEpg -> {
                shortAsset.episodeTimes?.firstOrNull { times ->
                    val episodeStart = times.start
                    val episodeEnd = times.end
                    if (episodeStart != null && episodeEnd != null) {
                        val now = DateTime.now().millis
                        episodeStart <= now && now < episodeEnd
                    } else {
                        false
                    }
                }?.let { times ->
                    val episodeStart = times.start
                    val episodeEnd = times.end
                    if (episodeStart != null && episodeEnd != null) episodeStart to episodeEnd else null
                } ?: (null to null)
            }

            is RaldaLio -> shortAsset.startTime to shortAsset.endTime

            else -> null to null
        }

        if (start != null && end != null) {
            programProgressbar?.progressDrawable =
                AppCompatResources.getDrawable(view.context, DrawableIds.programProgressLive)

            ownerIcon?.translationY = AppUtils.dpToPixels(-10f, view.context).toFloat()
            // Progress is refreshed on a one-minute interval. When the program ends, the finish
            // listener clears it from the view.
            view.setProgramTimes(start, end, shortAsset.id, AppUtils.MINUTE_IN_MILLIS)
            view.setProgramFinishListener {
                view.setProgram(null)
            }
            view.visibility = View.VISIBLE
        }
    }

    /**
     * For a series, it looks up the series stop marker and then the stop marker of the asset that
     * marker names; otherwise it uses the asset's own id. Duration and position are truncated to
     * Int, and the view is hidden when no marker is found.
     */
    private suspend fun loadStopMarker(view: ProgramView, shortAsset: ShortAsset) {
        programProgressbar?.progressDrawable =
            AppCompatResources.getDrawable(view.context, DrawableIds.programProgressMarker)

        val marker =
            if (shortAsset.isSeriesAsset()) markersController.getSeriesStopMarker(shortAsset.id)
                ?.let { markersController.getStopMarker(it.assetId) }
            else markersController.getStopMarker(shortAsset.id)

        marker?.let {
            view.showProgress(
                totalDuration = it.duration.toInt(),
                currentDuration = it.position.toInt(),
            )
        }
        view.visibility = if (marker == null) View.GONE else View.VISIBLE
    }


    /**
     * updateItemLayout runs even for placeholders, but a placeholder returns before any content,
     * label or listener setup.
     */
    fun bindItem(
        shortAsset: ShortAsset,
        adapterImageType: AdapterImageType,
        payloads: AssetsAdapter.Callback,
        shouldShowShowMore: Boolean = false
    ) {
        updateItemLayout()
        if (shortAsset is PlaceholderAsset) return
        shortAsset.bindAssetLabels(
            labelView,
            timeLabelView,
            locale,
        )
        bindContent(shortAsset, shouldShowShowMore, adapterImageType, mode, payloads)
        // After bindContent, a label stays visible only if it was already visible and
        // hideAssetLabels is not true.
        labelView?.let {
            it.visibility =
                if (selectedFlag != true && it.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // Copied into locals at bind time so the click lambda uses the values from this bind and
        // can smart-cast them to non-null.
        val row = collectionRow
        val libraryFilterCallback = libraryFilterCallback

        setCheckedState(isAssetMarked(shortAsset))
        checkableIcon?.setOnClickListener {
            resetAndUpdate(shortAsset)
        }
        // The first matching branch wins. For example, in EDIT mode a ShortShort toggles its check
        // instead of opening, and a show-more card opens the filter whatever the mode.
        itemView.setOnClickListener {
            when {
                shouldShowShowMore && row != null && libraryFilterCallback != null -> {
                    // A row with a null or blank query is rebuilt from its collection. If the
                    // query is still null, an empty string is passed on.
                    val safeRow = if (row.query.isNullOrBlank()) copyRowWithSort(row) else row
                    libraryFilterCallback.invoke(
                        LibraryFilterComponent(
                            title = safeRow.title,
                            label = safeRow.label,
                            query = safeRow.query.orEmpty(),
                            queryParams = safeRow.queryParams,
                            imageType = adapterImageType
                        )
                    )
                }

                mode == ComponentFragment.ScreenMode.EDIT -> resetAndUpdate(shortAsset)

                mode == ComponentFragment.ScreenMode.PLAYER -> payloads.onAssetAmplitude(
                    shortAsset,
                    AssetAmplitudeData(AssetAnalyticsData(context.getCurrentPageId())),
                )

                shortAsset is ShortShort -> {
                    payloads.onShortClick(shortAsset, analyticsTracker)
                }

                renderType == RenderType.Carousel -> {
                    payloads.onItemLongClick(shortAsset, bindingAdapterPosition)
                }

                else -> sendAnalytics(shortAsset, payloads)
            }
        }
    }


    /**
     * The query becomes the collection name, and the query params carry the collection's sort and
     * group, with the middle argument null.
     */
    private fun copyRowWithSort(row: CollectionRow): CollectionRow {
        return row.copy(
            query = row.collection?.name,
            queryParams = QueryParams(
                row.collection?.params?.sort,
                null,
                row.collection?.params?.group
            )
        )
    }

    private fun resetAndUpdate(shortAsset: ShortAsset) {
        startAnimation()
        updateAssetState(shortAsset)
    }

    /**
     * Fades selectView in over 700 ms, then out over 300 ms. isAnimating is cleared in the fade-in
     * callback, so a call during that fade-in returns after the cancel.
     */
    private fun startAnimation() {
        animator?.cancel()
        if (isAnimating) return

        isAnimating = true
        animator = this.selectView?.fadeInWithCallback(700L) {
            // After fade-in is complete, start fading out
            this.selectView.fadeOutWithCallback(300L)
            isAnimating = false
        }
    }

    /**
     * Two different AssetsAdapter classes are checked: the imported one and the one in this
     * package. Any other adapter gives null, and sendAnalytics then skips the tracker fields.
     */
    private val analyticsTracker: UserPreferences?
        get() = when (val adapter = bindingAdapter) {
            is AssetsAdapter -> adapter.amplitudeParamsInterface
            is app.norvator.tv.norvator.tvapi.library.collection.AssetsAdapter -> adapter.amplitudeParams
            is CollectionAdapter -> adapter.amplitudeParamsInterface
            else -> null
        }

    /**
     * When the adapter is not an AssetsAdapter, isAutoPlay is evaluated on a null clickAction.
     */
    private val isAutoPlayEnabled: Boolean
        get() = (bindingAdapter as? AssetsAdapter)?.clickAction.isAutoPlay

    private val collectionRow: CollectionRow?
        get() = (bindingAdapter as? RowSource)?.row

    private val sourceId: String?
        get() = (bindingAdapter as? RowData)?.feedID

    /**
     * feedPos is a function, so the feed position is computed each time this is read.
     */
    private val position: Int?
        get() = (bindingAdapter as? RowData)?.feedPos?.invoke()

    private val sourceName: String?
        get() = (bindingAdapter as? RowData)?.internalId

    private val mode: ComponentFragment.ScreenMode?
        get() = (bindingAdapter as? RowData)?.mode

    private val rowTitle: String?
        get() = (bindingAdapter as? RowData)?.playlist

    private val renderType: RenderType?
        get() = (bindingAdapter as? RowData)?.renderType

    private val sourceType: String?
        get() = (bindingAdapter as? RowData)?.rowTitle

    private val dataSource: SeriesTitleResolver?
        get() = (bindingAdapter as? SelectableRow)?.seriesVodSubtitleProvider

    private val selectedFlag: Boolean?
        get() = (bindingAdapter as? ToggleState)?.hideAssetLabels

    private val descriptionFlag: Boolean?
        get() = (bindingAdapter as? ToggleState)?.hideAssetSubtitle
    private val visibleFlag: Boolean?
        get() = (bindingAdapter as? ToggleState)?.hideAssetTitle

    /**
     * Toggles first and then re-reads the map, so the icon shows the adapter's stored state rather
     * than an assumed flip.
     */
    private fun updateAssetState(shortAsset: ShortAsset) {
        (bindingAdapter as? AssetsAdapter)?.toggleCheck(shortAsset)
        setCheckedState(isAssetMarked(shortAsset))
    }

    /**
     * Payloads are ignored, so every bind is a full rebind using the holder's imageType.
     */
    override fun bind(itemData: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        bindItem(itemData, imageType, callback)
    }
}
