package app.login.reversepairing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.di2.toDisplayError
import app.pairing.ReversePairingConfirmer
import app.norvator.tv.norvator.model.login.ReversePairingConfirmParams
import app.norvator.tv.norvator.model.login.ReversePairingConfirmResponse
import app.norvator.tv.norvator.model.login.reverpairing_tvapi.ReversePairingConfirmTVAPIResponse
import app.norvator.tv.norvator.model.login.reverpairing_tvapi.isErrorResponse
import app.norvator.tv.norvator.model.login.reverpairing_tvapi.isSuccessResponse
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ReversePairingViewModel(
    private val transaction: TvApiService,
    private val reversPairingUseCase: ReversePairingConfirmer,
    private val sharedPrefs: AppPreferences,
) : ViewModel() {

    /**
     * Set by connect() and cleared only by finishConnecting(), never when the request completes,
     * so the caller must reset it before another connect() can proceed.
     */
    private var isConnecting: Boolean = false

    /**
     * These flows have no replay or buffer, so events emitted while nothing is collecting are
     * lost.
     */
    private val _maxDeviceEvent = MutableSharedFlow<Pair<String, DeviceList>>()
    val maxDeviceEvent: SharedFlow<Pair<String, DeviceList>> = _maxDeviceEvent

    private val _pairingSuccess = MutableSharedFlow<String>()
    val pairingSuccess: SharedFlow<String> = _pairingSuccess

    private val _onError = MutableSharedFlow<Pair<String, String?>>()
    val onError: SharedFlow<Pair<String, String?>> = _onError

    private suspend fun emitError(message: String, code: String? = null) {
        _onError.emit(Pair(message, code))
    }

    private suspend fun emitMaxDeviceEvent(data: String, deviceList: DeviceList) {
        _maxDeviceEvent.emit(Pair(data, deviceList))
    }

    private suspend fun onReversePairingResult(
        data: String,
        response: Result<ReversePairingConfirmResponse>,
    ) {
        when (response) {
            is SuccessResult -> emitPairingSuccess(response.data)
            is ErrorResult -> {
                response.throwable.printStackTrace()
                emitError("sg.ui.account.qr.not_accept")
            }
            is NorvatorErrorResult -> {
                val deviceList = response.error.solution?.deviceList

                when {
                    // A device list in the error's solution is reported with the original data
                    // instead of an error message.
                    deviceList != null -> emitMaxDeviceEvent(data, deviceList)
                    else -> {
                        val displayError = response.error.toDisplayError(sharedPrefs.tvapiDebugMode)
                        // In raw mode the user code is left out of the error.
                        if (displayError.useRaw) {
                            emitError(displayError.translationKey)
                        } else {
                            emitError(displayError.translationKey, response.error.userCode)
                        }
                    }
                }
            }
        }
    }

    private suspend fun emitPairingSuccess(data: ReversePairingConfirmResponse) {
        _pairingSuccess.emit(data.deviceId)
    }

    private suspend fun emitTvApiResponse(data: ReversePairingConfirmTVAPIResponse?) {
        when {
            data == null -> emitError("sg.ui.account.qr.not_accept")
            // This response carries no device id, so success is emitted as an empty string.
            data.isSuccessResponse() -> _pairingSuccess.emit("")
            // A response that is neither success nor error emits nothing.
            data.isErrorResponse() -> {
                // Prefers label, then message, then the generic key.
                val error = data.label ?: data.message ?: "sg.ui.account.qr.not_accept"
                emitError(error, data.userCode)
            }
        }
    }

    private suspend fun onTvApiResult(
        data: String,
        removeDeviceId: String?,
        response: Result<ReversePairingConfirmTVAPIResponse>?,
    ) {
        when (response) {
            // No TV API result: fall back to confirming through the transaction service
            null -> {
                val result = transaction.confirmReversePairing(
                    ReversePairingConfirmParams(data, removeDeviceId),
                )
                onReversePairingResult(data, result)
            }
            is SuccessResult -> emitTvApiResponse(response.data)
            is ErrorResult -> {
                response.throwable.printStackTrace()
                emitError("sg.ui.account.qr.not_accept")
            }
            is NorvatorErrorResult -> {
                val deviceList = response.error.solution?.deviceList

                when {
                    deviceList != null -> emitMaxDeviceEvent(data, deviceList)
                    else -> {
                        val displayError = response.error.toDisplayError(sharedPrefs.tvapiDebugMode)
                        if (displayError.useRaw) {
                            emitError(displayError.translationKey)
                        } else {
                            emitError(displayError.translationKey, response.error.userCode)
                        }
                    }
                }
            }
        }
    }

    fun connect(data: String, removeDeviceId: String? = null, onNewConnection: () -> Unit) {
        // Ignore further calls until finishConnecting() is called
        if (isConnecting) return
        isConnecting = true
        // Runs synchronously before the request starts, and only when this call is not ignored.
        onNewConnection()
        viewModelScope.launch {
            val result = reversPairingUseCase.confirm(data)
            onTvApiResult(data, removeDeviceId, result)
        }
    }

    fun finishConnecting() {
        isConnecting = false
    }
}
