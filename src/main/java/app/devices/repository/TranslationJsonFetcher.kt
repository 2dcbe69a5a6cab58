/*
 * Implements JsonFetcher by passing the URL to the tvApi of the injected TvApiHolder, with the
 * call wrapped in safeCall.
 */
package app.devices.repository

import app.api.TvApiHolder
import app.navbar.ApiResultMapper

import com.google.gson.JsonObject

class TranslationJsonFetcher(
    private val translationRequest: TvApiHolder,
) : JsonFetcher {

    override suspend fun fetchJson(url: String): app.norvator.tv.norvator.model.tvapi.Result<JsonObject> {
        return ApiResultMapper.instance.safeCall {
            translationRequest.tvApi.fetchJson(url)
        }
    }
}
