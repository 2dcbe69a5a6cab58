/*
 * Each constant's state string is the exact text that parseXmlAuthResponseState compares against.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

enum class XmlAuthResponseState(val state: String) {
    SUCCESS("SUCCESS"),
    FAILED("FAILED"),
    UNKNOWN("UNKNOWN"),
}
