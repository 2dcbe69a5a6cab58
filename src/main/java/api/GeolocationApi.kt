package api

import F7.f_2

/**
 * The body comes back as a raw String, so the caller does any parsing.
 */
interface GeolocationApi {
    @f_2("geolocation/v2/")
    suspend fun fetchGeolocation(): String
}
