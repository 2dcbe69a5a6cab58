package app.di.providers

import app.navbar.emitBackOffData
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.getSsoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

/** Emits the backoff data, then retries SSO authentication with the error's token strategy, or else the given one. */
internal class SsoRetryFlow(
    private val viewModel: OroLoginViewModel,
    private val result: NorvatorErrorResult<*>,
    private val strategy: SSOTokenStrategy,
) {
    suspend fun run() {
        // Backoff data is emitted with null before the retry starts, so observers see it ahead of
        // the new attempt.
        emitBackOffData(viewModel.backoffEvent, null)
        // A strategy taken from the error takes precedence; the constructor's strategy is used
        // only when none is found.
        val after = getSsoTokenStrategy(result.error) ?: strategy
        viewModel.retrySsoAuthentication(after)
    }
}
