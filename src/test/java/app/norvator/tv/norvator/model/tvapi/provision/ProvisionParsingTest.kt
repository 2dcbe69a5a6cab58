package app.norvator.tv.norvator.model.tvapi.provision

import app.network.gson.GsonConverterFactory
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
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

            val provision = ProvisionMapper.map(runBlocking { api.provision(LoginParameters("AndroidPhone", "Pixel")) }, true)

            assertEquals("/v1/provision", server.takeRequest().path)
            val functions = provision.authenticators!!.single().authenticationFunctions
            assertEquals(server.url("/auth/logout").toString(), functions[AuthenticationFunction.Logout]?.endpoint)
            assertEquals(server.url("/auth/forgot").toString(), functions[AuthenticationFunction.ForgotPassword]?.endpoint)
        }
    }
}
