/*
 * Builds the player's Retrofit API over an authenticated OkHttp client that carries the logging,
 * user-agent and token interceptors, using the Gson converter from RestApiProvider. It then wraps
 * that API, the preferences and the geolocation API in a PlayerRepository.
 */
package app.player.di

import api.GeolocationApi
import app.api.RestApiProvider
import app.config.AppPreferences
import app.config.ExOkHttpClientProvider
import app.http.AuthInterceptor
import app.http.UserAgentInterceptor
import app.player.api.PlayerApi
import app.player.api.PlayerRepository
import okhttp3.Interceptor
import retrofit2.Retrofit

class TvApiModule {

    /**
     * Unlike NetworkApiModule, only one converter is registered and no timeout is passed. Every
     * response type therefore goes through RestApiProvider's converter, and the timeouts are
     * whatever createAuthClient sets.
     */
    fun createPlayerApi(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: AuthInterceptor,
        tvapiBaseUrl: String
    ): PlayerApi =
        Retrofit.Builder()
            .baseUrl(tvapiBaseUrl)
            .addConverterFactory(RestApiProvider.getGsonConverter())
            .client(
                ExOkHttpClientProvider.createAuthClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    tokenInterceptor
                )
            )
            .build()
            .create(PlayerApi::class.java)

    /**
     * The GeolocationApi is handed over as the repository's roaming-check API.
     */
    fun createPlayerRepository(
        playerApi: PlayerApi,
        sharedPrefs: AppPreferences,
        roamingCheckApi: GeolocationApi
    ) =
        PlayerRepository(
            playerApi,
            sharedPrefs,
            roamingCheckApi
        )

}
