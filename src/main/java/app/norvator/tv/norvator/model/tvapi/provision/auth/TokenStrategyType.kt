/*
 * Names the three token kinds that SSOTokenStrategy.getToken can be asked for.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

enum class TokenStrategyType {
    REFRESH,
    SSO,
    M7SSO,
}
