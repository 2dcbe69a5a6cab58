/*
 * Builds the app's HTTP stack: OkHttp clients with different interceptor chains, a debugging
 * inspector, Retrofit-backed API objects, the session validator and the translation fetchers, plus
 * helpers for the endpoint and the User-Agent string. Most clients share 120-second connect, read
 * and write timeouts. Interceptors added with addInterceptor run as application interceptors in
 * the order added. They run before those added with addNetworkInterceptor, which see each request
 * as it goes to the network. Each factory builds a new instance per call.
 */
package app.network

import android.app.Application
import app.api.RestApiProvider
import app.api.TranslationApiProvider
import app.api.TvApiHolder
import app.auth.SsoAuthInterceptor
import app.config.AppPreferences
import app.config.DPConfigModel
import app.config.ExOkHttpClientProvider.createClient
import com.chimerapps.niddler.core.AndroidNiddler
import com.chimerapps.niddler.interceptor.okhttp.NiddlerOkHttpInterceptor
import app.config2.FeatureConfig
import app.devices.repository.JsonFetcher
import app.devices.repository.TranslationJsonFetcher
import app.http.SuccessFlagInterceptor
import app.http.UserAgentInterceptor
import tvapi.LoginApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class NetworkModule {

    /**
     * Plain client with OkHttp's default settings and no interceptors.
     */
    fun createBaseClient(): OkHttpClient =
        OkHttpClient()

    /**
     * The user-agent interceptor runs before logging, so the logged request already carries the
     * header it adds.
     */
    fun createUserAgentClient(
        userAgentInterceptor: UserAgentInterceptor,
        loggingInterceptor: Interceptor,
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()

    /**
     * Logging as a network interceptor sees the request as actually sent, including headers OkHttp
     * adds itself, and is not invoked for responses served from cache.
     */
    fun createLoggingClient(
        loggingInterceptor: Interceptor,
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addNetworkInterceptor(loggingInterceptor)
            .build()

    fun createNiddlerInterceptor(niddler: AndroidNiddler): Interceptor =
        NiddlerOkHttpInterceptor(niddler, "Default")

    /**
     * The inspector is attached to the application inside also, so callers get an instance that is
     * already attached.
     */
    fun createNiddler(application: Application): AndroidNiddler =
        (AndroidNiddler.Builder()
            .setPort(0)
            .setNiddlerInformation(AndroidNiddler.fromApplication(application))
            .setMaxStackTraceSize(96)
            .build() as AndroidNiddler).also {
            it.attachToApplication(application)
        }

    fun createDeepLinkClient(
        loggingInterceptor: Interceptor,
        deepLinkInterceptor: Interceptor,
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(deepLinkInterceptor)
            .addNetworkInterceptor(loggingInterceptor)
            .build()

    /**
     * Returns an unbuilt builder with no timeouts set, so OkHttp's defaults apply unless timeouts
     * are set before build.
     */
    fun createClientBuilder(
        loggingInterceptor: Interceptor,
        deepLinkInterceptor: Interceptor,
    ): OkHttpClient.Builder = OkHttpClient.Builder()
        .addInterceptor(deepLinkInterceptor)
        .addNetworkInterceptor(loggingInterceptor)

    /**
     * Order matters: the SSO interceptor runs first, then the user-agent one, and logging last, so
     * logging sees the request after both have changed it.
     */
    fun createAuthenticatedClient(
        loggingInterceptor: Interceptor,
        ssoAuthenticator: SsoAuthInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(ssoAuthenticator)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so endpoint must end with
     * '/'. The RxJava2 adapter lets LoginApi methods return Rx types, and the client comes from
     * the shared provider built with the stored preferences.
     */
    fun createTvapiService(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        sharedPrefs: AppPreferences,
        endpoint: String,
    ): LoginApi =
        Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(RestApiProvider.getGsonConverter())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createClient(loggingInterceptor, userAgentInterceptor, sharedPrefs))
            .build()
            .create(LoginApi::class.java)

    /**
     * The success-flag interceptor is a network interceptor, so it runs after the user-agent and
     * logging interceptors, once per network attempt.
     */
    fun createSessionValidator(
        tokenValidatorInterceptor: SuccessFlagInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        loggingInterceptor: Interceptor,
        baseUrl: String,
    ): TvapiSessionValidator = TvapiSessionValidator(
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addNetworkInterceptor(tokenValidatorInterceptor)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(loggingInterceptor)
            .build(),
        baseUrl,
    )

    /**
     * Creates a new provider from the same inputs; it is not tied to the LoginApi built above.
     */
    fun createTranslationRequest(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        sharedPrefs: AppPreferences,
        endpoint: String,
    ): TvApiHolder =
        TranslationApiProvider(
            loggingInterceptor,
            userAgentInterceptor,
            sharedPrefs,
            endpoint
        )

    fun createTranslationRepository(
        translationRequest: TvApiHolder
    ): JsonFetcher =
        TranslationJsonFetcher(translationRequest)

    companion object {
        private const val DEEP_LINK_INTERCEPTOR = "deepLinkInterceptor"
    }

    /**
     * Null and blank stored values both fall back to the flavor endpoint: null becomes an empty
     * string, and blank becomes null for the elvis. Example: a stored "  " returns tvapiEndpoint,
     * while a stored URL is returned as is.
     */
    fun resolveStoredOrFlavorValue(
        sharedPrefs: AppPreferences,
        flavorConstants: FeatureConfig
    ): String = sharedPrefs.getStoredValue().orEmpty().ifBlank { null } ?:flavorConstants.tvapiEndpoint

    /**
     * Gives "Android/<androidVersionName> SgApp/<versionName> (<appsFlyerKey>)", with a single
     * space before each part after the first.
     */
    fun buildUserAgent(dpConfigModel: DPConfigModel, flavorConstants: FeatureConfig): String =
        "Android/" + dpConfigModel.androidVersionName +
                " SgApp/" + dpConfigModel.versionName +
                " (" + flavorConstants.appsFlyerKey + ")"
}
