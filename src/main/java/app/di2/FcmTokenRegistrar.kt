/*
 * Sends push tokens to the TV API and remembers the last successful token and send time, so that
 * repeats can be skipped.
 */
package app.di2

import app.api.ApiProviders
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.registration.PushRegistrationBody
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import java.util.Calendar

class FcmTokenRegistrar(private val webRequest: ApiProviders, private val fcmSenderId: String) : TokenStore {
    private var lastTokenSentToServer: String? = null
    private var lastTokenSentTimeMillis: Long = 0

    override suspend fun saveToken(token: String, tag: String) {
        ApiResultMapper.instance.safeCall {
            // After a success at 0 ms, the same token is skipped at 60,000 ms but sent again at
            // 60,001 ms.
            val timestamp = Calendar.getInstance().timeInMillis
            // Skip re-sending the same token within one minute
            if (lastTokenSentToServer == token && timestamp - lastTokenSentTimeMillis <= 60_000) return@safeCall
            val result = webRequest.getTvApiRestApi().updatePushRegistration(
                fcmSenderId,
                PushRegistrationBody(token, 1)
            )
            // Only a SuccessResult updates the remembered token and time, so a failed send does
            // not hold back later attempts.
            if (result is SuccessResult<*>) {
                lastTokenSentToServer = token
                lastTokenSentTimeMillis = Calendar.getInstance().timeInMillis
            }
        }
    }
}
