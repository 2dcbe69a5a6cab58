/*
 * Chooses how to sign in again after an error, using tokens carried by the error.
 */
@file:JvmName("NorvatorErrorKt")

package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

val NorvatorError.ssoTokenStrategy: SSOTokenStrategy?
    get() {
        // An SSO token wins when both tokens are present; with neither, the result is null.
        return if (ssoToken != null) {
            SSOTokenStrategy.SSOToken(ssoToken, now)
        } else if (refreshToken != null) {
            SSOTokenStrategy.RefreshToken(refreshToken)
        } else null
    }
