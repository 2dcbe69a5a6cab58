/*
 * Lazily builds the RawUrlApi Retrofit service exposed as TvApiHolder.tvApi, reusing
 * RestApiProvider's Gson converter with its AuthenticationFunction adapter. Unlike
 * RestApiProvider, it gets its client from ExOkHttpClientProvider.createClient with the
 * preferences instead of the authenticating client.
 */
package app.api

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import app.config.AppPreferences
import app.config.ExOkHttpClientProvider
import app.http.UserAgentInterceptor
import okhttp3.Interceptor
import tvapi.RawUrlApi
import retrofit2.Retrofit

class TranslationApiProvider(
    private val loggingInterceptor: Interceptor,
    private val userAgentInterceptor: UserAgentInterceptor,
    private val sharedPrefs: AppPreferences,
    private val endpoint: String
) : TvApiHolder {

    private val tvApiRestTranslation: RawUrlApi by lazy {
        createTranslationApi()
    }

    override val tvApi: RawUrlApi
        get() = tvApiRestTranslation

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException if the endpoint path does not end
     * in "/", so a bad endpoint fails on first access of tvApi.
     */
    private fun createTranslationApi(): RawUrlApi {
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(RestApiProvider.getGsonConverter())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                ExOkHttpClientProvider.createClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    sharedPrefs
                )
            )
            .build()
            .create(RawUrlApi::class.java)
    }
}
