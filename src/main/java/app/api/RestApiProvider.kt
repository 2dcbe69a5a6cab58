/*
 * Builds Retrofit services for the TV API and its stop-marker API against the same endpoint. Each
 * is created lazily on first request and then reused. Both use one companion Gson converter that
 * can deserialize AuthenticationFunction, RxJava2 call adapters, and an authenticating OkHttp
 * client built from the interceptors and config. clearCache empties the memory cache and the app
 * cache directory but leaves the built services in place.
 */
package app.api

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import android.app.Application
import app.config.DPConfigModel
import app.config.ExOkHttpClientProvider
import app.di2.ConfigProvider
import app.http.UserAgentInterceptor
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionDeserializer
import app.util2.MemoryCache
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import tvapi.StopMarkerApi
import tvapi.TvApiService
import retrofit2.Retrofit
import app.network.gson.GsonConverterFactory
import java.io.File

class RestApiProvider(
    private val application: Application,
    private val configModel: DPConfigModel,
    private val loggingInterceptor: Interceptor,
    private val userAgentInterceptor: UserAgentInterceptor,
    private val componentProvider: ConfigProvider,
    private val baseUrlHelper: BaseUrlHelper,
    private val endpoint: String
) : ApiProviders {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
     * instance.
     */
    private val restApi: TvApiService by lazy {
        createRestApi()
    }

    private val stopMarkersApi: StopMarkerApi by lazy {
        createStopMarkersApi()
    }

    override fun getTvApiRestApi(): TvApiService = restApi

    override fun getTvApiStopMarkersRestApi(): StopMarkerApi = stopMarkersApi

    override fun clearCache() {
        MemoryCache.clear()
        // listFiles returns null when the directory cannot be listed, and then nothing is deleted;
        // only direct entries of cacheDir are touched.
        val files: Array<File>? = application.cacheDir.listFiles()
        if (files != null) {
            for (file: File in files) {
                file.delete()
            }
        }
    }

    /**
     * componentProvider.config is read here only once, so config changes after the first call do
     * not reach this client.
     */
    private fun createRestApi(): TvApiService {
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(GSON_CONVERTER)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                ExOkHttpClientProvider.createAuthClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    componentProvider.config
                )
            )
            .build()
            .create(TvApiService::class.java)
    }

    private fun createStopMarkersApi(): StopMarkerApi {
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(GSON_CONVERTER)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                ExOkHttpClientProvider.createAuthClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    componentProvider.config
                )
            )
            .build()
            .create(StopMarkerApi::class.java)
    }

    companion object {
        /**
         * Built once per process and also handed to TranslationApiProvider through
         * getGsonConverter.
         */
        private val GSON_CONVERTER: GsonConverterFactory = GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(
                AuthenticationFunction::class.java, AuthenticationFunctionDeserializer()
            ).create()
        )

        @JvmStatic
        fun getGsonConverter(): GsonConverterFactory = GSON_CONVERTER
    }
}
