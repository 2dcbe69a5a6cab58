/*
 * Runs a repeating server ping while the process is resumed and logs the session out when a ping
 * returns NorvatorErrorResult. Every login signal or resume change restarts the chain.
 * pingAfterDelay and handlePingResult call each other, so each successful response schedules the
 * next ping after its own delay.
 */
package app.config

import app.cache.DelegatingBooleanFlow
import app.consent.ConsentManager
import app.devices.repository.TvApiService
import app.extensions.awaitFirst
import app.navbar.AuthSession
import app.norvator.tv.norvator.model.tvapi.PingResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PingScheduler(
    private val scope: CoroutineScope,
    private val transaction: TvApiService,
    private val isProcessResumed: DelegatingBooleanFlow,
    private val sessionHandler: AuthSession,
    private val provisionRepository: ConsentManager,
) {

    fun startObserving() {
        scope.launch {
            // combine emits only after both flows have emitted, and only the resumed flag is kept;
            // collectLatest cancels any chain still pending, so only one chain runs at a time.
            sessionHandler.loginSignal.combine(isProcessResumed) { _, resumed -> resumed }
                .collectLatest { resumed ->
                    if (resumed && pingAfterDelay() == PingResult.LogOut) {
                        sessionHandler.handleLogOut()
                    }
                }
        }
    }

    /**
     * Returns only LogOut or None. A success never returns directly but recurses: nextAfter = 30
     * waits 30 s, then waits for the foreground, then pings again.
     */
    private suspend fun pingAfterDelay(delaySeconds: Long = 0): PingResult {
        if (isPingDisabled()) return PingResult.None

        if (delaySeconds > 0) {
            delay(TimeUnit.SECONDS.toMillis(delaySeconds.toLong()))
        }

        // Wait until the process is in the foreground before pinging.
        isProcessResumed
            .filter { it }
            .awaitFirst()

        return handlePingResult(transaction.ping())
    }

    private fun isPingDisabled(): Boolean {
        val provision = provisionRepository.getSessionProvision()
        // A null provision, missing parameters or a null pingEnabled all count as disabled.
        return provision?.system?.parameters?.pingEnabled != true
    }

    private suspend fun handlePingResult(result: Result<PingResponse>): PingResult =
        when (result) {
            is SuccessResult -> pingAfterDelay(result.data.nextAfter)
            is NorvatorErrorResult -> PingResult.LogOut
            else -> PingResult.None
        }
}
