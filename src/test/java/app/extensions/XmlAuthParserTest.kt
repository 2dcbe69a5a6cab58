package app.extensions

import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponseState
import org.junit.Assert.assertEquals
import org.junit.Test

class XmlAuthParserTest {

    @Test
    fun ssoSoapReplyGivesTokenStateAndDescription() {
        val reply = """<s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"><s:Body>
            <AuthenticateSSOUserResponse><AuthenticateSSOUserResult xmlns:a="urn:a" xmlns:b="urn:b">
            <a:Result><b:Result>SUCCESS</b:Result><b:ResultDescription>OK</b:ResultDescription></a:Result>
            <a:Value>sso-token-1</a:Value>
            </AuthenticateSSOUserResult></AuthenticateSSOUserResponse></s:Body></s:Envelope>"""

        assertEquals(
            XmlAuthResponse("sso-token-1", XmlAuthResponseState.SUCCESS, "OK"),
            reply.parseAuthResponse().get()
        )
    }
}
