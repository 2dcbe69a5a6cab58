/*
 * Implements the details adapter's callback interface by forwarding each UI event to the details
 * activity, its view model, adapter or views. Most methods are single delegations. A few sequence
 * work, such as renting in the lifecycle scope, posting a row bind, or scrolling to the top before
 * opening another asset. The class keeps no state except the activity reference, and it reads the
 * view model, adapter, recycler view and related row from the activity at each call, so they must
 * exist before callbacks arrive.
 */
package app.norvator.tv.norvator.tvapi.details

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.amplitude.params.putSearchParamsIntoIntent
import app.config.toTrailer
import app.cache.finishAfterTransitionCompat
import app.cast2.CastState
import app.credits.CastBottomSheet
import app.deeplink.createPlayerIntent
import app.deeplink.getCurrentPageId
import app.deeplink.openAsset
import app.details.actions.ActionTypeBottomSheet
import app.login2.SignInDialog
import app.resources2.DimenIds
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.norvator.tv.norvator.tvapi.details.view.FloatingRelatedRow
import app.ui.list.DiffItem
import app.ui.support.fadeIn
import app.ui.support.fadeOut
import app.ui.support.scrollToPositionThen
import app.ui.support.smoothScrollToPositionWithOffset
import details.RowSelectionModel
import details.SeasonIndicatorModel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class DetailsViewCallbacks(private val activity: TvApiDetailsActivity) : DetailsAdapter.Callback {
    /**
     * Re-read from the activity on every access rather than cached, so it always reflects the
     * activity's current view model.
     */
    override val labelRepository: DetailsViewModel get() = activity.viewModel

    /**
     * Toggles the asset's favorite state for the current page, wrapped in the activity's access
     * check.
     */
    override fun openAssetInfo(clickedAsset: ShortAsset) {
        activity.runWithAccessCheck {
            activity.viewModel.toggleFavorite(clickedAsset, activity.getCurrentPageId())
        }
    }

    override fun setLoadingVisible(visible: Boolean) {
        activity.setLoadingVisible(visible)
    }

    /**
     * Screen width in pixels, capped at the detailsMaxWidth dimension, which is truncated to an
     * Int. For example, a 1920 px screen with a 1280 px limit gives 1280.
     */
    override val spanCount: Int
        get() = activity.resources.displayMetrics.widthPixels.coerceAtMost(
            activity.resources.getDimension(DimenIds.detailsMaxWidth).toInt()
        )

    /**
     * Always shows the sign-in prompt dialog; no asset is started here.
     */
    override fun onPlayRequested() = activity.showSignInDialog(SignInDialog.DialogModel.SignInPrompt)

    override fun onDownloadRequested(shortAsset: ShortAsset) {
        activity.runWithAccessCheck {
            activity.viewModel.handleScheduleChange(shortAsset, activity.getCurrentPageId())
        }
    }

    /**
     * Does nothing when there is no current asset value or it holds no loaded asset; otherwise
     * refreshes the activity with that asset.
     */
    override fun onDetailsRefresh() {
        activity.viewModel.currentAsset.value?.getOrNull()?.let {
            activity.refreshAsset(it)
        }
    }

    override fun launchIntent(intent: Intent) {
        // Every intent sent through here gets the activity's current search params first,
        // including the trailer intent from onTrailerClicked.
        intent.putSearchParamsIntoIntent(activity.currentParams)
        activity.intentLauncher.launch(intent)
    }

    override fun onScrolled(scrollX: Int, scrollY: Int) {
        // Stores the horizontal offset so getXPosition can return it later; the floating related
        // row then restores its own scroll.
        activity.detailsAdapter.xPosition = scrollX
        activity.relatedRow?.restoreScroll()
    }

    /**
     * Deletes the given recording through the view model.
     */
    override fun recordPvr(shortRecordPvr: ShortPvr) {
        activity.viewModel.deleteRecording(shortRecordPvr)
    }

    override fun showRentDialog(rentModel: RentModel) {
        // Renting suspends in the activity's lifecycle scope. The details refresh only if the
        // result reports playing and the coroutine is still active.
        activity.lifecycleScope.launch {
            val result = activity.viewModel.rentAsset(activity, rentModel)
            if (result.isPlaying() && isActive) {
                onDetailsRefresh()
            }
        }
    }

    override fun showActions(actions: List<DetailsActionView.ActionItem>, asset: ShortAsset) {
        ActionTypeBottomSheet(activity.translator, activity.viewModel.flavorConstants, actions, asset)
            .show(activity.supportFragmentManager, null)
    }

    override fun loadNextRelated(detailsAssetRow: DetailsAssetRow, doAfterLoad: () -> Unit) {
        activity.viewModel.playTrailerAfterLoad(detailsAssetRow, doAfterLoad)
    }

    override fun setHeaderShown(shouldShow: Boolean) {
        // When casting is unavailable the cast button is left as it is; otherwise it fades in or
        // out with a duration of 200.
        if (labelRepository.castState.value == CastState.STATE_UNAVAILABLE) return
        val castButton = activity.castButton
        if (shouldShow) {
            castButton.fadeIn(200)
        } else {
            castButton.fadeOut(200)
        }
    }

    fun finishAfterTransition() = activity.finishAfterTransitionCompat()

    fun attachCastDialog() = activity.attachCastDialog()

    override fun onAssetClicked(shortAsset: ShortAsset) {
        // Only records a highlight-selected event with the current channel, the current asset,
        // whether the adapter has a bookmark for them, and the page id; nothing is opened.
        val channel = activity.viewModel.currentChannel.value
        val currentAsset = activity.viewModel.currentShortAsset
        labelRepository.trackHighlightSelected(
            shortAsset,
            channel,
            currentAsset,
            activity.detailsAdapter.hasBookmark(currentAsset, channel),
            activity.getCurrentPageId()
        )
    }

    override fun onOverlayVisibilityChanged(visible: Boolean) {
        // Controls are hidden while the overlay is visible and shown when it goes away.
        activity.setControlsVisible(!visible)
    }

    override fun onItemSelected(shortAsset: ShortAsset) {
        labelRepository.handleItemSelected(activity.detailsSource, shortAsset, activity.getCurrentPageId())
    }

    override fun onTrailerClicked(shortAsset: ShortAsset) {
        launchIntent(
            activity.createPlayerIntent(
                shortAsset.toTrailer(),
                null,
                PlayerStartingPoint.AUTOSTART
            )
        )
    }

    override fun onDownloadStateClick(
        state: DownloadState?,
        shortAsset: ShortAsset,
        clickableCallback: (Boolean) -> Unit
    ) {
        // When the view model reports offline availability, this takes the play-requested path
        // (the sign-in prompt) instead of handling the download state.
        if (activity.viewModel.isOfflineAvailable()) {
            onPlayRequested()
        } else {
            activity.handleDownloadState(state, shortAsset, clickableCallback)
        }
    }

    override fun goToNewDetails(asset: ShortAsset, autoPlay: Boolean) {
        // Scrolls to the top first, and only then hides controls and opens the new asset; with no
        // recycler view, nothing happens.
        activity.recyclerView?.scrollToPositionThen(0) {
            activity.setControlsVisible(false)
            activity.openAsset(asset, autoPlay)
        }
    }

    override fun showTitle(title: String) {
        activity.titleView?.text = title
    }

    override fun onInfoClicked(shortAsset: ShortAsset) {
        activity.viewModel.loadAssetAsync(shortAsset)
    }

    override fun selectRowByKey(key: String) {
        activity.detailsAdapter.selectRowByKey(key)
    }

    override fun onSeasonSelected(position: Int, model: SeasonIndicatorModel?) {
        // The season title is read for analytics before selectedSeason changes to the new
        // position.
        val seasonTitle = activity.detailsAdapter.getSeasonTitle(position).toString()
        val options = activity.viewModel.currentShortAsset
        activity.viewModel.analytics.eventSeasonSelected(seasonTitle, options)
        activity.detailsAdapter.selectedSeason = position
    }

    override fun showDetailsItem(detailsItem: DetailsItem) {
        val seasonState = labelRepository.getSeasonState(detailsItem.shortAsset)
        // Shows the cast sheet with a copy of the item whose seasonState is replaced by the view
        // model's current state for its asset.
        CastBottomSheet(detailsItem.copy(seasonState = seasonState))
            .show(activity.supportFragmentManager, null)
    }

    override fun onDetailsClosed() {
        val adapter = activity.detailsAdapter
        val idx = adapter.indexOfRelatedRows()
        // Acts only when the related rows start after position 0. An index of 0 or below leaves
        // the selection and scroll unchanged.
        if (idx > 0) {
            adapter.selectDefaultRow()
            activity.recyclerView?.smoothScrollToPositionWithOffset(idx, 250)
        }
    }

    override fun isPlaybackActive() = activity.isPlaybackActive

    override fun onPlayAsset(shortAsset: ShortAsset) {
        // Toggles a reminder for the asset, nested inside the notification check and then the
        // access check.
        activity.viewModel.runIfNotificationsEnabled(activity) {
            activity.runWithAccessCheck {
                activity.viewModel.toggleReminder(shortAsset)
            }
        }
    }

    override fun playAsset(shortAsset: ShortAsset, autoPlay: Boolean, playlist: String?) {
        activity.openPlayback(shortAsset, autoPlay, playlist)
    }

    override fun getXPosition(): Int? = activity.detailsAdapter.xPosition

    override fun onRelatedRowUpdated(itemData: DiffItem<RowSelectionModel>) {
        // The bind is posted to the row's queue so it runs after the current UI pass; a missing
        // related row skips it.
        activity.relatedRow?.let { row ->
            row.post { bindRelatedRow(row, itemData, activity) }
        }
    }

    private fun bindRelatedRow(
        row: FloatingRelatedRow,
        itemData: DiffItem<RowSelectionModel>,
        activity: TvApiDetailsActivity
    ) {
        with(row) {
            // Raised above its siblings and bound with a fresh RelatedRowListener on each update.
            bringToFront()
            bindRow(itemData.data, RelatedRowListener(activity))
        }
    }

    override fun onEpisodeSelected(shortAsset: ShortAsset) {
        // Deletes recordings for the selected asset through the view model.
        activity.viewModel.deleteRecordings(shortAsset)
    }

    override fun onMarkerStatusChanged(isMarkerStatusChanged: Boolean) {
        // Only a true flag notifies the MARKERS deletable type; false does nothing.
        if (isMarkerStatusChanged) activity.viewModel.notifyDeletableType(DeletableType.MARKERS)
    }

    override fun onRelatedRowSelected(detailsAssetRow: DetailsAssetRow) {
        activity.viewModel.loadNextEpisodes(detailsAssetRow)
    }

    override fun onEpisodeRowSelected(detailsAssetRow: DetailsAssetRow) {
        activity.viewModel.refreshEpisodeRow(detailsAssetRow)
    }
}
