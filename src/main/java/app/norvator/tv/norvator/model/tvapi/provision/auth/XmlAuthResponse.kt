/*
 * Holds an XML authentication result, with every field allowed to be null.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

data class XmlAuthResponse(
    val m7sSSOToken: String?,
    val response: XmlAuthResponseState?,
    val message: String?,
)
