/*
 * Loads and updates settings through the TV API, keeping the last JSON the server returned in an
 * expiring in-memory cache. Reads check the cache before calling the API, and both fetching and
 * posting store the server's reply. A successful update is therefore what the next read sees until
 * the timeout passes. Gson converts between Settings and JSON.
 */
package settings

import app.api.ApiProviders
import app.config.AppPreferences
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Settings
import app.norvator.tv.norvator.model.tvapi.getData
import com.google.gson.Gson
import com.google.gson.JsonObject

class SettingsRepository(
        private val sharedPrefs: AppPreferences,
        private val webRequest: ApiProviders,
        private val gson: Gson
) {


    private var cache = Expirable<JsonObject>()

    private fun cacheSettingsJson(json: JsonObject): JsonObject {
        // Lifetime comes from cacheTimeout; every successful fetch or post restarts it.
        cache = json.expireIn(sharedPrefs.cacheTimeout())
        return json
    }

    private fun toJsonObject(settings: Settings): JsonObject {
        return gson.toJsonTree(settings).asJsonObject
    }

    private fun fromJsonObject(json: JsonObject): Settings {
        return gson.fromJson(json, Settings::class.java)
    }

    suspend fun getSettings(): Settings? =
            fetchSettingsJson()?.let {
                fromJsonObject(it)
            }

    /**
     * Returns settings from local cache if fresh or fetches them from remote api
     */
    suspend fun fetchSettingsJson(): JsonObject? {

        // A fresh cached value skips the network call.
        cache.value?.let {
            return it
        }

        // When getData yields null, the cache is left unchanged and null is returned.
        return ApiResultMapper.safeCall { webRequest.getTvApiRestApi().getSettings() }.getData()?.let {
            cacheSettingsJson(it)
        }
    }


    suspend fun postSettings(json: JsonObject): JsonObject? {
        return ApiResultMapper.safeCall { webRequest.getTvApiRestApi().updateSettings(json) }.getData()?.let {
            cacheSettingsJson(it)
        }
    }

    /**
     * Builds a Settings object, posts its JSON and maps the server's reply back, giving null when
     * the post yields no data.
     */
    suspend fun updateSettings(parentalControlEnabled: Boolean, valleNorAge: Int, languageCode: String? = null) =
            postSettings(toJsonObject(Settings(parentalControlEnabled, valleNorAge, languageCode)))?.let {
                fromJsonObject(it)
            }
}
