/*
 * Turns incoming URLs and intents into DeepLinkAction values for the app to act on. The three
 * public entry points all funnel into handleDeepLinkUri. That method reports the URL to the
 * session handler, tries a token login, then chooses an action from the path segments or the query
 * parameters. When a link yields no action, resolveUrl and handleIntent ask Firebase Dynamic Links
 * to expand it. They then suspend on a CompletableDeferred until a success or failure listener
 * completes it, and run the expanded link through the same handling.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import app.amplitude.SessionInitializer
import app.config.AppPreferences
import app.consent.ConsentManager
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import app.login3.TokenLoginService
import app.remote.RemoteUrlResolver
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction.OpenLandingPage
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction.OpenLoginPage
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction.OpenRegisterPage
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction.OpenSignupPage
import app.norvator.tv.norvator.model.deeplink.AutoLogin
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenAsset
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenDownload
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenFragment
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenReminder
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenWebView
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.norvator.tv.norvator.model.tvapi.ComponentType.INBOX
import app.norvator.tv.norvator.model.tvapi.ComponentType.MORE
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CompletableDeferred

/***
 * DeepLinkable URL structure:  https://host/path/{asset,page}/value?query1=value1&query2=value2
 */

class DeepLinkResolver(
    private val deepLinkSolver: RemoteUrlResolver,
    private val sharedPrefs: AppPreferences,
    private val provisionRepository: ConsentManager,
    private val loginByTokenUseCase: TokenLoginService,
    private val amplitudeSessionHandler: SessionInitializer,
) {
    /**
     * A URL reaches handleQueryUrl's handling only when it carries dt=a; the token query parameter
     * drives auto-login.
     */
    companion object {
        private const val DEEPLINK_SOURCE_KEY = "dt"
        private const val DEEPLINK_SOURCE = "a"
        private const val TOKEN = "token"
    }

    /**
     * String.toBoolean is true only for "true" in any case, so autoplay=TRUE gives true while
     * autoplay=1 or a missing parameter gives false.
     */
    private fun Uri.getBooleanQueryParam(action: String): Boolean {
        return getQueryParameter(action)?.toBoolean() ?: false
    }

    /**
     * Yields AutoLogin only when the token login reports success; a missing token or a failed
     * login gives null. Opaque URIs make getQueryParameter throw UnsupportedOperationException,
     * which is logged and turned into null.
     */
    private suspend fun Uri.handleTokenLogin(): DeepLinkAction? {
        return try {
            val token = getQueryParameter(TOKEN) ?: return null

            val loginSuccess = loginByTokenUseCase.loginWithToken(token)
            if (loginSuccess) AutoLogin() else null
        } catch (unsupportedOperation: UnsupportedOperationException) {
            Log.e("DeepLink", "Deeplink isn't a valid hierarchical URI.")
            null
        }
    }

    /**
     * The optional context segment is decoded only for a debug log; any decoding error is logged
     * and swallowed, so it never stops the asset action.
     */
    private fun logDecodedContext(context: String) {
        try {
            val decodedData = Base64.decode(context, Base64.NO_WRAP)
            Log.d("DeepLink", "Decoded Json " + decodedData.decodeToString())
        } catch (decodeError: Exception) {
            Log.e("DeepLink", "Error decoding deep link context " + decodeError.message + ".")
        }
    }

    /**
     * Token login runs before any branch is chosen, so a link with both a token and an asset logs
     * in but returns only OpenAsset. Branch order sets priority: asset, page, reminder, download,
     * then the token result. For example, /x/page/inbox?download_id=7 gives OpenFragment(INBOX).
     */
    private suspend fun handleDeepLinkUri(deepLink: Uri): DeepLinkAction? {
        // Reported on every call, so a URL handled again after Firebase expansion is reported a
        // second time.
        amplitudeSessionHandler.handleDeeplink(deepLink.toString())
        val tokenAction = deepLink.handleTokenLogin()
        val segments = deepLink.pathSegments
        val reminderChannelName = deepLink.getReminderChannelName()
        val downloadId = deepLink.getDownloadId()

        return when {
            segments.contains("asset") -> createAssetAction(segments, deepLink)
            segments.contains("page") -> createPageAction(segments)
            reminderChannelName != null -> createReminderAction(reminderChannelName)
            downloadId != null -> createDownloadAction(downloadId)
            else -> tokenAction
        }
    }

    /**
     * Opaque URIs throw from getQueryParameter; the stack trace is printed and null returned, so
     * the download branch is skipped.
     */
    private fun Uri.getDownloadId(): String? {
        return try {
            getQueryParameter("download_id")
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    /**
     * Same exception handling as getDownloadId, for the reminder branch.
     */
    private fun Uri.getReminderChannelName(): String? {
        return try {
            getQueryParameter("reminder_channel_name")
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    /**
     * Used as the last fallback in resolveUrl; URLs that URLUtil.isValidUrl rejects give null
     * instead of a web view.
     */
    private fun createWebViewAction(deepLinkUrl: String): DeepLinkAction? {
        amplitudeSessionHandler.handleDeeplink(deepLinkUrl)
        return if (URLUtil.isValidUrl(deepLinkUrl)) OpenWebView(deepLinkUrl) else null
    }

    /**
     * The asset id is the segment after the first "asset". For /p/asset/123/ctx?autoplay=true this
     * gives OpenAsset("123", true, false), and "ctx" is only logged. A trailing "asset" with no id
     * gives null.
     */
    private fun createAssetAction(pathSegments: List<String>, deepLink: Uri): DeepLinkAction? {
        val assetIndex = pathSegments.indexOf("asset")
        if (assetIndex < 0 || assetIndex + 1 >= pathSegments.size) return null

        val assetId = pathSegments[assetIndex + 1]
        val autoPlay = deepLink.getBooleanQueryParam("autoplay")
        val bookmark = deepLink.getBooleanQueryParam("bookmark")
        // An optional third segment after "asset" holds the context.
        val contextIndex = assetIndex + 2

        if (pathSegments.lastIndex >= contextIndex) {
            val context = pathSegments[contextIndex]

            logDecodedContext(context)
        }

        return OpenAsset(assetId, autoPlay, bookmark)
    }

    private fun createDownloadAction(downloadId: String): DeepLinkAction {
        return OpenDownload(downloadId)
    }

    /**
     * Settings and inbox open whether or not the user is logged in. Landing, login and register
     * open only when logged out. For register, the register page wins over signup when the
     * provision allows both. Unknown names give null.
     */
    private suspend fun createPageAction(pathSegments: List<String>): DeepLinkAction? {
        val pageIndex = pathSegments.indexOf("page")
        if (pageIndex < 0 || pageIndex + 1 >= pathSegments.size) return null

        val pageName = pathSegments[pageIndex + 1]

        val isLoggedIn = sharedPrefs.isLoggedIn()
        // The provision is only needed to pick between the register and signup pages
        val provision = if (pageName == "register") provisionRepository.fetchProvision() else null
        when {
            pageName == "settings" -> return OpenFragment(MORE)
            pageName == "inbox" -> return OpenFragment(INBOX)
            pageName == "landing" && !isLoggedIn -> return OpenLandingPage
            pageName == "login" && !isLoggedIn -> return OpenLoginPage
            pageName == "register" && !isLoggedIn && provision.hasRegisterAuthentication() -> return OpenRegisterPage
            pageName == "register" && !isLoggedIn && provision.hasSignupAuthentication() -> return OpenSignupPage
            else -> return null
        }
    }

    private fun createReminderAction(channelName: String): DeepLinkAction {
        return OpenReminder(channelName)
    }

    /**
     * URLs that are opaque or lack dt=a return null before any session report or token login
     * happens.
     */
    suspend fun handleQueryUrl(query: String): DeepLinkAction? {
        val deepLink = Uri.parse(query)
        if (!deepLink.isHierarchical) return null
        return if (deepLink.getQueryParameter(DEEPLINK_SOURCE_KEY) == DEEPLINK_SOURCE) {
            handleDeepLinkUri(deepLink)
        } else {
            null
        }
    }

    /**
     * A null input, or one the remote resolver cannot resolve, returns null without asking
     * Firebase. The web view fallback uses the original deepLinkUrl, not the resolved one.
     */
    suspend fun resolveUrl(deepLinkUrl: String?): DeepLinkAction? {
        deepLinkUrl ?: return null
        deepLinkSolver.resolveUrl(deepLinkUrl)?.let { resolvedDeepLink ->
            val directAction = handleDeepLinkUri(resolvedDeepLink)
            if (directAction != null) {
                return directAction
            } else {
                // Wait until Firebase has resolved the dynamic link, null on failure
                val dynamicLink = Firebase.dynamicLinks.getDynamicLink(resolvedDeepLink)
                // Completed either by DynamicLinkCallback with the link data (or null) or by the
                // error listener, so the await below resumes on both outcomes.
                val deferred = CompletableDeferred<PendingDynamicLinkData?>()
                val callback = DynamicLinkCallback(deferred)
                dynamicLink.addOnSuccessListener(SuccessCallbackListener(callback))
                dynamicLink.addOnFailureListener(DeepLinkErrorListener(deferred))
                val pendingDynamicLinkData = deferred.await()
                // Both missing Firebase data and an expanded link that maps to no action fall
                // through to the web view.
                return pendingDynamicLinkData?.link?.let { handleDeepLinkUri(it) } ?: createWebViewAction(deepLinkUrl)
            }
        } ?: return null
    }

    /**
     * Intent data is tried first. If it is absent or maps to no action, Firebase reads the intent.
     * Unlike resolveUrl, there is no web view fallback.
     */
    suspend fun handleIntent(intent: Intent): DeepLinkAction? {
        val deepLinkAction = intent.data?.let { handleDeepLinkUri(it) }
        if (deepLinkAction == null) {
            // Wait until Firebase has resolved the dynamic link, null on failure
            val dynamicLink = Firebase.dynamicLinks.getDynamicLink(intent)
            val deferred = CompletableDeferred<PendingDynamicLinkData?>()
            val callback = DynamicLinkCallback(deferred)
            dynamicLink.addOnSuccessListener(SuccessCallbackListener(callback))
            dynamicLink.addOnFailureListener(DeepLinkErrorListener(deferred))
            val pendingDynamicLinkData = deferred.await()
            return pendingDynamicLinkData?.link?.let { handleDeepLinkUri(it) }
        } else {
            return deepLinkAction
        }
    }
}
