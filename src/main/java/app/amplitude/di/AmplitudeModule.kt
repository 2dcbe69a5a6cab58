/*
 * Builds the analytics networking objects by hand: an OkHttp client, a Retrofit TvApiService aimed
 * at a configurable endpoint, an ErrorResponseLogger, and an AmplitudeEventTracker returned as a
 * SessionInitializer. The methods never call each other, so the caller wires them by passing the
 * client into provideAmplitudeApi and its result into provideAmplitudeRepository.
 */
package app.amplitude.di

import app.amplitude.TvApiService
import app.amplitude.SessionInitializer
import app.amplitude.SessionRepository
import app.amplitude.impl.AmplitudeEventTracker
import app.amplitude.logging.ErrorResponseLogger
import app.config.AppPreferences
import app.norvator.tv.norvator.model.account.UserDataProvider
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state, so every provide call builds a new instance.
 */
class AmplitudeModule {

    fun provideAmplitudeApi(client: OkHttpClient, preferences: AppPreferences): TvApiService {
        // Retrofit requires the base URL to end with a slash; the relative paths in TvApiService
        // resolve against it.
        val retrofit = Retrofit.Builder()
            .baseUrl(preferences.analyticsEndpoint.orEmpty().ifBlank { null } ?: "https://api2.amplitude.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        return retrofit.create(TvApiService::class.java)
    }

    fun provideAmplitudeRepository(
        userDataProvider: UserDataProvider,
        amplitudeApi: TvApiService,
        amplitudeDataProvider: SessionRepository,
        errorResponseLogger: ErrorResponseLogger
    ): SessionInitializer {
        return AmplitudeEventTracker(
            userDataProvider = userDataProvider,
            api = amplitudeApi,
            coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
            amplitudeDataProvider = amplitudeDataProvider,
            errorResponseLogger = errorResponseLogger
        )
    }

    fun provideHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor())
                .build()
    }

    fun provideErrorResponseLogger(gson: Gson): ErrorResponseLogger {
        return ErrorResponseLogger(gson)
    }
}
