/*
 * Parses an SSO authentication XML reply into a Result, reading a token value, a parsed result
 * state and a description from fixed tag names. Missing elements become null fields inside a
 * success rather than an error. Any exception, including one from parsing the state, yields
 * ErrorResult.
 */
package app.extensions

import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.parseXmlAuthResponseState
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

fun String.parseAuthResponse(): Result<XmlAuthResponse> = try {
    val factory = DocumentBuilderFactory.newInstance()
    // Reject DTDs where the parser supports it, so no external entities get resolved
    runCatching { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
    val doc =
        factory.newDocumentBuilder().parse(InputSource(StringReader(this)))
    // Merging adjacent text nodes lets firstChild hold each element's whole text.
    doc.documentElement.normalize()
    // Tag names keep their a: and b: prefixes because the default factory is not namespace aware,
    // so replies using other prefixes leave those fields null.
    val root = doc.getElementsByTagName("AuthenticateSSOUserResponse").item(0) as? Element
    val result = (root?.getElementsByTagName("AuthenticateSSOUserResult")?.item(0) as? Element)
    ApiResultMapper.success(XmlAuthResponse(
        m7sSSOToken = result?.getElementsByTagName("a:Value")?.item(0)?.firstChild?.nodeValue,
        response = (result?.getElementsByTagName("a:Result")?.item(0) as? Element)?.getElementsByTagName("b:Result")
            ?.item(0)?.firstChild?.nodeValue?.parseXmlAuthResponseState(),
        message = (result?.getElementsByTagName("a:Result")?.item(0) as? Element)?.getElementsByTagName("b:ResultDescription")
            ?.item(0)?.firstChild?.nodeValue
    ))
} catch (e: Exception) {
    e.printStackTrace()
    ErrorResult(e)
}
