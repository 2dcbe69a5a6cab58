/*
 * Builds OkHttp clients: a general one that checks session expiry through an application
 * interceptor, and an auth one where a single AuthInterceptor serves as both interceptor and
 * authenticator. In both, the user-agent interceptor is added before the logging one at network
 * level, so logging sees each request after the user-agent step. clearClients only resets the
 * three nullable fields to null, and each create call builds a new client.
 */
package app.config

import app.http.AuthInterceptor
import app.http.SessionExpiryInterceptor
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * This class is used to create an okhttp client based on our needs
 *
 */
object ExOkHttpClientProvider {

    private const val TAG = "ExOkHttpClient"

    private var isInDebugMode: Boolean = false
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, made a Long by the L suffix.
     */
    private val SIZE_OF_CACHE = 10 * 1024 * 1024L // 10 MiB

    private var cashedClient: OkHttpClient? = null
    private var notCashedClient: OkHttpClient? = null
    private var cacheInstance: Cache? = null
    @JvmStatic
    fun clearClients() {
        cacheInstance = null
        cashedClient = null
        notCashedClient = null
    }

    /**
     * If timeout isn't passed  a default time out of 120 sec will be set
     */
    @JvmStatic
    fun createClient(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: Interceptor,
        sharedPrefs : AppPreferences,
        timeout: Long = 120
    ): OkHttpClient =

            with(OkHttpClient.Builder()) {
                // Application interceptor, so it runs once per call and before the network
                // interceptors.
                addInterceptor(SessionExpiryInterceptor(sharedPrefs))
                addNetworkInterceptor(userAgentInterceptor)
                addNetworkInterceptor(loggingInterceptor)
                connectTimeout(timeout, TimeUnit.SECONDS)
                readTimeout(timeout, TimeUnit.SECONDS)
                writeTimeout(timeout, TimeUnit.SECONDS)
                build()
            }

    @JvmStatic
    fun createAuthClient(loggingInterceptor: Interceptor, userAgentInterceptor: Interceptor, tokenInterceptor: AuthInterceptor): OkHttpClient {
        // These timeouts are fixed at 120 seconds and cannot be passed in.
        return OkHttpClient.Builder()
            .addInterceptor(tokenInterceptor)
            .authenticator(tokenInterceptor)
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addNetworkInterceptor(userAgentInterceptor)
            .addNetworkInterceptor(loggingInterceptor)
            .build()
    }
}
