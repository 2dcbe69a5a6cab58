/*
 * Retrofit endpoint that fetches geolocation as a raw string body.
 */
package api

import retrofit2.http.GET

interface GeolocationApi {
    @GET("geolocation/v2/")
    suspend fun fetchGeolocation(): String
}
