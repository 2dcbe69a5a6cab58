/*
 * Runs a single sign-on login in three steps that share one piece of state, randomString.
 * buildOrangeLoginUrl stores a fresh random state and puts it into the provisioned OrangeLogin
 * URL. handleRedirect then checks each redirect URL for a code whose state matches, and emits the
 * re-encoded code on codeEvent. requestLogin posts that code with device info to the provisioned
 * endpoint and turns the OkHttp callback into a Result. buildOrangeLoginUrl must run before
 * redirects are checked, because handleRedirect compares against whatever state was stored last or
 * left by resetState.
 */
package app.login

import android.net.Uri
import android.net.UrlQuerySanitizer
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.member.icons.BaseViewModel
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.login.oro.OroSSOLoginRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.SecureRandom
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class SsoLoginViewModel(
    private val okHttpClient: OkHttpClient,
    private val provisionRepository: ConsentManager,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val gson: Gson,
) : BaseViewModel() {

    companion object {
        /**
         * These query parameter names are read from both the login URL and the redirect URL; CODE
         * also builds the "?code=" pre-check in extractEncodedCode.
         */
        private const val CODE = "code"
        private const val STATE = "state"
    }

    /**
     * State of the login attempt in progress: buildOrangeLoginUrl writes it, extractEncodedCode
     * compares against it, and resetState clears it.
     */
    private var randomString = ""

    fun resetState() {
        randomString = ""
    }

    /**
     * Draws 20 random bytes and encodes them as URL-safe Base64 without padding or line breaks, so
     * 160 bits become a 27-character string that can sit in a query parameter unescaped.
     */
    fun generateState(): String {
        val secureRandom = SecureRandom()
        val bytes = ByteArray(20)
        secureRandom.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Check generated state (random string) in the auth response url is the same as the one we set
     * in the current device and extract the code from it.
     */
    private fun extractEncodedCode(url: String): String? {
        // Only URLs whose first query parameter is code get past this check; for example
        // "...?state=x&code=y" is rejected here.
        if (!url.contains("?$CODE=")) return null

        val uri = Uri.parse(url)
        // An absent state, or one that differs from the stored value, makes the whole redirect be
        // ignored.
        if (randomString != uri.getQueryParameter(STATE)) return null

        try {
            val code = uri.getQueryParameter(CODE)
            Log.d("SSO check", "Code found")
            // The code that getQueryParameter decoded is percent-encoded again; a code parameter
            // with no value yields null.
            return code?.let { URLEncoder.encode(code, "UTF-8") }

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return null
    }

    suspend fun buildOrangeLoginUrl(): String? {
        // The state is replaced before the provision lookup, so redirects built from any earlier
        // URL stop matching even when this method returns null.
        randomString = generateState()
        val authenticationFunction =
            provisionRepository.fetchProvision()?.getAuthenticationFunctions()?.get(AuthenticationFunction.OrangeLogin)

        return authenticationFunction?.url?.let { url ->
            val oldRandomString = UrlQuerySanitizer(url).getValue(STATE)!!
            url.replace(oldRandomString, randomString)
        }
    }

    /**
     * Returns true only when error is the first query parameter; "?a=1&error=x" returns false.
     */
    fun hasError(url: String): Boolean =
        if (TextUtils.isEmpty(url)) false
        else url.contains("?error=")


    /**
     * With no replay or buffer, emit suspends until every current collector has taken the code,
     * and a code emitted while nothing collects is dropped.
     */
    private val _codeEvent = MutableSharedFlow<String>()
    val codeEvent: SharedFlow<String> = _codeEvent

    /**
     * A true result tells the caller the redirect was consumed, although the code reaches
     * codeEvent later, from a coroutine in viewModelScope.
     */
    fun handleRedirect(url: String): Boolean =
        if (TextUtils.isEmpty(url)) {
            false
        } else {
            val code = extractEncodedCode(url)
            if (code != null) {
                viewModelScope.launch {
                    _codeEvent.emit(code)
                }
                true
            } else false
        }


    suspend fun requestLogin(code: String): Result<AuthenticationResponse> {
        // A missing provision, OrangeLogin function or endpoint each ends as an ErrorResult before
        // any network call is made.
        val endpoint = provisionRepository.fetchProvision()
            ?.getAuthenticationFunctions()?.get(AuthenticationFunction.OrangeLogin)
            ?.endpoint
            ?: return ErrorResult(IllegalStateException("OrangeLogin endpoint is unavailable."))

        val orangeRequest = OroSSOLoginRequest(
            deviceInfoProvider.buildDeviceInfo(),
            code,
        )
        // The request body is the Gson JSON of the device info and the code, sent with the default
        // content type.
        val call = okHttpClient.newCall(
            Request.Builder()
                .url(endpoint)
                .post(
                    body = gson.toJson(orangeRequest).toRequestBody(
                        getDefaultContentType(),
                    )
                )
                .build()
        )
        // A CompletableDeferred bridges the OkHttp callback into this coroutine: the deferred is
        // completed on failure, on a body read error, or with the parsed result, and await
        // suspends until then.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Empty JSON objects are replaced by empty arrays before parsing
                    val body = try {
                        // A byte limit of Long.MAX_VALUE copies the whole body before the finally
                        // block closes the response.
                        response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.error(e))
                        return
                    } finally {
                        response.close()
                    }
                    val result: Result<AuthenticationResponse> = if (body == null) {
                        ApiResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            // Parse the body according to the expected response type
                            val kClass: KClass<*> = AuthenticationResponse::class
                            // AuthenticationResponse is none of the listed classes, so only the
                            // else branch runs.
                            val parsed: Any? = when (kClass) {
                                Int::class -> body.toInt()
                                Long::class -> body.toLong()
                                Boolean::class -> body.toBoolean()
                                String::class -> body
                                JSONObject::class -> JSONObject(body)
                                XmlAuthResponse::class -> body.parseAuthResponse()
                                Uri::class -> Uri.parse(body)
                                else -> {
                                    val parser = gson ?: throw IllegalStateException()
                                    // Only 4xx and 5xx bodies are read as an error envelope. The envelope
                                    // becomes an error result only when its level parses and
                                    // counts as an error. Otherwise the body is parsed as a normal
                                    // response.
                                    val errorResponse = if (response.code in 400 until 600) {
                                        parser.fromJson(body, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    // Traced: a 404 whose errorLevel parses to an error level
                                    // gives NorvatorErrorResult; a 500 whose level does not parse
                                    // is parsed as AuthenticationResponse; a 200 is never read as
                                    // an envelope.
                                    if (errorResponse != null) {
                                        val level = ErrorLevel.parse(errorResponse.errorLevel)
                                        if (level != null && level.isError) {
                                            NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            parser.fromJson(body, AuthenticationResponse::class.java)
                                        }
                                    } else {
                                        parser.fromJson(body, AuthenticationResponse::class.java)
                                    }
                                }
                            }
                            (parsed as? Result<AuthenticationResponse>)
                                ?: ApiResultMapper.success(parsed) as Result<AuthenticationResponse>
                        } catch (e: Exception) {
                            // Any parse failure, such as a Gson syntax error, becomes an error
                            // result, so the deferred is still completed.
                            e.printStackTrace()
                            ApiResultMapper.error(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures such as timeouts or unreachable hosts arrive here instead
                    // of in onResponse.
                    deferred.complete(ApiResultMapper.error(e))
                }
            })
            deferred.await()
        }
    }
}
