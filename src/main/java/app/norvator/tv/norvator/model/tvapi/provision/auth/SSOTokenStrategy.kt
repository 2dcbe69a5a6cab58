/*
 * Wraps a token in one of three variants, of which only SSOToken carries a timestamp, while
 * RefreshToken and M7SSOToken pass null for it.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

sealed class SSOTokenStrategy(val token: String, val timestamp: Long?) {
    class RefreshToken(token: String) : SSOTokenStrategy(token, null)
    class SSOToken(token: String, timestamp: Long) : SSOTokenStrategy(token, timestamp)
    class M7SSOToken(token: String) : SSOTokenStrategy(token, null)

    /**
     * Returns the token only when type matches this variant, else null; for example, a
     * RefreshToken asked for SSO yields null.
     */
    fun getToken(type: TokenStrategyType): String? = when (type) {
        TokenStrategyType.REFRESH -> when (this) {
            is RefreshToken -> token
            else -> null
        }

        TokenStrategyType.SSO -> when (this) {
            is SSOToken -> token
            else -> null
        }

        TokenStrategyType.M7SSO -> when (this) {
            is M7SSOToken -> token
            else -> null
        }
    }
}
