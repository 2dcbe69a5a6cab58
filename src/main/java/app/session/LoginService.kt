/*
 * Sends login-related JSON POST requests and turns each HTTP answer into a Result of
 * AuthenticationResponse. Each suspend call serializes a request object with Gson, enqueues it on
 * OkHttp and suspends on a CompletableDeferred, which its matching nested callback completes
 * exactly once. The three callbacks parse responses the same way. They read a copy of the body and
 * close the response. A 4xx body whose GenericErrorResponse carries an error level becomes an
 * error result, and every other body is parsed as an AuthenticationResponse and wrapped as
 * success. Network failures and parse exceptions come back as error results from ApiResultMapper
 * rather than being thrown to the caller.
 */
package app.session

import app.extensions.parseAuthResponse
import android.net.Uri
import app.norvator.tv.norvator.model.tvapi.Result
import kotlin.reflect.KClass

/**
 * The HTTP client and Gson are passed on to BaseApiClient. deviceInfoProvider supplies the device
 * block of the first login, and sharedPrefs supplies the stored token read there and the session
 * reset in clearSession.
 */
class LoginService(
    okHttpClient: okhttp3.OkHttpClient,
    gson: com.google.gson.Gson,
    private val deviceInfoProvider: app.login4.DeviceInfoProvider,
    private val sharedPrefs: app.config.AppPreferences
) : app.session.BaseApiClient(okHttpClient, gson) {
    /**
     * Posts provisionData, the current device info and the stored token to url. It returns
     * whatever FirstLoginResponseCallback produces, so callers see failures as a Result rather
     * than as exceptions.
     */
    suspend fun firstLogin(
        url: String,
        provisionData: String
    ): Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse> {
        // The stored token is read at call time, so a token saved by an earlier login is sent with
        // this request.
        val json = gson.toJson(
            app.norvator.tv.norvator.model.tvapi_login.login.FirstLoginRequest(
                provisionData,
                deviceInfoProvider.buildDeviceInfo(),
                sharedPrefs.getStoredToken()
            )
        )
        // The JSON string becomes a POST body tagged with the shared default content type, so the
        // server must accept that type for all three requests here.
        val request = okhttp3.Request.Builder()
            .url(url)
            .post(okhttp3.RequestBody.create(
                app.extensions.getDefaultContentType(),
                json
            ))
            .build()
        // newCall only prepares the call; nothing is sent until enqueue below.
        val call = okHttpClient.newCall(request)
        return kotlinx.coroutines.withContext(
            kotlinx.coroutines.Dispatchers.IO
        ) {
            // The deferred links OkHttp's callback thread to this coroutine. The callback must
            // complete it on every path, or await below never returns.
            val job =
                kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>()

            // enqueue returns at once and runs the exchange on OkHttp's own threads, then calls
            // onFailure or onResponse.
            call.enqueue(FirstLoginResponseCallback(job, gson))

            // Suspends until the callback calls complete, then hands back that Result unchanged.
            job.await()
        }
    }

    /**
     * Gson is nullable here. When it is null, any body that needs Gson parsing ends as an error
     * result instead of a success.
     */
    class FirstLoginResponseCallback(
        private val deferred: kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>,
        private val gson: com.google.gson.Gson?
    ) : okhttp3.Callback {
        override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
            // Transport failures such as timeouts or refused connections end the login with an
            // error result. No retry is made.
            deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
        }

        override fun onResponse(
            call: okhttp3.Call,
            response: okhttp3.Response
        ) {
            // If reading the body throws, the deferred gets an error result and the early return
            // skips parsing. The finally block still closes the response.
            val body = try {
                // peekBody copies the whole body into a separate buffer, so the copy stays
                // readable after close. Each empty object text {} is then rewritten as [], for
                // example {"extra":{}} becomes {"extra":[]}, before any parsing.
                response.peekBody(Long.MAX_VALUE)
                    .string()?.replace("{}", "[]")
            } catch (e: Exception) {
                deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
                return
            } finally {
                // Runs on both the success and the failure path, so the connection is released
                // before the slower parsing starts.
                response.close()
            }
            var result: Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>? =
                null
            if (body == null) {
                // The error names the request URL so the failing endpoint shows in logs.
                result = app.navbar.ApiResultMapper.toErrorResult(
                    IllegalStateException(
                        "Null response from " + call.request().url
                    )
                )
            } else {
                try {
                    // Starts as the raw body text and is replaced by the parsed value chosen
                    // below.
                    var any: Any = body
                    val resultClass: KClass<*> =
                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class

                    if (resultClass == Int::class) {
                        any = body.toInt()
                    } else if (resultClass == Long::class) {
                        any = body.toLong()
                    } else if (resultClass == Boolean::class) {
                        any = body.toBoolean()
                    } else if (resultClass == String::class) {
                        any = body
                    } else if (resultClass == org.json.JSONObject::class) {
                        any = org.json.JSONObject(body)
                    } else if (resultClass == app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse::class) {
                        any = body.parseAuthResponse()
                    } else if (resultClass == Uri::class) {
                        any = Uri.parse(body)
                    } else {
                        // A missing Gson throws here, and the catch at the end turns that into an
                        // error result.
                        val gsonParser = gson ?: throw IllegalStateException()

                        val code = response.code

                        // Only 4xx answers are first read as GenericErrorResponse. For example,
                        // code 401 is tried as an error body, while 200 and 500 skip straight to
                        // the plain AuthenticationResponse parse.
                        val errRes =
                            if (code in 400..499) gsonParser.fromJson(
                                body,
                                app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse::class.java
                            )
                            else null

                        any =
                            if (errRes != null) {
                                // The errorLevel text from the error body decides whether a 4xx
                                // answer counts as a failure.
                                val level =
                                    app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel.parse(
                                        errRes.errorLevel
                                    )

                                // An unknown level (parse gives null) or a non-error level keeps
                                // the body as a normal response. For example, a 403 whose level is
                                // not an error still reaches the caller as success, and only an
                                // error level takes the else branch.
                                if (level == null || !level.isError)
                                    gsonParser.fromJson(
                                        body,
                                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                    )
                                else
                                    app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>(
                                        app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper.map(
                                            errRes
                                        )
                                    )
                            } else {
                                // Every non-4xx code lands here, so a 5xx body is also parsed as
                                // an AuthenticationResponse and, if Gson accepts it, returned as
                                // success.
                                gsonParser.fromJson(
                                    body,
                                    app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                )
                            }
                    }

                    // A value that is already a Result is used unchanged, so it is not wrapped a
                    // second time as success.
                    if (any is Result<*>) {
                        result =
                            any as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }

                    if (result == null) {
                        // Anything parsed that is not yet a Result is wrapped by ApiResultMapper
                        // as a success.
                        result = app.navbar.ApiResultMapper.toSuccessResult(any)
                                as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }
                } catch (e: Exception) {
                    // Parse and mapping exceptions are printed and then converted, so malformed
                    // JSON never escapes onto OkHttp's callback thread.
                    e.printStackTrace()

                    result = app.navbar.ApiResultMapper.toErrorResult(e)
                }
            }
            // Every branch above assigns result before this point. Completing the deferred resumes
            // the coroutine waiting in firstLogin.
            deferred.complete(result!!)
        }
    }

    /**
     * Continues a login with the ticket from an earlier step and the user's answers in userInput.
     * Any values in the map go through Gson, so they must be types Gson can serialize.
     */
    suspend fun proceedLogin(
        url: String,
        ticket: String,
        userInput: Map<String, Any>
    ): Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse> {
        // The request carries only the ticket and user input; neither device info nor the stored
        // token is added here.
        val json = gson.toJson(
            app.norvator.tv.norvator.model.tvapi_login.login.ProceedLoginRequest(
                ticket,
                userInput
            )
        )
        val request = okhttp3.Request.Builder()
            .url(url)
            .post(okhttp3.RequestBody.create(
                app.extensions.getDefaultContentType(),
                json
            ))
            .build()
        val call = okHttpClient.newCall(request)

        return kotlinx.coroutines.withContext(
            kotlinx.coroutines.Dispatchers.IO
        ) {
            val job =
                kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>()
            // ProceedLoginResponseCallback parses the answer exactly as the first login does, so
            // the Result types match across both steps.
            call.enqueue(ProceedLoginResponseCallback(job, gson))
            job.await()
        }
    }

    /**
     * Same flow as FirstLoginResponseCallback: copy the body, close the response, separate 4xx
     * error-level bodies, and wrap the rest. A change to one callback is not picked up by the
     * others.
     */
    class ProceedLoginResponseCallback(
        private val deferred: kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>,
        private val gson: com.google.gson.Gson?

    ) : okhttp3.Callback {

        override fun onFailure(
            call: okhttp3.Call,
            e: java.io.IOException
        ) {
            // As in the first login, an IOException completes the wait with an error result
            // instead of throwing.
            deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
        }

        override fun onResponse(
            call: okhttp3.Call,
            response: okhttp3.Response
        ) {
            val body = try {
                // The {} to [] rewrite applies to this response too, before any parsing.
                response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
            } catch (e: Exception) {
                deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
                return
            } finally {
                response.close()
            }

            var result:
                    Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>? =
                null

            if (body == null) {
                result =
                    app.navbar.ApiResultMapper.toErrorResult(
                        IllegalStateException("Null response from ${call.request().url}")
                    )
            } else {
                try {
                    var any: Any = body
                    val resultClass: KClass<*> =
                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class

                    if (resultClass == Int::class) {
                        any = body.toInt()
                    } else if (resultClass == Long::class) {
                        any = body.toLong()
                    } else if (resultClass == Boolean::class) {
                        any = body.toBoolean()
                    } else if (resultClass == String::class) {
                        any = body
                    } else if (resultClass == org.json.JSONObject::class) {
                        any = org.json.JSONObject(body)
                    } else if (resultClass == app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse::class) {
                        any = body.parseAuthResponse()
                    } else if (resultClass == Uri::class) {
                        any = Uri.parse(body)
                    } else {
                        val gsonParser = gson ?: throw IllegalStateException()

                        val code = response.code

                        // For example, a 422 answer is read as GenericErrorResponse first. If Gson
                        // gives no object (errRes null), the body goes to the success parse below.
                        val errRes =
                            if (code in 400..499) gsonParser.fromJson(
                                body,
                                app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse::class.java
                            )
                            else null

                        any =
                            if (errRes != null) {
                                val level =
                                    app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel.parse(
                                        errRes.errorLevel
                                    )

                                // A 4xx body whose level is not an error is handed back as a
                                // successful AuthenticationResponse.
                                if (level == null || !level.isError)
                                    gsonParser.fromJson(
                                        body,
                                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                    )
                                else
                                    app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>(
                                        app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper.map(
                                            errRes
                                        )
                                    )
                            } else {
                                // Reached for every code outside 400..499, including 5xx.
                                gsonParser.fromJson(
                                    body,
                                    app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                )
                            }
                    }

                    if (any is Result<*>) {
                        result =
                            any as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }

                    // Wraps parsed values that are not already a Result, matching the first-login
                    // behaviour.
                    if (result == null) {
                        result = app.navbar.ApiResultMapper.toSuccessResult(any)
                                as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result =
                        app.navbar.ApiResultMapper.toErrorResult(e)
                }
            }

            // Resumes proceedLogin. Exactly one of onFailure or onResponse completes the deferred
            // for each call.
            deferred.complete(result!!)
        }
    }

    /**
     * Passes null for both saveSession arguments. It sends nothing to the server and only changes
     * local preferences.
     */
    fun clearSession() {
        sharedPrefs.saveSession(null, null)
    }

    /**
     * Posts a change request whose only payload is a map with one entry, key mapped to fieldKey.
     * The reply is parsed like a login answer.
     */
    suspend fun submitAccountChange(
        url: String,
        fieldKey: String
    ): Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse> {

        // For example, fieldKey "email" is serialized inside ChangeRequest as the map
        // {"key":"email"}.
        val json = gson.toJson(
            app.norvator.tv.norvator.model.tvapi_login.account.ChangeRequest(
                mapOf("key" to fieldKey)
            )
        )

        val request = okhttp3.Request.Builder()
            .url(url)
            .post(okhttp3.RequestBody.create(
                app.extensions.getDefaultContentType(),
                json
            ))
            .build()

        // As in the other calls, the request is built first and only sent by the enqueue inside
        // the IO context.
        val call = okHttpClient.newCall(request)

        return kotlinx.coroutines.withContext(
            kotlinx.coroutines.Dispatchers.IO
        ) {
            val job =
                kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>()

            // ChangeResponseCallback completes the deferred that await waits on below.
            call.enqueue(ChangeResponseCallback(job, gson))

            job.await()
        }
    }

    /**
     * Applies the same response rules as the two login callbacks, so a change answer uses the same
     * success and error shapes.
     */
    class ChangeResponseCallback(
        private val deferred: kotlinx.coroutines.CompletableDeferred<Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>>,
        private val gson: com.google.gson.Gson?
    ) : okhttp3.Callback {
        override fun onFailure(
            call: okhttp3.Call,
            e: java.io.IOException
        ) {
            deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
        }

        override fun onResponse(
            call: okhttp3.Call,
            response: okhttp3.Response
        ) {
            val body = try {
                // Reads a full copy and applies the same {} to [] rewrite before the response is
                // closed in finally.
                response.peekBody(Long.MAX_VALUE)
                    .string()?.replace("{}", "[]")
            } catch (e: Exception) {
                deferred.complete(app.navbar.ApiResultMapper.toErrorResult(e))
                return
            } finally {
                response.close()
            }
            var result: Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>? =
                null
            if (body == null) {
                result = app.navbar.ApiResultMapper.toErrorResult(
                    IllegalStateException(
                        "Null response from " + call.request().url
                    )
                )
            } else {
                try {
                    var any: Any = body
                    val resultClass: KClass<*> =
                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class

                    if (resultClass == Int::class) {
                        any = body.toInt()
                    } else if (resultClass == Long::class) {
                        any = body.toLong()
                    } else if (resultClass == Boolean::class) {
                        any = body.toBoolean()
                    } else if (resultClass == String::class) {
                        any = body
                    } else if (resultClass == org.json.JSONObject::class) {
                        any = org.json.JSONObject(body)
                    } else if (resultClass == app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse::class) {
                        any = body.parseAuthResponse()
                    } else if (resultClass == Uri::class) {
                        any = Uri.parse(body)
                    } else {
                        val gsonParser = gson ?: throw IllegalStateException()

                        val code = response.code

                        // A 400..499 code is the only case where the body is checked for an error
                        // level before the normal parse.
                        val errRes =
                            if (code in 400..499) gsonParser.fromJson(
                                body,
                                app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse::class.java
                            )
                            else null

                        any =
                            if (errRes != null) {
                                val level =
                                    app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel.parse(
                                        errRes.errorLevel
                                    )

                                // Only an error-level 4xx becomes an error result through
                                // ErrorMapper; other 4xx bodies become successes.
                                if (level == null || !level.isError)
                                    gsonParser.fromJson(
                                        body,
                                        app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                    )
                                else
                                    app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>(
                                        app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper.map(
                                            errRes
                                        )
                                    )
                            } else {
                                // A 2xx or 5xx change reply is parsed straight into
                                // AuthenticationResponse.
                                gsonParser.fromJson(
                                    body,
                                    app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse::class.java
                                )
                            }
                    }

                    if (any is Result<*>) {
                        result =
                            any as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }

                    if (result == null) {
                        result = app.navbar.ApiResultMapper.toSuccessResult(any)
                                as Result<app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result =
                        app.navbar.ApiResultMapper.toErrorResult(e)
                }
            }
            // Resumes submitAccountChange with the result built above, whether it is a success or
            // an error.
            deferred.complete(result!!)
        }
    }
}
