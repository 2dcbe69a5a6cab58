/*
 * Lists two authentication API variants, SAPI and TVAPI, as plain constants.
 */
package app.norvator.tv.norvator.model.deeplink

enum class AuthenticationApi {
    SAPI,
    TVAPI,
}
