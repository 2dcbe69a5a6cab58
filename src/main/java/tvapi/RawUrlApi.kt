/*
 * Fetches whatever URL the caller passes and parses the reply as a Gson JsonObject.
 */
package tvapi

import retrofit2.http.GET
import retrofit2.http.Url

import com.google.gson.JsonObject

interface RawUrlApi {
    @GET
    suspend fun fetchJson(@Url url: String): JsonObject
}
