/*
 * A suspend block shaped like a coroutine builder's body that gates a caller-supplied action on
 * the asset's label and the view model's entitlement check, and otherwise shows a sign-up dialog.
 */
package app.norvator.tv.norvator.tvapi.details

import app.cache.DialogHelper
import kotlinx.coroutines.CoroutineScope
import app.extensions.findAssetLabel
import app.norvator.tv.norvator.model.asset.isFree
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/*
 * Runs the action when the asset may be used, otherwise shows a dialog.
 */
internal class AssetActionCoroutine(
        private val asset:ShortAsset,
        private val detailsActivity:TvApiDetailsActivity,
        private val action :()->Unit) : suspend (CoroutineScope)->Unit {

    override suspend operator fun invoke (coroutineScope: CoroutineScope) {
        // Starts as allowed, so a free asset runs the action without asking the view model.
        var isAllowed = true
        // Free assets need no entitlement check
        if (!asset.findAssetLabel().isFree()) {
            isAllowed = detailsActivity.viewModel.isEntitledToPlay(asset)
        }
        if (isAllowed) {
            action()
            // Returning here keeps the dialog from also appearing after the action has run.
            return
        }
        // The dialog gets the provisioning state and a sign-up reference built from the same
        // activity.
        DialogHelper.showSignUpDialog(detailsActivity,
                detailsActivity.viewModel.checkProvisioned(),
                SignupActionReference(detailsActivity))    }
}
