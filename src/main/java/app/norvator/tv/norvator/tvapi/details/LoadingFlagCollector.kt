/*
 * Turns each loading flag into the activity's dialog state: a dialog is shown only for true.
 */
package app.norvator.tv.norvator.tvapi.details

import app.deeplink.showLoadingDialog
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingFlagCollector(
    private val activity: TvApiDetailsActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(loading: Boolean) {
        // Dismissing first keeps at most one dialog, so repeated true values replace it instead of
        // stacking.
        activity.loadingDialog?.dismiss()
        activity.loadingDialog = null
        if (loading) {
            activity.loadingDialog = activity.showLoadingDialog()
        }
    }
}
