/*
 * Turns a response state string into XmlAuthResponseState, exposed to Java under the class name
 * XmlAuthResponseStateKt.
 */
@file:JvmName("XmlAuthResponseStateKt")

package app.norvator.tv.norvator.model.tvapi.provision.auth

fun String.parseXmlAuthResponseState(): XmlAuthResponseState {
    // Matching is exact and case-sensitive, so "success" or any unmatched string gives UNKNOWN
    // rather than an exception.
    return when (this) {
        XmlAuthResponseState.SUCCESS.state -> XmlAuthResponseState.SUCCESS
        XmlAuthResponseState.FAILED.state -> XmlAuthResponseState.FAILED
        else -> XmlAuthResponseState.UNKNOWN
    }
}
