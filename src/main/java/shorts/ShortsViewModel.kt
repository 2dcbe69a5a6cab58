/*
 * Looks up an asset by its full id and reports the outcome through two event flows. A
 * SuccessResult sends its data on assetFlow, and any other result becomes a translated message on
 * notification. appStateEvent is the injected delegate exposed as a read-only flow. Both shared
 * flows keep no replay, so nothing emitted while no one collects is kept for later collectors.
 */
package shorts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.navbar.MutableBooleanFlowDelegate
import app.devices.repository.TvApiService
import app.di2.Translator

@UnstableApi
class ShortsViewModel(
    private val transaction: TvApiService,
    private val translator: Translator,
    _appStateEvent: MutableBooleanFlowDelegate,
) : ViewModel() {

    /**
     * With no replay or buffer, emit waits for active collectors to take the value and drops it
     * when there are none.
     */
    private val _assetFlow = MutableSharedFlow<ShortAsset>()
    val assetFlow: Flow<ShortAsset> = _assetFlow
    private val _notification = MutableSharedFlow<String>()
    val notification: Flow<String> = _notification
    val appStateEvent: Flow<Boolean> = _appStateEvent

    fun openAsset(
            fullAssetId: String,
    ) {
        // Each call runs in its own coroutine, so overlapping calls may emit in either order.
        viewModelScope.launch {
            val result = transaction.getAsset(fullAssetId)
            if (result is SuccessResult) {
                _assetFlow.emit(result.data)
            } else {
                showError(result)
            }
        }
    }

    private suspend fun showError(result: Result<*>) {
        _notification.emit(
                if (result is NorvatorErrorResult) {
                    // A missing label is passed as an empty string; the lambda supplies the
                    // error's own message as the fallback text.
                    translator.translateWithCodeOrElse(
                            result.error.label.orEmpty(),
                            result.error.userCode,
                    ) { (result as NorvatorErrorResult).error.message }
                } else {
                    // Used for every non-success result that is not a NorvatorErrorResult.
                    translator.translateArgs("sg.ui.error.something.wrong")
                },
        )
    }

}
