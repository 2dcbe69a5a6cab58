package app.norvator.tv.norvator.player.ui

import android.view.View
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import callbacks.ControlItemsCallback
import callbacks.GestureCallback

// What the player screen asks of its controls, through the controls' own members.

/** Expert mode became available: its button is offered. */
fun PlayerControlsView.onFlagEnabled() = setExpertModeButton(true)

/** Expert mode is no longer available: its button goes. */
fun PlayerControlsView.onFlagDisabled() = setExpertModeButton(false)

/**
 * A time-shifted (live) stream has no thumbnails to preview while seeking, so the seek preview is
 * off for it (other streams have it as their thumbnails allow).
 */
var PlayerControlsView.canSetTimeShifted: Boolean
    get() = getCurrentDataModel()?.isLive == true
    set(value) {
        if (value) disablePreview()
    }

/** Controls that stay on screen: the gestures are bound and the controls shown. */
fun PlayerControlsView.setupStaticControls(gestureCallback: GestureCallback) {
    bindGestureCallback(gestureCallback)
    setControlsVisible(true)
}

/** Hiding the controls collapses the channel sheet. */
fun PlayerControlsView.collapse() = setControlsVisible(false)

/** The view with the details of what plays: the controls container. */
fun PlayerControlsView.detailsView(): View = getControlsContainer()

/**
 * The next programme of [currentAsset]'s channel is listed in the channel sheet: the sheet is
 * shown with the programme playing selected.
 */
fun PlayerControlsView.setupNextContent(
    nextAssetId: String?,
    nextAssetSourceId: String?,
    controlItemsCallback: ControlItemsCallback,
    gestureCallback: GestureCallback,
    currentAsset: ShortAsset,
) {
    if (nextAssetId.isNullOrBlank() && nextAssetSourceId.isNullOrBlank()) return
    bindGestureCallback(gestureCallback)
    setLiveTvSheetVisible(true)
    selectCurrentChannel()
}

/** No next content: the channel sheet goes, and with [hideControls] the controls too. */
fun PlayerControlsView.hideNextContent(hideControls: Boolean) {
    setLiveTvSheetVisible(false)
    if (hideControls) setControlsVisible(false)
}
