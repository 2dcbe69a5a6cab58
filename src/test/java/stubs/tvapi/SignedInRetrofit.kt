/*
 * Signs in over plain OkHttp in three posts: login for a ticket, login with answers for an SSO
 * token, and session for a session token. It then builds a Retrofit whose requests all carry the
 * session token as a Bearer header. signedInPlayerRepository gives one such Retrofit's PlayerApi
 * and GeolocationApi to PlayerRepository.
 */
package stubs.tvapi

import androidx.test.core.app.ApplicationProvider
import api.GeolocationApi
import app.config.AppPreferencesImpl
import app.network.gson.GsonConverterFactory
import app.player.api.PlayerApi
import app.player.api.PlayerRepository
import com.google.gson.JsonParser
import config.AppConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

/** Signs the stand-in's test viewer in (ticket, SSO token, session) and returns a Retrofit that sends the session token. */
fun signedInRetrofit(base: String): Retrofit {
    val http = OkHttpClient()
    // Posts JSON and parses the reply as an object. use closes the response, and a missing body or
    // a non-object reply throws.
    fun post(url: String, body: String) = http.newCall(
        Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    val ticket = post("${base}auth/login", """{"provisionData":""}""").get("ticket").asString
    val sso = post("${base}auth/login", """{"ticket":"$ticket","answers":{"username":"viewer@example.com","password":"secret123"}}""")
        .get("ssoToken").asString
    // The interceptor sends the session token, not the SSO token.
    val token = post("${base}session", """{"ssoToken":"$sso","deviceSerial":"test-device"}""").get("token").asString
    return Retrofit.Builder().baseUrl(base)
        .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
        .addConverterFactory(GsonConverterFactory.createDefault()).build()
}

/** The player repository the app builds, against the stand-in through [signedInRetrofit]. */
fun signedInPlayerRepository(base: String): PlayerRepository {
    val retrofit = signedInRetrofit(base)
    return PlayerRepository(
        retrofit.create(PlayerApi::class.java),
        AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig()),
        retrofit.create(GeolocationApi::class.java)
    )
}
