/*
 * Flow collector that shows each received string as a snackbar through DialogHelper, anchored to
 * the activity's fragment container view.
 */
package app.norvator.tv.norvator.tvapi_login

import androidx.fragment.app.FragmentContainerView
import kotlinx.coroutines.flow.FlowCollector
import app.cache.DialogHelper

class StatusTextEmitter(private val activity: TvApiLoginActivity) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val fragmentContainerView: FragmentContainerView = activity.fragmentContainerView
        DialogHelper.showSnackbar(fragmentContainerView, value)
    }
}
