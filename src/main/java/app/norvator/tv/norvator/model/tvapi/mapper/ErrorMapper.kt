/*
 * Copies a generic error response into NorvatorError field by field, with two conversions: an
 * absent ssoLogout becomes logOut false, and the raw errorLevel goes through ErrorLevel.parse.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.NorvatorError
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse

object ErrorMapper : Mapper<GenericErrorResponse, NorvatorError> {
    override fun map(source: GenericErrorResponse) =
        NorvatorError(
            message = source.message,
            backoff = source.backoff,
            label = source.label,
            solution = source.solution,
            logOut = source.ssoLogout ?: false,
            ssoToken = source.ssoToken,
            userCode = source.userCode,
            labelParams = source.labelParams,
            refreshToken = source.refreshToken,
            errorLevel = ErrorLevel.parse(source.errorLevel),
        )
}
