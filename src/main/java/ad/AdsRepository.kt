/*
 * Requests display ads from the configured API and reports ad tracker URLs, both over OkHttp.
 * fetchAds checks the ads preference and builds the display URL from stored user and device data.
 * It runs the call on the IO dispatcher and maps a parsed AdsDataResponse through AdsDataMapper.
 * getAdsResult turns OkHttp's callback into a CompletableDeferred, so the coroutine suspends until
 * the response has been parsed into a Result. sendTrackers sends a GET to each tracker URL in
 * turn, printing and skipping any that throws.
 */
package ad

import android.net.Uri
import app.api.DeviceInfo2
import app.config.AppPreferences
import app.norvator.tv.norvator.model.avod.AdsDataResponse
import app.norvator.tv.norvator.model.avod.AvodData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.navbar.ApiResultMapper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.extensions.parseAuthResponse
import java.io.IOException
import kotlin.reflect.KClass

class AdsRepository(
    private val okHttpClient: OkHttpClient, private val sharedPrefs: AppPreferences, private val requestsHelper: DeviceInfo2,
    private val gson: Gson,
) {



    companion object {
        private const val ANONYMOUS = "anonymous"
        private const val BILLBOARD ="billboard"
        private const val SUBSCRIBER_ID = "sid"
        private const val USER_TYPE = "ut"
        private const val DEVICE_TYPE = "dt"
        private const val DEVICE_ID = "did"
        private const val PLACEMENT_NAME = "plc"
        private const val CONTEXT = "ctx"
        private const val FULLSCREEN="fullscreen"
        private const val BUST="b"
        private const val HALFPAGE="halfpage"


        private const val TESTING_URL="https://dev.ads-client-api.example/v2.2/ads/display" +
                "?subscriber_id=sub2&device_type=5&device_id=dev2&placement_name=$FULLSCREEN&context=Sport"



    }

    /**
     * The placement and context sent with every display request are fixed values.
     */
    private fun getContextName() = "discovery"

    private fun getPlacementName() : String  = FULLSCREEN

    /**
     * Returns null when no API base URL is stored, and fetchAds then returns null without any
     * request. Otherwise it builds the base URL plus /ads/display with the query parameters sid,
     * an optional ut, dt, did, plc, ctx and b.
     */
    private fun buildDisplayUrl() : String? {
        val apiUrl = sharedPrefs.apiBaseUrl() ?: return null
        // Logged-in users are identified by their GUID, falling back to the user name, and
        // everyone else is sent as anonymous.
        val userId= if (sharedPrefs.isLoggedIn()) sharedPrefs.userGUID ?:sharedPrefs.userName else ANONYMOUS
        val builder = Uri.parse(apiUrl)
                    .buildUpon().appendPath("ads").appendPath("display")
                    .appendQueryParameter(SUBSCRIBER_ID,userId)
                    // The chain is split here so that the user type parameter is added only when
                    // an entitlements user type is stored.
                    sharedPrefs.entitlementsUserType?.let {  builder.appendQueryParameter(USER_TYPE, it) }
                    // The b parameter is set from now.toString(), so the URL changes whenever now
                    // changes.
                    builder.appendQueryParameter(DEVICE_TYPE,requestsHelper.getPlatformCode(false))
                    .appendQueryParameter(DEVICE_ID,requestsHelper.deviceId)
                    .appendQueryParameter(PLACEMENT_NAME,getPlacementName())
                    .appendQueryParameter(CONTEXT,getContextName())
                    .appendQueryParameter(BUST,now.toString())
        return  builder.build().toString()
    }

    /**
     * Returns null when ads are disabled, when no display URL can be built, or when the Result
     * carries no data, and otherwise returns the mapped AvodData.
     */
    suspend fun fetchAds() : AvodData? = withContext(Dispatchers.IO) {
        // The ads preference is checked before any URL building or network work.
        if (!sharedPrefs.isAdsEnabled()) return@withContext null
        val urlA = buildDisplayUrl() ?: return@withContext null
        val apiCall = okHttpClient.newCall(Request.Builder().url(urlA).get().build())
        apiCall.getAdsResult().data?.let { AdsDataMapper.map(it) }
    }


    /**
     * Tracker URLs are requested one after another in list order. Exceptions from execute are
     * caught inside the loop and never reach safeApiCall, so one failing URL does not stop the
     * rest.
     */
    suspend fun sendTrackers(trackUrl:List<String>): Result<Unit> =
        ApiResultMapper.safeApiCall {
            trackUrl.forEach { url ->
                try {
                    adsTackerNetworkCall(url).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A null on failure makes ?.close() skip, while on success close releases the
                    // response, whose body is never read.
                    null
                }?.close()
            }
        }




    /**
     * Suspends until one of the two callbacks completes the deferred, so each call produces a
     * single Result.
     */
    private suspend fun Call.getAdsResult(): Result<AdsDataResponse> = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<Result<AdsDataResponse>>()
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // Empty objects in the body are read as empty arrays
                val body = response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                // peekBody(Long.MAX_VALUE) buffers the whole body before use closes the response,
                // so the string stays readable afterwards.
                val result: Result<AdsDataResponse> = if (body == null) {
                    ApiResultMapper.error(IllegalStateException("Null response from " + call.request().url))
                } else {
                    try {
                        val kClass: KClass<*> = AdsDataResponse::class
                        val value: Any? = when (kClass) {
                            Int::class -> body.toInt()
                            Long::class -> body.toLong()
                            Boolean::class -> body.toBoolean()
                            String::class -> body
                            JSONObject::class -> JSONObject(body)
                            XmlAuthResponse::class -> body.parseAuthResponse()
                            Uri::class -> Uri.parse(body)
                            else -> {
                                // Client errors may carry an error description instead of the data
                                val errorResponse = if (response.code in 400..499) {
                                    gson.fromJson(body, GenericErrorResponse::class.java)
                                } else {
                                    null
                                }
                                // A 4xx body is parsed as GenericErrorResponse first. It becomes a
                                // NorvatorErrorResult only when its errorLevel parses to a level
                                // whose isError is true. Otherwise the same body is parsed again
                                // as AdsDataResponse, so a 404 whose level is not an error still
                                // yields ads data.
                                if (errorResponse != null) {
                                    val level = ErrorLevel.parse(errorResponse.errorLevel)
                                    if (level != null && level.isError) {
                                        NorvatorErrorResult<AdsDataResponse>(ErrorMapper.map(errorResponse))
                                    } else {
                                        gson.fromJson(body, AdsDataResponse::class.java)
                                    }
                                } else {
                                    gson.fromJson(body, AdsDataResponse::class.java)
                                }
                            }
                        }
                        // An error value is already a Result and passes through unchanged, while
                        // any other value, including a parsed AdsDataResponse, is wrapped by
                        // ApiResultMapper.success.
                        @Suppress("UNCHECKED_CAST")
                        (value as? Result<AdsDataResponse>)
                            ?: ApiResultMapper.success(value) as Result<AdsDataResponse>
                    } catch (e: Exception) {
                        // Parse failures such as malformed JSON become an error Result instead of
                        // escaping the callback, so the deferred is still completed.
                        e.printStackTrace()
                        ApiResultMapper.error(e)
                    }
                }
                deferred.complete(result)
            }

            override fun onFailure(call: Call, e: IOException) {
                // Network failures complete the deferred with an error, so the awaiting coroutine
                // resumes rather than hanging.
                deferred.complete(ApiResultMapper.error(e))
            }
        })
        deferred.await()
    }


    /**
     * Builds a plain GET call for one tracker URL, which sendTrackers runs synchronously.
     */
    private fun adsTackerNetworkCall(url: String) = okHttpClient.newCall(
        Request.Builder()
            .url(url)
            .get()
            .build()
    )



}
