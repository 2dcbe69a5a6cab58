/*
 * Builds a Retrofit implementation of DownloadApi that decodes JSON with the shared Gson converter
 * and returns RxJava2 types. Requests go through an OkHttp client assembled from the logging,
 * user-agent and auth interceptors.
 */
package app.di

import app.api.RestApiProvider
import app.config.ExOkHttpClientProvider
import app.download6.DownloadApi
import app.http.AuthInterceptor
import app.http.UserAgentInterceptor
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ApiServiceFactory {
    fun createApi(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: AuthInterceptor,
        endpoint: String
    ): DownloadApi {
        // Retrofit rejects an endpoint that cannot be parsed as a URL, or whose path does not end
        // in "/", by throwing IllegalArgumentException.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(endpoint)
            .addConverterFactory(RestApiProvider.getGsonConverter())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                ExOkHttpClientProvider.createAuthClient(
                    loggingInterceptor,
                    userAgentInterceptor,
                    tokenInterceptor
                )
            )
            .build()

        // Returns a proxy whose calls are checked against DownloadApi's annotations when they are
        // first used.
        return retrofit.create(DownloadApi::class.java)
    }
}
