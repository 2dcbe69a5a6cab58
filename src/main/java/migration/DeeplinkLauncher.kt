/*
 * Sends the user to a companion app. launchApp checks whether that app is installed, then for a
 * non-demo user with an SSO token asks the server for a migration token and puts it into the
 * deeplink. In every other case the deeplink carries no token. requestMigrationToken finds the
 * endpoint in the provisioning data, posts device info as JSON through OkHttp and turns the
 * callback reply into a Result through a CompletableDeferred. The deeplink then opens the
 * installed app, or else the store page opens.
 */
package migration

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.AppPreferences
import app.consent.ConsentManager
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import extensions.isAppInstalled
import app.extensions.parseAuthResponse
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.common.SpecificOwners
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import java.io.IOException
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The injected Gson both serializes the request and parses the reply.
 */
class DeeplinkLauncher(private val sharedPrefs: AppPreferences,
                       private val deviceInfoProvider: DeviceInfoProvider,
                       private val provisionRepository: ConsentManager,
                       private val okHttpClient: OkHttpClient,
                       private val gson: Gson) {

    companion object {
        // Deeplink for a logged-in user; %s is the migration token.
        private const val DEEPLINK_LOGGED_USER = "https://links.partner.example/?link=https://play.partner.example/link/?token=%s&apn=com.example.partner&isi=APP_STORE_ID&ibi=com.example.partner"

        // Deeplink for a demo user or when no migration token is available.
        private const val DEEPLINK_DEMO_USER = "https://links.partner.example/?link=https://play.partner.example/link/?apn=com.example.partner&isi=APP_STORE_ID&ibi=com.example.partner"

        /**
         * Puts the token into the single %s exactly as given, so a token abc gives an inner link
         * whose query starts with token=abc&apn=.
         */
        private fun formatLoggedDeeplink(tokenData: String): String {
            return String.format(DEEPLINK_LOGGED_USER, tokenData)
        }
    }

    /**
     * Opens the partner app with a deeplink (carrying a migration token for a logged-in user),
     * or its store page when the app isn't installed.
     */
    suspend fun launchApp(context: Context) {
        val isAppInstalled  = context.isAppInstalled()
        val ssoToken        = sharedPrefs.getSsoToken()

        // Build deeplink.
        var deeplink: String = DEEPLINK_DEMO_USER
        // Both conditions must hold, so a demo user, or a user with no stored SSO token, always
        // gets the demo link.
        if (!sharedPrefs.isDemoUser && ssoToken != null) {
            // Request a migration token for the logged-in user.
            val migrationResponse: MigrationResponse? = requestMigrationToken().getData()
            // If getData yields null or the reply has no token, the demo link stays, and a failed
            // request still leads to the app, only without a token.
            val migrationToken = migrationResponse?.migrationToken
            if (migrationToken != null) {
                deeplink = formatLoggedDeeplink(migrationToken)
            }
        }

        // Open the app with the deeplink, or fall back to the store.
        if (isAppInstalled) {
            openDeeplink(context, deeplink)
        } else {
            openStore(context)
        }
    }

    /**
     * Request migration token using getMigrationToken.
     */
    private suspend fun requestMigrationToken(): Result<MigrationResponse> {
        // The SSO token is read again here instead of being passed in, so the request uses
        // whatever the preferences hold at this moment.
        val deviceInfo          = deviceInfoProvider.buildDeviceInfo()
        val ssoToken            = sharedPrefs.getSsoToken()
        val deviceInfoRequest   = MigrationRequest(deviceInfo, ssoToken)

        // Find migration endpoint.
        val endpoint    = provisionRepository.fetchProvision()?.run {
            // A missing provision, a missing function map or a missing GetMigrationToken entry
            // each leave the endpoint null, which leads to the error below before any network
            // call.
            this.getAuthenticationFunctions()?.get(AuthenticationFunction.GetMigrationToken)?.endpoint
        }
        if (endpoint == null) {
            return ErrorResult(IllegalStateException("GetMigrateToken endpoint is unavailable."))
        }

        // Request response.
        val request = Request.Builder().url(endpoint).run {
            this.post(gson.toJson(deviceInfoRequest).toRequestBody(getDefaultContentType()))
        }.build()
        val call = okHttpClient.newCall(request)
        // Links OkHttp's callback API to this coroutine: enqueue runs the call on OkHttp's own
        // threads, each outcome of the callback completes the deferred, and await suspends until
        // that happens.
        val response: Result<MigrationResponse> = withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<MigrationResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Empty JSON objects are read as empty arrays.
                    val body: String? = try {
                        // peekBody with Long.MAX_VALUE copies the whole body into a string, and
                        // the replace changes every {} substring, so {"a":{}} becomes {"a":[]}.
                        response.peekBody(Long.MAX_VALUE).string()?.replace("{}", "[]")
                    } catch (e: IOException) {
                        deferred.complete(ApiResultMapper.error(e))
                        return
                    } finally {
                        // The response is closed on every path, including the early return after a
                        // read failure; after this point only the copied string and the status
                        // code are used.
                        response.close()
                    }
                    val result: Result<MigrationResponse> = if (body == null) {
                        ApiResultMapper.error(IllegalStateException("Null response from " + call.request().url))
                    } else {
                        try {
                            val type: KClass<*> = MigrationResponse::class
                            val parsed: Any? = when (type) {
                                Int::class -> body.toInt()
                                Long::class -> body.toLong()
                                Boolean::class -> body.toBoolean()
                                String::class -> body
                                JSONObject::class -> JSONObject(body)
                                XmlAuthResponse::class -> body.parseAuthResponse()
                                Uri::class -> Uri.parse(body)
                                else -> {
                                    // Client errors may carry a generic error response.
                                    val errorResponse: GenericErrorResponse? = if (response.code in 400 until 500) {
                                        gson.fromJson(body, GenericErrorResponse::class.java)
                                    } else {
                                        null
                                    }
                                    // Only statuses 400 through 499 are checked for a generic
                                    // error body; a 404 whose errorLevel parses as an error
                                    // becomes a NorvatorErrorResult, while a 500 is parsed
                                    // directly as MigrationResponse.
                                    if (errorResponse != null && ErrorLevel.parse(errorResponse.errorLevel)?.isError == true) {
                                        NorvatorErrorResult<MigrationResponse>(ErrorMapper.map(errorResponse))
                                    } else {
                                        gson.fromJson(body, MigrationResponse::class.java)
                                    }
                                }
                            }
                            // A value that is already a Result, such as the NorvatorErrorResult
                            // above, passes through unchanged; any other parsed value is wrapped
                            // as a success.
                            @Suppress("UNCHECKED_CAST")
                            (parsed as? Result<MigrationResponse>)
                                    ?: ApiResultMapper.success(parsed) as Result<MigrationResponse>
                        } catch (e: Exception) {
                            // Parse and mapping failures, such as Gson syntax errors, are printed
                            // and become an error Result, so they do not escape the callback.
                            e.printStackTrace()
                            ApiResultMapper.error(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Connection failures and timeouts never reach onResponse, so this is their
                    // only way back to the caller.
                    deferred.complete(ApiResultMapper.error(e))
                }
            })
            deferred.await()
        }
        return response
    }

    /**
     * Opens the supplied deeplink in the installed app,
     * or in a browser when the app has no launch intent.
     */
    private fun openDeeplink(context: Context, deeplink: String) {
        try {
            // Launch intent of the app, or a browsable intent as fallback.
            val intent: Intent = context.packageManager
                    .getLaunchIntentForPackage(SpecificOwners.CANAL_PLUS.packageName)
                    ?: Intent().apply {
                        // An intent with only the browsable category lets the system choose any
                        // handler for the https link, such as a browser.
                        this.addCategory(Intent.CATEGORY_BROWSABLE)
                    }
            intent.run {
                // The launch intent's MAIN action is replaced, so the app's launcher activity
                // receives the link as VIEW data.
                this.action = Intent.ACTION_VIEW
                this.data   = Uri.parse(deeplink)
            }

            context.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same owner entry as the launch intent; like openDeeplink it only prints failures,
     * so the caller never learns that nothing opened.
     */
    private fun openStore(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SpecificOwners.CANAL_PLUS.storeUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
