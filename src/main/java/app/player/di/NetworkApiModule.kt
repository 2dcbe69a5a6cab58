/*
 * Builds Retrofit clients for MsisdnAuthApi and GeolocationApi with identical setup. Each uses an
 * OkHttp client from ExOkHttpClientProvider, given both interceptors, the preferences and
 * GEO_TIMEOUT, followed by a scalars converter and then Gson. The caller passes each base URL, and
 * getBaseUrl reads msisdnBaseUrl from FeatureConfig.
 */
package app.player.di

import api.GeolocationApi
import api.MsisdnAuthApi
import app.config.AppPreferences
import app.config.ExOkHttpClientProvider
import app.config2.FeatureConfig
import app.http.UserAgentInterceptor
import okhttp3.Interceptor
import retrofit2.Retrofit
import app.network.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class NetworkApiModule {

    fun createApi(
        loggingInterceptor: Interceptor,
        baseUrl: String,
        sharedPrefs: AppPreferences,
        userAgentInterceptor: UserAgentInterceptor
    ): MsisdnAuthApi {
        // Retrofit asks converters in the order they were added, so String and primitive bodies go
        // to the scalars converter and everything else falls through to Gson. Reversing the order
        // would let Gson claim String bodies as well. baseUrl throws if the URL's path does not
        // end in a slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                ExOkHttpClientProvider.createClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    sharedPrefs,
                    GEO_TIMEOUT
                )
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.createDefault())
            .build()
            .create(MsisdnAuthApi::class.java)
    }

    fun getBaseUrl(flavorConstants: FeatureConfig) = flavorConstants.msisdnBaseUrl

    fun createGeoApi(
        loggingInterceptor: Interceptor,
        baseUrl: String,
        sharedPrefs: AppPreferences,
        userAgentInterceptor: UserAgentInterceptor
    ): GeolocationApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                ExOkHttpClientProvider.createClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    sharedPrefs,
                    GEO_TIMEOUT
                )
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.createDefault())
            .build()
            .create(GeolocationApi::class.java)
    }

    companion object {
        private const val GEO_TIMEOUT: Long = 1
    }
}
