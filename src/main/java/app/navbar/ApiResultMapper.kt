/*
 * Turns suspending API calls into Result values: safeCall wraps a returned value in SuccessResult
 * and sends thrown exceptions to Throwable.toErrorResult, which sorts them by type. HTTP failures
 * read their error body in errorResult, map it through Gson and ErrorMapper, and store any SSO
 * token. Error bodies that Gson maps to null are instead walked for keys, which are reported to
 * analytics. The preferences and the analytics factory are shared state set through setSharedPrefs
 * and setAnalytics, and until then token saves and key reports are skipped.
 */
package app.navbar

import app.config.AppPreferences
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.HttpCallFailureException
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.NoNetworkException
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ServerUnreachableException
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.tracking.EventTracker
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

object ApiResultMapper {

    private const val SSO_TOKEN = "ssoToken"

    private object NoAnalyticsFactory : () -> EventTracker? {
        override fun invoke(): EventTracker? {
            return null
        }
    }

    /**
     * Null until setSharedPrefs is called; every token save goes through ?. and is dropped while
     * it stays null.
     */
    private var sharedPrefs: AppPreferences? = null

    // To report used keys in the response body
    private var analytics: (() -> EventTracker?) = NoAnalyticsFactory

    /**
     * body.string() reads the stream, so the body is consumed here. A parsed GenericErrorResponse
     * becomes a NorvatorErrorResult, saving any SSO token first. A null parse reports the body's
     * keys and wraps the original throwable in HttpCallFailureException. Malformed JSON returns
     * the JsonSyntaxException itself rather than the HTTP cause.
     */
    private fun <T> errorResult(throwable: Throwable, body: ResponseBody?): Result<T> {
        if (body != null) {
            val stringBody = body.string()
            try {
                val response = Gson().fromJson(stringBody, GenericErrorResponse::class.java)
                if (response != null) {
                    val error = ErrorMapper.map(response)
                    error.ssoToken?.let { token ->
                        sharedPrefs?.saveSsoToken(token, now)
                    }
                    return NorvatorErrorResult(error)
                } else {
                    collectBodyKeys(stringBody)
                    return ErrorResult(HttpCallFailureException(throwable))
                }
            } catch (jsonSyntaxException: JsonSyntaxException) {
                return ErrorResult(jsonSyntaxException)
            }
        }

        return ErrorResult(HttpCallFailureException(throwable))
    }

    /**
     * Only text that starts with { or [ after trimming is parsed, and anything else reports
     * nothing. Any exception during parsing or reporting is printed and swallowed, so key
     * collection never changes the error result.
     */
    private fun collectBodyKeys(bodyString: String) {
        try {
            val keys = mutableListOf<String>()
            val bodyWithoutSpaces = bodyString.trim()
            var jso: Any? = null
            if (bodyWithoutSpaces.startsWith("{")) {
                jso = JSONObject(bodyWithoutSpaces)
            } else if (bodyWithoutSpaces.startsWith("[")) {
                jso = JSONArray(bodyWithoutSpaces)
            }

            if (jso != null) {
                collectJsonKeys(keys, jso)
                analytics()?.eventSentKeys(keys)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first walk that appends keys in visit order, keeping duplicates, and primitives end
     * the recursion; for {"a":{"b":1},"c":[{"d":2}]} the list becomes [a, b, c, d].
     */
    private fun collectJsonKeys(keys: MutableList<String>, jso: Any) {
        if (jso is JSONObject) {
            val keysIterator: Iterator<String> = jso.keys()
            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                keys.add(key)
                // Any key containing ssoToken, such as ssoTokenExpiry, triggers a save, but the
                // value saved is the one under the exact ssoToken key of the same object, saved
                // again for each matching key.
                if (key.contains(SSO_TOKEN) && jso.has(SSO_TOKEN)) {
                    sharedPrefs?.saveSsoToken(jso.getString(SSO_TOKEN), now)
                }
                val jsoInner = jso[key]
                collectJsonKeys(keys, jsoInner)
            }
        } else if (jso is JSONArray) {
            for (i in 0 until jso.length()) {
                val jsoInner = jso.get(i)
                collectJsonKeys(keys, jsoInner)
            }
        }
    }

    /**
     * An HttpException goes through errorResult with its error body, which may be null; throwables
     * matching no branch are wrapped unchanged.
     */
    fun <T> Throwable.toErrorResult(): Result<T> =
        when (this) {
            is SocketTimeoutException -> ErrorResult(NoNetworkException(this))
            is UnknownHostException -> ErrorResult(ServerUnreachableException(this))
            is HttpException -> errorResult(this, response()?.errorBody())
            is JsonParseException -> ErrorResult(JsonParsingException(this))
            else -> ErrorResult(this)
        }

    fun <T> T.toSuccessResult(): Result<T> = SuccessResult(this)

    /**
     * Java-facing aliases. The JvmName annotations keep these plain functions from clashing with
     * the extension functions of the same name, whose receivers compile to the same first
     * parameter.
     */
    val instance get() = this
    @JvmField val Instance = this
    @JvmName("toErrorResultOf") fun <T> toErrorResult(e: Throwable): Result<T> = e.toErrorResult()
    fun <T> error(e: Throwable): Result<T> = e.toErrorResult()
    fun <T> failure(e: Throwable): Result<T> = e.toErrorResult()
    @JvmName("toSuccessResultOf") fun <T> toSuccessResult(data: T): Result<T> = SuccessResult(data)
    fun <T> success(data: T): Result<T> = SuccessResult(data)
    fun <T> toResult(data: T): Result<T> = SuccessResult(data)
    suspend fun <T> safeApiCall(apiCall: suspend () -> T): Result<T> = safeCall(apiCall = apiCall)
    suspend fun <T> safeCallOn(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): Result<T> =
        safeCall(dispatcher, apiCall)

    suspend fun <T> safeCall(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        apiCall: suspend () -> T
    ): Result<T> {
        // Exceptions thrown by apiCall, other than cancellation, are turned into an ErrorResult,
        // and it runs on IO unless another dispatcher is given.
        return withContext(dispatcher) {
            try {
                apiCall().toSuccessResult()
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                t.toErrorResult()
            }
        }
    }

    fun setAnalytics(analytics: () -> EventTracker?){
        this.analytics = analytics
    }

    fun setSharedPrefs(sharedPrefs:AppPreferences?){
        this.sharedPrefs = sharedPrefs
    }

    /**
     * The message joins the response and the HTTP message on two lines, and the HttpException is
     * kept as the cause.
     */
    fun HttpException.toException(): Exception {
        return Exception("${response()}\n${message()}", this)
    }
}
