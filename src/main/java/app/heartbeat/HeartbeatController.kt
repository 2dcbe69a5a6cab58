/*
 * Keeps a heartbeat token alive for a playback session and reports heartbeat failures as OSDData.
 * fetchHeartbeatToken sends a START heartbeat. On success it builds an expirable row whose
 * callback launches a PLAYING heartbeat, and each good response schedules the next one. The chain
 * shares the mutable fields expirableToken, job and url. A failed renewal swaps in a row that is
 * never renewed, so the token stays readable. sendEndHeartbeat stops the chain and sends END with
 * the last token.
 */
package app.heartbeat

import app.cache.ExpirableRow
import app.cache.createExpirableRow
import app.config.AppPreferences
import app.di2.toDisplayError
import app.extensions.isNotNullAndNotEmpty
import app.norvator.tv.norvator.model.common.HeartbeatResult
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.data
import app.norvator.tv.norvator.model.player.PlayerStates
import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import app.norvator.tv.norvator.model.tvapi.UpsellParamsData
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HeartbeatController(
    private val scope: CoroutineScope,
    private val heartbeatTokenManager: HeartbeatClient,
    private val sharedPrefs: AppPreferences,
) {
    /**
     * Current token row; sendEndHeartbeat reads its value to build the END heartbeat.
     */
    private var expirableToken: ExpirableRow<String>? = null
    private var job: Job? = null
    /**
     * Remembered so the END heartbeat goes to the same endpoint as START; reset to null once the
     * session ends.
     */
    private var url: String? = null

    suspend fun fetchHeartbeatToken(
        url: String,
        heartbeatToken: String,
        doOnError: (OSDData) -> Unit
    ): String? {
        this.url = url
        val result = heartbeatTokenManager.sendHeartbeat(
            url,
            HeartbeatResponse(heartbeatToken, 0),
            PlayerStates.START
        )
        // A failed START reaches only doOnError, so no row is created and no renewal is scheduled.
        dispatchResult(result, doOnError) { response -> scheduleTokenRenewal(url, response, doOnError) }
        return result.data?.heartbeatToken
    }

    /**
     * Stops the renewal chain by dropping the token row and cancelling the latest renewal launch.
     */
    private fun clearTokenAndJob() {
        expirableToken?.expireNow(false)
        expirableToken = null
        job?.cancel()
        job = null
    }

    private fun scheduleTokenRenewal(
        url: String,
        heartbeat: HeartbeatResponse,
        doOnError: (OSDData) -> Unit
    ) {
        expirableToken = createExpirableRow(
            heartbeat.heartbeatToken,
            heartbeat.nextAfter,
            scope
        ) {
            // Holds only the most recent renewal launch, because every renewal overwrites it.
            job = scope.launch {
                val result = heartbeatTokenManager.sendHeartbeat(
                    url,
                    heartbeat,
                    PlayerStates.PLAYING
                )
                // A failing renewal uses the handler below rather than plain doOnError, so the
                // chain ends but the last token stays stored for END.
                dispatchResult(result, createErrorHandler(heartbeat, doOnError)) { response ->
                    scheduleTokenRenewal(url, response, doOnError)
                }
            }
        }
    }

    private fun createErrorHandler(
        heartbeat: HeartbeatResponse,
        doOnError: (OSDData) -> Unit
    ) = { osdData: OSDData ->
        // Int.MAX_VALUE as next after, so the kept token is never renewed
        expirableToken = createExpirableRow(
            heartbeat.heartbeatToken,
            Int.MAX_VALUE,
            scope
        ) {
        }
        doOnError.invoke(osdData)
    }

    private fun dispatchResult(
        response: HeartbeatResult,
        doOnError: (OSDData) -> Unit,
        doOnSuccess: (HeartbeatResponse) -> Unit
    ) {
        // Retry takes the success path with its lastResponse, so renewal keeps going. Error maps
        // to one fixed label, while GenericError copies the API error's code, level, solution and
        // message into the OSDData.
        when (response) {
            is HeartbeatResult.Success -> doOnSuccess.invoke(response.data)
            is HeartbeatResult.Retry -> doOnSuccess.invoke(response.lastResponse)
            is HeartbeatResult.Error -> doOnError.invoke(
                OSDData(
                    label = "sg.ui.error.something.wrong"
                )
            )

            is HeartbeatResult.GenericError -> doOnError.invoke(
                OSDData(
                    label = response.error.toDisplayError(sharedPrefs.tvapiDebugMode).translationKey,
                    errorCode = response.error.userCode,
                    errorLevel = response.error.errorLevel,
                    solutionProductsNotEmpty = response.error.solution?.products.isNotNullAndNotEmpty(),
                    labelParams = response.error.labelParams,
                    apiMessage = response.error.message,
                    context = PlayerStatsContext.API,
                    upsellParamsData = UpsellParamsData(response.error.solution?.upsell),
                    isBlackout = response.error.solution?.blackout != null
                )
            )
        }
    }

    fun getSharedPrefs() = sharedPrefs

    // Sends the END heartbeat for the current token, then clears the token, the renewal job and the url
    fun sendEndHeartbeat() {
        // Runs in scope, so the caller returns before END is sent.
        scope.launch {
            val res = expirableToken?.value?.let { token ->
                url?.let { url ->
                    clearTokenAndJob()
                    this@HeartbeatController.url = null
                    heartbeatTokenManager.sendHeartbeat(
                        url,
                        HeartbeatResponse(token, 0),
                        PlayerStates.END
                    )
                }
            }
            // res is null when there was no token or no url, for example when START failed. State
            // is still cleared so a later session starts empty.
            if (res == null) {
                clearTokenAndJob()
                this@HeartbeatController.url = null
            }
        }
    }
}
