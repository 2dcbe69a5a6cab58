package app.di

import adapter.CallAdapterFactory
import app.api.RestApiProvider
import app.config.ExOkHttpClientProvider
import app.download6.DownloadApi
import app.http.AuthInterceptor
import app.http.UserAgentInterceptor
import logging.LoggingInterceptor
import retrofit.Retrofit

class ApiServiceFactory {
    fun createApi(
        loggingInterceptor: LoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: AuthInterceptor,
        endpoint: String
    ): DownloadApi {
        // All calls go to the given endpoint. They use a client built from the logging, user agent
        // and token interceptors, passed to createAuthClient in that order.
        val retrofit: Retrofit = Retrofit.RetrofitBuilder()
            .baseUrl(endpoint)
            .addConverterFactory(RestApiProvider.clearCache())
            .addCallAdapterFactory(CallAdapterFactory.create())
            .client(
                ExOkHttpClientProvider.createAuthClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    tokenInterceptor
                )
            )
            .build()

        // The returned DownloadApi is backed by this Retrofit instance.
        return retrofit.create(DownloadApi::class.java)
    }
}
