/*
 * Runs a parental-control PIN screen as a state machine held in currentState. submitPin sends each
 * entry to plain verification, the old-PIN check, new-PIN entry or confirmation, depending on that
 * state. Wrong server answers are counted in AppPreferences, and the third one sets a 60-second
 * lock in timeStateFlow; startCountdown ticks it down, and refreshCountdown rebuilds it from the
 * stored timestamp. Translated errors go to errorMessage, and API failures are also emitted as
 * AppMessageEvent and sent to PlayerStatsReporter. A PIN change must pass through CHANGE, NEW and
 * CONFIRM in that order, because oldPin and newPin carry values between calls.
 */
package app.parentalcontrol

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.PermissionChecker
import app.di2.PinRepository
import app.di2.Translator
import app.di2.toDisplayError
import app.deeplink.getCurrentPageId
import app.cache.AppServiceLocator
import app.extensions.tickerFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.norvaren.PinState
import settings.SettingsRepository
import playerstats.PlayerStatsReporter
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import java.util.concurrent.TimeUnit

class NorvaRenViewModel constructor(
    private val permissionManager: PermissionChecker,
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsRepository,
    private val parentalControlDataAccess: PinRepository,
    private val translator: Translator,
    private val flavorConstantsKt: FeatureConfig,
    private val playerStatsRepository: PlayerStatsReporter
) : ViewModel() {

    companion object {
        private const val TEN_SEC = 10
        /**
         * handleWrongPin starts the lock when the stored counter is at least this value, while
         * resetExpiredLock clears the counter only when it equals this value exactly.
         */
        private const val WRONG_PIN_CHANCES = 3
        private const val WRONG_PERIOD_IN_SEC = 60
    }

    /**
     * Init blocks and property initializers run in declaration order, so this runs before the
     * properties below exist and may only use constructor properties such as sharedPrefs.
     */
    init {
        resetExpiredLock()
    }

    /**
     * Seconds left in the wrong-PIN lock; 0 means unlocked, and isTooMany treats any positive
     * value as locked.
     */
    private val _timeStateFlow = MutableStateFlow(0)
    private val _currentState = MutableLiveData<PinState>()
    private val _errorMessage = MutableLiveData<String>()
    private val _loading = MutableLiveData<Boolean>()
    private val _appMessageEvent: MutableSharedFlow<AppMessageEvent> = MutableSharedFlow()

    val currentState: LiveData<PinState> = _currentState
    val errorMessage: LiveData<String> = _errorMessage
    val loading: LiveData<Boolean> = _loading
    val appMessageEvent: Flow<AppMessageEvent> = _appMessageEvent
    var timeStateFlow: StateFlow<Int> = _timeStateFlow
        private set

    /**
     * Read once when the view model is built and not refreshed afterwards.
     */
    val isGracePeriodValid: Boolean = parentalControlDataAccess.isPinSet()

    /**
     * Set only after the server accepts the old PIN; onNewPinEntered compares against it, and
     * changePin sends it.
     */
    private var oldPin: String = ""
    private var newPin: String = ""

    val isTooMany: Boolean get() = timeStateFlow.value > 0

    fun getLocalStore(): EventTracker = AppServiceLocator.flavorConstants
    fun getAnalytics(): ScreenEventTracker = AppServiceLocator.appSettings

    private var timerJob: Job? = null

    /**
     * The state is read inside the launched coroutine, so null, success or other states fall
     * through and the entry is ignored.
     */
    fun submitPin(pin: String, updateGracePeriod: Boolean) {
        viewModelScope.launch {
            when (currentState.value) {
                PinState.VERIFY -> verifyPin(pin, updateGracePeriod)
                PinState.CHANGE -> verifyOldPin(pin)
                PinState.NEW -> onNewPinEntered(pin)
                PinState.CONFIRM -> confirmPinChange(pin)
                else -> {
                    // do nothing for this state
                }
            }
        }
    }

    /**
     * postValue delivers on the main thread later, so currentState.value can still show the
     * previous state right after this call.
     */
    fun setState(pinState: PinState) {
        _currentState.postValue(pinState)
    }

    /**
     * Check if PIN is valid (minimum n chars and not blocked yet)
     */
    fun isPinValid(pin: String): Boolean =
        (pin.length >= 4)
            .also {
                // Only a short PIN posts a message; a locked PIN returns false silently. For
                // example, "12" posts the length error, while "1234" with 30 seconds left returns
                // false with no message.
                if (!it) {
                    postErrorMessage("sg.ui.account.purchasepin.incorrect_length")
                }
            }
            .and(!isTooMany)

    fun startCountdown() {
        // A second call while a countdown job exists does nothing.
        if (timerJob != null) return // already counting

        // Each one-second tick lowers the remaining time. When it reaches 0, it returns to VERIFY,
        // clears the stored wrong-PIN data and cancels its own coroutine.
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            tickerFlow(1, TimeUnit.SECONDS).collect(object: FlowCollector<Long> {
                override suspend fun emit(value: Long) {
                    _timeStateFlow.value--
                    if (_timeStateFlow.value == 0) {
                        _currentState.postValue(PinState.VERIFY)
                        // Cleared before cancelling, so a later startCountdown can launch a fresh
                        // job.
                        timerJob = null
                        sharedPrefs.clearWrongPins()
                        // Cancel the count down
                        this@launch.cancel()
                    }
                }
            })
        }
    }

    fun refreshCountdown() {
        // Rebuilds the remaining lock time from the stored timestamp. For example, 25,400 ms
        // elapsed truncates to 25 seconds, giving 60 - 25 = 35. At 60 seconds or more, the flow is
        // left unchanged.
        val turnOffTimestamp = sharedPrefs.getPinWrongTimeStamp()
        val currentTimestamp = System.currentTimeMillis()
        val elapsedTimestamp = currentTimestamp - turnOffTimestamp

        if (elapsedTimestamp < TimeUnit.SECONDS.toMillis(WRONG_PERIOD_IN_SEC.toLong())) {
            val iElapsedTimestamp: Int = elapsedTimestamp.let {
                // time left for this item is (60 - ...)
                WRONG_PERIOD_IN_SEC - TimeUnit.MILLISECONDS.toSeconds(it).toInt()
            }
            _timeStateFlow.value = iElapsedTimestamp
        }
    }

    fun hasPinPermission(context: Context): Boolean =
        if (flavorConstantsKt.adultEpg) {
            true
        } else {
            permissionManager.isGranted(context.getCurrentPageId())
        }

    /**
     * Missing settings count as disabled.
     */
    suspend fun isParentalControlEnabled(): Boolean =
        settingsManager.getSettings()?.parentalControlEnabled == true

    private fun resetExpiredLock() {
        // Clears the counter only when more than 60 seconds have passed and the counter equals
        // WRONG_PIN_CHANCES.
        val turnOffTimestamp = sharedPrefs.getPinWrongTimeStamp()
        val currentTimestamp = System.currentTimeMillis()
        val elapsedTimestamp = currentTimestamp - turnOffTimestamp

        // clear the wrong-pin lock once the lock period has passed
        if ((elapsedTimestamp > TimeUnit.SECONDS.toMillis(WRONG_PERIOD_IN_SEC.toLong()))
            && (sharedPrefs.getPinWrongCounter() == WRONG_PIN_CHANCES.toLong())
        ) {
            sharedPrefs.clearWrongPins()
        }
    }

    private fun handleWrongPin(defaultMessage: String, errorCode: String?) {
        // The increment happens before the check, so the third wrong PIN (counter 3) starts the
        // lock.
        sharedPrefs.incrementPinWrongCounter()

        if (sharedPrefs.getPinWrongCounter() >= WRONG_PIN_CHANCES) {
            // This only sets the value; startCountdown must be called separately for it to tick
            // down.
            _timeStateFlow.value = WRONG_PERIOD_IN_SEC
            sharedPrefs.setPinWrongTimeStampNow()
        }

        postErrorMessage(defaultMessage, errorCode)
    }

    private fun postErrorMessage(key: String, errorCode: String? = null) {
        _errorMessage.postValue(translator.translateWithCode(key, errorCode))
    }

    private suspend fun verifyPin(pin: String, updateGracePeriod: Boolean) {
        // A failed check leaves the state unchanged, so the user stays on VERIFY and can retry.
        _loading.postValue(true)
        if (verifyPinWithServer(pin, updateGracePeriod)) {
            _currentState.postValue(PinState.VERIFY_SUCCESSFUL)
        }
        _loading.postValue(false)
    }

    private fun onNewPinEntered(pin: String) {
        // A new PIN equal to the old one is refused, and the state stays NEW.
        if (oldPin == pin) {
            postErrorMessage("sg.ui.error.parental.pin.not_the_same")
            return
        }
        newPin = pin
        _currentState.postValue(PinState.CONFIRM)
    }

    private suspend fun verifyOldPin(pin: String) {
        _loading.postValue(true)
        if (verifyPinWithServer(pin)) {
            oldPin = pin
            _currentState.postValue(PinState.NEW)
        }
        _loading.postValue(false)
    }

    private suspend fun confirmPinChange(pin: String) {
        _loading.postValue(true)
        // On a mismatch, the state stays CONFIRM and newPin is kept, so the user can retype the
        // confirmation.
        if (pin != newPin) {
            postErrorMessage("sg.ui.error.parental.pin.new.different")
            _loading.postValue(false)
            return
        }
        if (changePin(oldPin, pin)) {
            _currentState.postValue(PinState.CHANGE_SUCCESSFUL)
        }
        _loading.postValue(false)
    }

    /**
     * Defaults to true, so a successful old-PIN check in verifyOldPin also clears the wrong-PIN
     * data.
     */
    private suspend fun verifyPinWithServer(pin: String, updateGracePeriod: Boolean = true): Boolean {
        // A too-short or locked PIN never reaches the repository.
        if (!isPinValid(pin)) return false

        return when (val result = parentalControlDataAccess.verifyPin(pin)) {
            is SuccessResult ->
                true.also {
                    if (updateGracePeriod) sharedPrefs.clearWrongPins()
                }
            is ErrorResult -> {
                // Transport failures are only printed; they neither count toward the lock nor post
                // a message.
                false.also { result.throwable.printStackTrace() }
            }
            is NorvatorErrorResult -> {
                false.also {
                    // Only a server rejection counts as a wrong PIN. The server label is used as
                    // the translation key when present.
                    handleWrongPin(
                        defaultMessage = result.error.label ?: "sg.ui.error.parental.incorrect_parental_pin",
                        errorCode = result.error.userCode
                    )
                    reportApiError(result)
                }
            }
        }
    }

    private suspend fun changePin(oldPin: String, newPin: String): Boolean {
        // The analytics event fires before the request, whatever its outcome.
        getAnalytics().eventNamed("pin_set")
        return when (val result = parentalControlDataAccess.changePin(oldPin, newPin)) {
            is SuccessResult -> true
            is ErrorResult -> {
                false.also { result.throwable.printStackTrace() }
            }
            is NorvatorErrorResult -> {
                false.also {
                    val error = result.error.toDisplayError(sharedPrefs.tvapiDebugMode)
                    // useRaw posts the translation key without the user code; otherwise the code
                    // is passed to the translator.
                    if (error.useRaw) {
                        postErrorMessage(error.translationKey)
                    } else {
                        postErrorMessage(error.translationKey, result.error.userCode)
                    }
                    reportApiError(result)
                }
            }
        }
    }

    private fun reportApiError(result: NorvatorErrorResult<*>) {
        // MutableSharedFlow() has no replay or buffer, so an event emitted while nothing collects
        // appFlow is dropped, and emit suspends until active collectors take it.
        viewModelScope.launch {
            val messageEvent = AppMessageEvent(result.error.userCode, result.error.label)
            _appMessageEvent.emit(messageEvent)
        }
        // The label, when present, is passed through translateArgs before reporting; otherwise
        // null is sent.
        playerStatsRepository.sendError(
            PlayerStatsContext.API,
            result.error.userCode,
            result.error.message,
            result.error.label?.let(translator::translateArgs),
            result.error.errorLevel
        )
    }
}
