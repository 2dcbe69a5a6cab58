/*
 * Carries what a failed call reports: text and label to show, an optional backoff, whether to log
 * out or retry, and tokens for signing in again.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorSolution

/**
 * Only retry has a default (false), so callers may leave it out.
 */
data class NorvatorError(
        val message: String,
        val backoff: Long?,
        val label: String?,
        val solution: GenericErrorSolution?,
        val logOut: Boolean,
        val ssoToken: String?,
        val userCode: String?,
        val labelParams: List<String>?,
        val refreshToken: String?,
        val errorLevel: ErrorLevel?,
        val retry: Boolean = false
)
