/*
 * Migrates a stored legacy login to a newer authentication endpoint, once. migrateLogin checks the
 * feature flag and the completion flag, then reads the MigrateLogin endpoint from the provision.
 * It builds a credential from the stored user name and password, or from an SSO token chosen by
 * buildSsoStrategy. It posts that credential as JSON through OkHttp and waits for the callback by
 * way of a CompletableDeferred. Any SSO token in the reply is stored through saveSsoToken, and the
 * migrated flag in AppPreferences makes later calls return early.
 */
package app.login3

import android.net.Uri

import app.config.AppPreferences
import app.config2.FeatureConfig
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.extensions.isM7SsoType
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.login.LegacyCredential
import app.norvator.tv.norvator.model.tvapi.login.MigrateLoginRequest
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse

import com.google.gson.Gson

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

import kotlin.reflect.KClass

class LoginMigrator(
        private val flavorConstants: FeatureConfig,
        private val sharedPrefs: AppPreferences,
        private val deviceInfoProvider: DeviceInfoProvider,
        private val okHttpClient: OkHttpClient,
        private val gson: Gson
) {

    /**
     * connectedDeviceID only picks the third credential branch and is not sent by itself.
     */
    suspend fun migrateLogin(provision: Provision, connectedDeviceID: String? = null) {
        if (!flavorConstants.tvapiMigration) return
        if (sharedPrefs.isMigrationCompleted()) return

        // A missing function map, MigrateLogin entry or endpoint returns without setting the
        // migrated flag, so a later call tries again.
        val authenticationFunctions = provision.getAuthenticationFunctions() ?: return

        val migrateLoginFun = authenticationFunctions[AuthenticationFunction.MigrateLogin]
                ?: return

        val migrateLoginUrl = migrateLoginFun.endpoint ?: return

        val ssoTokenStrategy = buildSsoStrategy(provision)

        // This is null whenever no SSO token is stored, because buildSsoStrategy then returns
        // null.
        val ssoToken = ssoTokenStrategy?.getToken(TokenStrategyType.REFRESH)
        val password = sharedPrefs.getStoredToken()
        val userName = sharedPrefs.userName
        // Legacy credentials are sent as "user<TAB>password"
        val userPassPair = if (password != null && userName != null) {
            userName + "\t" + password
        } else {
            null
        }

        // With no credential of either kind there is nothing to send, so the flag is set to stop
        // any retry.
        if (ssoToken == null && userPassPair == null) {
            sharedPrefs.setMigrated(true)
            return
        }

        // This runs only after the nothing-to-migrate check, so a user with no stored credentials
        // never reaches it.
        provision.selectAuthenticationApi(sharedPrefs)

        val deviceInfo = deviceInfoProvider.buildDeviceInfo()

        // The user name and password take priority. If both they and an SSO token are stored, only
        // the "user<TAB>password" credential is sent and the token is ignored.
        val loginCredential =
            if (userPassPair != null) {
                LegacyCredential(userPassPair)
            } else if (ssoToken != null) {
                LegacyCredential(null, ssoToken, null)
            } else if (connectedDeviceID != null) {
                LegacyCredential(null, null, true)
            } else {
                // Maybe we should throw exception here. This is likely programmer error.
                // It's currently impossible to get to this point because of check for null above.
                LegacyCredential()
            }
        val loginRequest = MigrateLoginRequest(deviceInfo, loginCredential)

        val reqBuilder = Request.Builder()
            .url(migrateLoginUrl)

        // Building the call does not send it; the request goes out when enqueue runs below.
        val call = okHttpClient.newCall(
                reqBuilder.post(
                        RequestBody.create(getDefaultContentType(), gson.toJson(loginRequest))
                ).build()
        )

        // enqueue runs the callback on OkHttp's own threads, and await suspends this coroutine
        // until one path completes the deferred: onFailure, the IOException catch, or the end of
        // onResponse.
        val result = withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Empty JSON objects are treated as empty arrays
                    val json: String? = try {
                        // peekBody with Long.MAX_VALUE copies the whole body. replace swaps every
                        // "{}", nested ones too, so {"a":{}} becomes {"a":[]}.
                        response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.error(e))
                        return
                    } finally {
                        // The finally block closes the response on both the success path and the
                        // early return from the catch.
                        response.close()
                    }
                    val callResult: Result<AuthenticationResponse> = if (json == null) {
                        ApiResultMapper.error(IllegalStateException("Null response from " + call.request().url))
                    } else {
                        try {
                            // Because type is set to AuthenticationResponse::class, the when falls
                            // through to its else branch.
                            val type: KClass<*> = AuthenticationResponse::class
                            val parsed: Any? = when (type) {
                                Int::class -> json.toInt()
                                Long::class -> json.toLong()
                                Boolean::class -> json.toBoolean()
                                String::class -> json
                                JSONObject::class -> JSONObject(json)
                                XmlAuthResponse::class -> json.parseAuthResponse()
                                Uri::class -> Uri.parse(json)
                                else -> {
                                    // The status code is read from the response object, not from
                                    // the body closed above.
                                    val code = response.code
                                    // Only 4xx replies are read as GenericErrorResponse. A 200
                                    // reply goes straight to AuthenticationResponse parsing.
                                    val errorResponse = if (code in 400 until 500) {
                                        gson.fromJson(json, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    if (errorResponse != null) {
                                        // A 4xx body becomes a NorvatorErrorResult only when its
                                        // errorLevel parses to a level marked as an error.
                                        // Otherwise, for example when the level is missing or
                                        // unknown, the same JSON is parsed as a normal
                                        // AuthenticationResponse.
                                        val level = ErrorLevel.parse(errorResponse.errorLevel)
                                        if (level != null && level.isError) {
                                            NorvatorErrorResult<AuthenticationResponse>(ErrorMapper.map(errorResponse))
                                        } else {
                                            gson.fromJson(json, AuthenticationResponse::class.java)
                                        }
                                    } else {
                                        gson.fromJson(json, AuthenticationResponse::class.java)
                                    }
                                }
                            }
                            // A result built above, such as NorvatorErrorResult, passes through
                            // unchanged. Any other parsed value is wrapped as a success.
                            @Suppress("UNCHECKED_CAST")
                            (parsed as? Result<AuthenticationResponse>)
                                    ?: ApiResultMapper.success(parsed) as Result<AuthenticationResponse>
                        } catch (e: Exception) {
                            // A parse failure is turned into an error result, so no exception
                            // escapes the callback and the deferred is still completed.
                            e.printStackTrace()
                            ApiResultMapper.error(e)
                        }
                    }
                    deferred.complete(callResult)
                }

                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.error(e))
                }
            })
            deferred.await()
        }

        // getData gives no data for an error result, so nothing is saved in that case.
        val migratedSsoToken = result.getData()?.ssoToken

        if (migratedSsoToken != null) {
            saveSsoToken(migratedSsoToken)
        }

        // The flag is set whether or not the request succeeded, so a failed migration is not
        // retried.
        sharedPrefs.setMigrated(true)
    }

    /**
     * Returns null when no SSO token is stored. A stored token is wrapped as a RefreshToken when
     * an M7 SSO migration is still pending or the provision is of the M7 SSO type. Otherwise it
     * becomes an SSOToken stamped with its stored timestamp, or with now when there is none.
     */
    private fun buildSsoStrategy(provision: Provision): SSOTokenStrategy? {
        val token = sharedPrefs.getSsoToken()

        if (token != null) {
            return if (provision.isM7SSOMigration == true && !sharedPrefs.isMigrationCompleted()) {
                SSOTokenStrategy.RefreshToken(token)
            } else if (provision.isM7SsoType()) {
                SSOTokenStrategy.RefreshToken(token)
            } else {
                val ssoTokenTimestamp = sharedPrefs.getSsoTokenTimestamp()
                SSOTokenStrategy.SSOToken(
                        token,
                        timestamp = ssoTokenTimestamp ?: now
                )
            }
        }
        return null
    }

    private fun saveSsoToken(ssoToken: String) {
        // The new token is stamped with the current time, so it replaces both the stored token and
        // its timestamp.
        val ssoTokenStrategy: SSOTokenStrategy = SSOTokenStrategy.SSOToken(ssoToken, now)
        sharedPrefs.saveSsoToken(ssoTokenStrategy.token, ssoTokenStrategy.timestamp)
        // commit writes the saved token before setMigrated runs in migrateLogin.
        sharedPrefs.commit()
    }
}
