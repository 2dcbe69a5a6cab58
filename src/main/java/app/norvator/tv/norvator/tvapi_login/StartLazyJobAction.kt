/*
 * Shows a remove-device fragment for each emitted model and records the current page id in the
 * activity state.
 */
package app.norvator.tv.norvator.tvapi_login

import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.deeplink.getCurrentPageId
import kotlinx.coroutines.flow.Flow
import removedevice.RemoveDeviceFragment

suspend fun TvApiLoginActivity.flowCollectToShowRemoveDeviceFragment(flow: Flow<RemoveDeviceModel>) {
    // The page id is read after showFragment, so it reflects the state that follows that call.
    flow.collect { it: RemoveDeviceModel -> showFragment(RemoveDeviceFragment(it)); this.activityState.pageId = getCurrentPageId(this) }
}
