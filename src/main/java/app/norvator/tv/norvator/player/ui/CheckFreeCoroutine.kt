/*
 * Gates playback on whether the asset may be played: with default permissions or an unrestricted
 * asset, proceedToPlayback runs at once; otherwise a builder stored in currentDialogBuilder
 * launches on the lifecycle scope, shows a sign-up dialog and tracks it in currentDialog.
 */
package app.norvator.tv.norvator.player.ui

import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.model.asset.isFree
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.cache.DialogHelper
import app.extensions.findAssetLabel
import kotlinx.coroutines.launch

/**
 * Checks free content or entitlement, proceeds or shows signup dialog.
 */
internal suspend fun PlayerActivity.checkFreeCoroutine(
    asset: ShortAsset,
    closePlayerOnSignUpCancel: Boolean,
    proceedToPlayback: () -> Unit
) {
    // Restricted only when the asset's label is not free and the view model reports no
    // entitlement.
    val isRestricted = !(asset.findAssetLabel().isFree() ||
        playerViewModel.isEntitledToPlay(asset))
    // Default permissions bypass the restriction check.
    if (playerViewModel.hasDefaultPermissions() || !isRestricted) {
        proceedToPlayback()
    } else {
        currentDialogBuilder = {
            lifecycleScope.launch {
                val gpShouldShowSignUpForContentBox = playerViewModel.checkProvisionStatus()
                val currentDialog =
                    DialogHelper.showSignUpDialog(
                        this@checkFreeCoroutine,
                        gpShouldShowSignUpForContentBox,
                        this@checkFreeCoroutine::checkAuthenticationStatus
                    ) {
                        // Cancelling sign-up closes the player only when closePlayerOnSignUpCancel
                        // is true.
                        if (closePlayerOnSignUpCancel) closeActivity()
                    }
                currentDialog?.setOnDismissListener {
                    // On dismissal the builder becomes a no-op and the tracked dialog is cleared.
                    currentDialogBuilder = {}
                    this@checkFreeCoroutine.currentDialog = null
                }
                this@checkFreeCoroutine.currentDialog = currentDialog
            }
        }
        currentDialogBuilder()
    }
}
