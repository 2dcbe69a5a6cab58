/*
 * Drives the provision call through Retrofit against a MockWebServer and maps the answer with
 * ProvisionMapper. A second test checks that a region item parsed by Gson survives Java
 * serialization. Both JSON bodies are literal, so the tests tie the field names the parsers read
 * to the model classes.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import app.network.gson.GsonConverterFactory
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import tvapi.LoginApi

class ProvisionParsingTest {

    @Test
    fun provisionGivesTheLogoutAndPasswordUrlsOfTheSsoProvider() {
        // use shuts the server down even when an assertion fails.
        MockWebServer().use { server ->
            server.enqueue(
                MockResponse().setBody(
                    """{"providers":[{"title":"Operator","key":"op","type":"tvapi_sso","default":true,
                    "functions":{"logout":{"endpoint":"${server.url("/auth/logout")}"},
                    "forgotPassword":{"endpoint":"${server.url("/auth/forgot")}"}}}]}"""
                )
            )
            val api = Retrofit.Builder()
                .baseUrl(server.url("/v1/"))
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build()
                .create(LoginApi::class.java)

            // The raw response is mapped before any check, so the asserts cover the mapper's
            // translation of the functions object into AuthenticationFunction keys.
            val provision = ProvisionMapper.map(runBlocking { api.provision(LoginParameters("AndroidPhone", "Pixel")) }, true)

            // takeRequest returns the request the server recorded; its path shows the call
            // resolved under the /v1/ base URL.
            assertEquals("/v1/provision", server.takeRequest().path)
            // single() also asserts that the one provider in the body became exactly one
            // authenticator.
            val functions = provision.authenticators!!.single().authenticationFunctions
            assertEquals(server.url("/auth/logout").toString(), functions[AuthenticationFunction.Logout]?.endpoint)
            assertEquals(server.url("/auth/forgot").toString(), functions[AuthenticationFunction.ForgotPassword]?.endpoint)
        }
    }

    /** A region of the region selector, with its on-net partner and parameters, survives Java serialization, as an intent extra. */
    @Test
    fun aRegionWithItsOnnetPartnerAndParametersSerializes() {
        // A plain Gson is used here, not the converter factory, so the dotted parameter keys and
        // the onnet list go through RegionItem's own Gson mapping.
        val region = Gson().fromJson(
            """{"region":"north","onnet":[{"partnerUrl":"http://onnet/north","aid":"a1","timeout":5}],
            "parameters":{"migration.enabled":true,"migration.invite":["x"]}}""",
            RegionItem::class.java
        )
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(region) } }.toByteArray()
        assertEquals(region, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }
}
