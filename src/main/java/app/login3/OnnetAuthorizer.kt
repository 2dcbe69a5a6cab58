package app.login3

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import android.net.Uri

import app.config.AppPreferences
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.isA1FakeHeaderEnabled
import app.extensions.isNotNullAndNotEmpty
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.OnnetPartner
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.demo.DemoRequest
import app.norvator.tv.norvator.model.tvapi_login.login.NonceTokenResponse

import com.google.gson.Gson

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Gets an onnet authorization string for a region by calling its partner URLs in order. For URLs
 * that need one, it fetches a nonce first.
 */
class OnnetAuthorizer(
    private val sharedPrefs: AppPreferences,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val provisionRepository: ConsentManager,
    private val authOkHttpClient: OkHttpClient,
    private val okHttpClientBuilder: OkHttpClient.Builder,
    private val gson: Gson
) {

    companion object {
        /**
         * Partner URLs that contain this token need a nonce, and every occurrence of the token is
         * replaced with the fetched value.
         */
        private const val NONCE_PLACEHOLDER: String = "[NONCE]"
    }

    /**
     * Returns null when the provision, the nonce function or its endpoint is missing, or when the
     * request ends in an error result.
     */
    private suspend fun fetchNonceToken(sessionProperties: SessionProperties?): String? {

        val provision = provisionRepository.fetchProvision() ?: return null
        val authFunctions = provision.getAuthenticationFunctions() ?: return null
        val nonceAuthFunction = authFunctions[AuthenticationFunction.Nonce] ?: return null
        val functionEndPoint = nonceAuthFunction.endpoint ?: return null
        val devInfo = deviceInfoProvider.buildDeviceInfo()
        val requestParams = DemoRequest(sessionProperties?.provisionData, devInfo)

        val nonceCall = authOkHttpClient.newCall(
            Request.Builder().url(functionEndPoint)
                .post(gson.toJson(requestParams).toRequestBody(getDefaultContentType()))
                .build()
        )

        // Bridges the OkHttp callback into the coroutine. The deferred is completed on the
        // callback thread and awaited here.
        val result: Result<NonceTokenResponse> = withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<NonceTokenResponse>>()
            nonceCall.enqueue(object : Callback {
                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call, response: Response) {
                    // The body is peeked; empty JSON objects are read as empty arrays
                    val json: String? = try {
                        response.peekBody(Long.MAX_VALUE).string().replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                        return
                    } finally {
                        response.close()
                    }
                    val parsed: Result<NonceTokenResponse> = if (json == null) {
                        ApiResultMapper.instance.toErrorResult(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            val kClass: KClass<*> = NonceTokenResponse::class
                            // kClass is fixed to NonceTokenResponse, so only the else branch runs
                            // here.
                            val value: Any? = when (kClass) {
                                Int::class -> json.toInt()
                                Long::class -> json.toLong()
                                Boolean::class -> json.toBoolean()
                                String::class -> json
                                JSONObject::class -> JSONObject(json)
                                XmlAuthResponse::class -> json.parseAuthResponse()
                                Uri::class -> Uri.parse(json)
                                else -> {
                                    // Only 4xx bodies are read as a generic error. They become an
                                    // error result only when their level parses as an error;
                                    // otherwise the body is parsed as the nonce response.
                                    val errorResponse = if (response.code in 400..499) {
                                        gson.fromJson(json, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null && ErrorLevel.parse(errorResponse.errorLevel)?.isError == true) {
                                        NorvatorErrorResult<NonceTokenResponse>(ErrorMapper.map(errorResponse))
                                    } else {
                                        gson.fromJson(json, NonceTokenResponse::class.java)
                                    }
                                }
                            }
                            (value as? Result<NonceTokenResponse>)
                                ?: ApiResultMapper.instance.toSuccessResult(value) as Result<NonceTokenResponse>
                        } catch (e: Exception) {
                            // Parsing failures become an error result, so the deferred is still
                            // completed and the await below does not wait forever.
                            e.printStackTrace()
                            ApiResultMapper.instance.toErrorResult(e)
                        }
                    }
                    deferred.complete(parsed)
                }

                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                }
            })
            deferred.await()
        }

        return result.getData()?.nonceToken
    }

    /**
     * Returns "aid:key" built from the partner body. For example, aid "12" and body "abc" give
     * "12:abc". Returns null when there is no URL, or when the body is blank or an error.
     */
    private suspend fun fetchPartnerAuthorization(partner: OnnetPartner, nonceToken: String?, isA1FakeHeaderEnabled: Boolean): String? {
        var urlString = partner.partnerUrl

        if (urlString == null) {
            return null
        }

        // With a null nonce any placeholder stays in the URL. The caller only passes null when the
        // URL has no placeholder.
        if (nonceToken != null) {
            urlString = urlString.replace(NONCE_PLACEHOLDER, nonceToken)
        }

        if (urlString == null) {
            return null
        }

        val requestBuilder = Request.Builder().url(urlString).get()

        // Added only when the provision enables it.
        if (isA1FakeHeaderEnabled) {
            requestBuilder.header("X-ASMP-FAKE-RST", "RADIUS:MSISDN=4300000000000,autologonAllowed=true,ipBasedSessionsAllowed=false")
        }

        // The partner's timeout is used for connect, read and write alike.
        val partnerCall = okHttpClientBuilder
            .connectTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .readTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .writeTimeout(partner.timeoutInSeconds, TimeUnit.SECONDS)
            .build().newCall(requestBuilder.build())

        val result: Result<String> = withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<String>>()
            partnerCall.enqueue(object : Callback {
                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call, response: Response) {
                    // The body is peeked; empty JSON objects are read as empty arrays
                    val json: String? = try {
                        response.peekBody(Long.MAX_VALUE).string().replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                        return
                    } finally {
                        response.close()
                    }
                    val parsed: Result<String> = if (json == null) {
                        ApiResultMapper.instance.toErrorResult(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            val kClass: KClass<*> = String::class
                            // kClass is String, so a successful body after the rewrite above is
                            // returned as is and the else branch is not reached.
                            val value: Any? = when (kClass) {
                                Int::class -> json.toInt()
                                Long::class -> json.toLong()
                                Boolean::class -> json.toBoolean()
                                String::class -> if (response.isSuccessful) json else ErrorResult<String>(IllegalStateException("HTTP ${response.code} from ${call.request().url}"))
                                JSONObject::class -> JSONObject(json)
                                XmlAuthResponse::class -> json.parseAuthResponse()
                                Uri::class -> Uri.parse(json)
                                else -> {
                                    val errorResponse = if (response.code in 400..499) {
                                        gson.fromJson(json, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null && ErrorLevel.parse(errorResponse.errorLevel)?.isError == true) {
                                        NorvatorErrorResult<String>(ErrorMapper.map(errorResponse))
                                    } else {
                                        gson.fromJson(json, String::class.java)
                                    }
                                }
                            }
                            (value as? Result<String>)
                                ?: ApiResultMapper.instance.toSuccessResult(value) as Result<String>
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ApiResultMapper.instance.toErrorResult(e)
                        }
                    }
                    deferred.complete(parsed)
                }

                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.instance.toErrorResult(e))
                }
            })
            deferred.await()
        }

        // A blank body counts as no authorization, so the caller moves on to the next partner.
        val authKey = result.getData()?.takeIf { it.isNotBlank() }

        return if (authKey != null) "${partner.aid}:$authKey" else null
    }

    /**
     * Fails when a non-guest session token is present. A guest, or a missing or blank token, may
     * still look up a region.
     */
    suspend fun findRegion(country: String): Result<RegionItem> {
        val sessionToken = sharedPrefs.getSessionToken()

        if (!sessionToken.isNullOrBlank() && !sharedPrefs.isDemoUser) {
            return ErrorResult(IllegalStateException("User is already logged"))
        }

        val provision: Provision = provisionRepository.fetchProvision() ?: return ErrorResult(IllegalStateException("Provision not available"))

        // Picks the first region of the country that has at least one onnet entry. Regions with a
        // null or empty list are skipped.
        val selectedRegionItem =
            provision.system?.regions?.available?.firstOrNull { it.country == country && it.onnetList.isNotNullAndNotEmpty() }
                ?: return ErrorResult(IllegalStateException("Region is not selected"))

        return ApiResultMapper.instance.toSuccessResult(selectedRegionItem)
    }

    suspend fun getOnnetAuthorization(selectedRegion: RegionItem): Result<String> {
        val provision = provisionRepository.fetchProvision()
            ?: return ErrorResult(IllegalStateException("Provision not available"))

        val onnetAuthList = selectedRegion.onnetList ?: return ErrorResult(NullPointerException("Onnet Authorization not available"))

        // Partners are tried in list order and the first non-blank result is returned.
        onnetAuthList.forEach { authorization ->
            val nonceToken = if (authorization.partnerUrl?.contains(NONCE_PLACEHOLDER) == true) {
                fetchNonceToken(provision.session)
            } else {
                null
            }

            // A missing nonce ends the whole lookup with an error instead of trying the next
            // partner.
            if (authorization.partnerUrl?.contains(NONCE_PLACEHOLDER) == true && nonceToken.isNullOrBlank()) {
                return ErrorResult(NullPointerException("Nonce Token not obtain"))
            }

            val isA1FakeHeaderEnabled = provision.isA1FakeHeaderEnabled()
            val onnet = fetchPartnerAuthorization(authorization, nonceToken, isA1FakeHeaderEnabled)
            if (!onnet.isNullOrBlank()) {
                return ApiResultMapper.instance.toSuccessResult(onnet)
            }
        }

        // Also reached when the list is empty or every partner returned nothing.
        return ErrorResult(NullPointerException("Onnet Authorization not available"))
    }

}
