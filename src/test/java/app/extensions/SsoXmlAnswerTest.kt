/*
 * Parses a small SSO authentication XML envelope with parseAuthResponse and checks that the token,
 * the SUCCESS state and the result description are read from it. The cast fails if parsing gives
 * anything other than a SuccessResult.
 */
package app.extensions

import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponseState
import org.junit.Assert.assertEquals
import org.junit.Test

/** SSO sign-in: the XML answer of the SSO authentication gives the token and its state. */
class SsoXmlAnswerTest {

    @Test
    fun readsTokenAndStateFromTheSsoAnswer() {
        val xml = """<s:Envelope><s:Body><AuthenticateSSOUserResponse><AuthenticateSSOUserResult>
            <a:Result><b:Result>SUCCESS</b:Result><b:ResultDescription>ok</b:ResultDescription></a:Result>
            <a:Value>tok-123</a:Value></AuthenticateSSOUserResult></AuthenticateSSOUserResponse></s:Body></s:Envelope>"""

        val answer = (xml.parseAuthResponse() as SuccessResult).data

        assertEquals("tok-123", answer.m7sSSOToken)
        assertEquals(XmlAuthResponseState.SUCCESS, answer.response)
        assertEquals("ok", answer.message)
    }
}
