package app.members

import androidx.test.core.app.ApplicationProvider
import app.api.ApiProviders
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferencesImpl
import app.di2.MemberRepositoryImpl
import app.di2.Translator
import app.network.gson.GsonConverterFactory
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.JsonParser
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import stubs.tvapi.TvApiStandIn
import tvapi.StopMarkerApi
import tvapi.TvApiService
import java.lang.reflect.Proxy

/** The members list as the settings page and the members screen build it: the chosen member first. */
@RunWith(RobolectricTestRunner::class)
class MembersListTest {

    private val http = OkHttpClient()

    /**
     * Posts JSON synchronously and returns the body as a string. use closes the response, and !!
     * fails the test on a missing body.
     */
    private fun post(url: String, body: String): String =
        http.newCall(Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()).execute()
            .use { it.body!!.string() }

    @Test
    fun aNewMemberIsListedAndTheChosenMemberComesFirst() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        try {
            // A login with empty provisionData answers with a ticket, which the next login post
            // must carry.
            val ticket = JsonParser.parseString(post("${base}auth/login", """{"provisionData":""}""")).asJsonObject.get("ticket").asString
            // The ticket plus the answers yields the SSO token.
            val sso = JsonParser.parseString(post("${base}auth/login", """{"ticket":"$ticket","answers":{"username":"viewer@example.com","password":"secret123"}}"""))
                .asJsonObject.get("ssoToken").asString
            // The session call exchanges the SSO token for the bearer token sent on every Retrofit
            // call below.
            val token = JsonParser.parseString(post("${base}session", """{"ssoToken":"$sso","deviceSerial":"phone"}""")).asJsonObject.get("token").asString
            // The interceptor adds the Authorization header to each request.
            val api = Retrofit.Builder().baseUrl(base)
                .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build().create(TvApiService::class.java)
            val webRequest = object : ApiProviders {
                override fun getTvApiRestApi(): TvApiService = api
                // Throws if the repository asks for stop markers, failing the test.
                override fun getTvApiStopMarkersRestApi(): StopMarkerApi = throw UnsupportedOperationException()
                override fun clearCache() {}
            }
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val prefs = AppPreferencesImpl(context, AppConfig())
            // Returns its first argument, so translations come back as their keys. That is why
            // defaultMemberName is compared to a key.
            val translator = Proxy.newProxyInstance(Translator::class.java.classLoader, arrayOf(Translator::class.java)) { _, _, args -> args[0] } as Translator
            val members = MemberRepositoryImpl(webRequest, prefs, CacheInvalidator())

            val kid = members.createMember(Member("", "Kid", null, true, MemberIcon("2"))).data!!
            val list = members.getMembers().data!!
            // kid.id serves twice: to reorder the list and as the chosen member's id.
            val model = createAdapterModel(list.moveSelectedToFront(kid.id), kid.id, prefs.getMaxMembers(), translator)

            // The account's own member keeps the e-mail as its name and now comes after Kid.
            assertEquals(listOf("Kid", "viewer@example.com"), model.members.map { it.name })
            assertEquals("sg.ui.member.default.name", model.defaultMemberName)
        } finally {
            server.stop()
        }
    }
}
