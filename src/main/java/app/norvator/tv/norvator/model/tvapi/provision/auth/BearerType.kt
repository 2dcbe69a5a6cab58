/*
 * Enumerates three bearer kinds; declaration order fixes each constant's ordinal.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

enum class BearerType {
    SSO_TOKEN,
    CLIENT_SECRET,
    NONE
}
