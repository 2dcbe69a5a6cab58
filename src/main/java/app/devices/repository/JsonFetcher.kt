/*
 * Contract for a suspending fetch of a JSON object by URL, wrapped in Result.
 */
package app.devices.repository

import com.google.gson.JsonObject

interface JsonFetcher {
    suspend fun fetchJson(url: String): app.norvator.tv.norvator.model.tvapi.Result<JsonObject>
}
