/*
 * Turns ScreenEventTracker callbacks into an event name plus a Bundle of mostly string parameters
 * and hands both to trackEvent. Most callbacks go through one of four builders: trackWithParams
 * for content fields and free-form maps, trackStateEvent for set/delete toggles, trackDownload for
 * "download_" events and trackPackageEvent for package events. Several callbacks also call
 * ZenvotoPushApi, and some also call ServiceLocator.locator. Those calls reuse the same
 * parameters, converted to a String map by toParamMap. The class keeps no state of its own between
 * calls, so callbacks can arrive in any order.
 */
package analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import app.config.AppPreferences
import app.di3.ServiceLocator
import app.zenvoto.ZenvotoPushApi
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.extensions.jonToStringWithComma
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.tracking.ScreenEventTracker
import ad.AdTrackingEvent

class AnalyticsAgentHelper(
        private val applicationContext: Context,
        private val sharedPreferences: AppPreferences,
        private val zenvotoHelper: ZenvotoPushApi
) : ScreenEventTracker {
    companion object {
        private const val TAG = "AnalyticsAgentHelper"
    }

    /**
     * Builds the Bundle from the three fixed content fields and then copies additionalParams over
     * it. An extra map entry named "content_id", "content_type" or "details" therefore replaces
     * the fixed value. Null arguments add no key.
     */
    private fun trackWithParams(
        event: String,
        id: String? = null,
        type: String? = null,
        details: String? = null,
        additionalParams: Map<String, String>? = null
    ) {
        val params = bundleOf().apply {
            id?.let { putString("content_id", it) }
            type?.let { putString("content_type", it) }
            details?.let { putString("details", it) }
            // Each map entry is stored as a String under its own key, with no trimming and no
            // renaming.
            additionalParams?.forEach {
                putString(it.key, it.value)
            }
        }
        trackEvent(event, params)
    }

    // Sends "set_<what>" or "delete_<what>" depending on the new state.
    private fun trackStateEvent(
        what: String,
        pageId: String? = null,
        state: Boolean,
        assetType: AssetType? = null,
        recType: ScreenEventTracker.RecordType? = null,
        assetTitle: String? = null,
    ) {
        // With what = "wifi_only", state true sends "set_wifi_only" and state false sends
        // "delete_wifi_only". Only non-null fields become keys.
        trackEvent(
            "${if (state) "set" else "delete"}_$what",
            bundleOf().apply {
                assetType?.let { putString("content_type", it.type) }
                pageId?.let { putString("page_id", it) }
                recType?.let { putString("record_type", it.typeName) }
                assetTitle?.let { putString("asset_title", it) }
            }
        )
    }

    /**
     * The event name is always prefixed with "download_". For example, eventName "error" is sent
     * as "download_error".
     */
    private fun trackDownload(
        eventName: String,
        pageId: String? = null,
        assetTitle: String? = null,
        seriesTitle: String? = null,
        genres: String? = null,
        option: String? = null,
        state: Boolean? = null,
        errorCode: String? = null
    ) {
        trackEvent("download_$eventName",
                bundleOf().apply {
                    pageId?.let { putString("page_id", it) }
                    assetTitle?.let { putString("asset_title", it) }
                    seriesTitle?.let { putString("series_title", it) }
                    genres?.let { putString("content_genre", it) }
                    option?.let { putString("option", it) }
                    // The Boolean goes under the key "set" as the text "true" or "false". When it
                    // is null, the key is left out.
                    state?.let { putString("set", it.toString()) }
                    errorCode?.let { putString("error_code", it) }
                })
    }
    /**
     * Used by the selection, purchase, content and more-package callbacks. Each one sends the same
     * Bundle to both Zenvoto and trackEvent.
     */
    private fun trackPackageEvent(event: String, packageId: String?, planId: String? = null, pageId: String? = null) {
        // packageId may be null. bundleOf still stores the key, so Zenvoto receives "package_id"
        // with an empty value.
        val params = bundleOf("package_id" to packageId).apply {
            planId?.let { putString("package_selection", it) }
            pageId?.let { putString("page_id", it) }
        }
        // Zenvoto receives a String map built from the same bundle before the analytics event is
        // sent.
        zenvotoHelper.sendEvent(event, params.toParamMap())
        trackEvent(event, params)
    }

    /**
     * Converts the Bundle into a String map for Zenvoto and the locator. A key whose value is
     * null, or not a String, maps to an empty string rather than being dropped.
     */
    private fun Bundle.toParamMap(): Map<String, String> = keySet().associate { it.orEmpty() to getString(it).orEmpty() }

    private fun trackEvent(name: String, params: Bundle) {
    }

    override fun eventAccess(name: String, additionalParams: Map<String, String>?) {
        trackWithParams("access_$name", additionalParams = additionalParams)
    }


    override fun eventAction(action: String) {
        trackEvent("message_action", bundleOf("action" to action))
    }

    /**
     * A null adId is sent as an empty "ad_id" rather than being left out. The progress is sent as
     * the AdTrackingEvent's key.
     */
    override fun eventAdProgress(adId: String?, progress: AdTrackingEvent) = trackEvent("avod_display", bundleOf().apply {
        putString("ad_id", adId.orEmpty())
        putString("progress", progress.key)
    })

    override fun eventAssetInfoViewed(
        assetTitle: String,
        owner: String?,
        seriesTitle: String?
    ) {
        // A title with no owner or series yields a map holding only "asset_title". This map goes
        // only to trackWithParams; Zenvoto and the locator receive no parameters here.
        val trackParams = hashMapOf("asset_title" to assetTitle).apply {
            owner?.let { this["content_owner"] = it }
            seriesTitle?.let { this["series_title"] = it }
        }
        // The same viewing is reported three times: to Zenvoto, to the locator and as an analytics
        // event with the title details.
        zenvotoHelper.trackPlayDuration()
        ServiceLocator.locator.trackCustomEvent("play_duration_30")
        trackWithParams("play_duration_30", additionalParams = trackParams)
    }

    override fun eventDiscoveryAssetClicked(
        pageId: String,
        feedID: String,
        title: String,
        feedPos: String?,
        assetPos: String?,
        isNav: Boolean
    ) {
        // Both values are prefixed with the page id. For example, pageId "home", feedID "f1" and
        // title "News" give "home, f1" and "home, News".
        val assetTitle = "$pageId, $title"
        val feedIdValue = "$pageId, $feedID"
        // When isNav is true, the title and asset position are stored under "nav_title" and
        // "nav_pos" instead of "asset_title" and "asset_pos". "feed_pos" keeps its key in both
        // cases.
        val navTitle = if (isNav) "nav_title" else "asset_title"
        val navPos = if (isNav) "nav_pos" else "asset_pos"
        trackEvent("row_asset_selected", bundleOf().apply {
            // Only the combined feed id and title are capped at 100 characters by trimToEventMax.
            // The positions are stored as given.
            putString("feed_id", feedIdValue.trimToEventMax())
            putString(navTitle, assetTitle.trimToEventMax())
            feedPos?.let { putString("feed_pos", it) }
            assetPos?.let { putString(navPos, it) }
        })
    }

    override fun eventAdStart(adId: String?) {
        trackEvent("avod_skipped", bundleOf().apply {
            putString("ad_id", adId.orEmpty())
        })
    }

    override fun eventNamed(name: String) {
        trackWithParams(name)
    }

    override fun eventPageDisplayed(pageId: String) {
        trackWithParams("restart_tv_action", additionalParams = hashMapOf("page_id" to pageId))
    }

    override fun eventMessage(message: String) {
        trackEvent("session_failed", bundleOf().apply {
            putString("error", message)
        })
    }

    override fun eventNotice(message: String?) {
        // A null message still stores the "reason" key. Zenvoto then receives "reason" with an
        // empty value through toParamMap.
        val params = bundleOf("reason" to message)
        zenvotoHelper.sendEvent("iap_transaction_failed", params.toParamMap())
        trackEvent("iap_transaction_failed", params)
    }

    override fun eventMessageSent(
        title: String,
        message_type: String,
        from: String
    ) {
        trackEvent("message_details", bundleOf("title" to title, "type" to message_type, "opened_from" to from))
    }

    override fun eventPageLoaded(pageId: String) {
        // Sent as "download_quality", with only "page_id" set.
        trackDownload("quality", pageId = pageId)
    }

    override fun eventTitleShown(assetTitle: String) {
        trackEvent("reminder", bundleOf().apply {
            putString("asset_title", assetTitle)
        })
    }


    override fun eventPageDismissed(pageId: String) {
        trackEvent("scroll_reach_end", bundleOf().apply {
            putString("page_id", pageId)
        })
    }

    override fun eventPlanSelected(packageId: String?, planId: String?) {
        trackPackageEvent("package_selection", packageId, planId)
    }

    override fun eventPlanPurchase(packageId: String?, planId: String?, pageId: String) {
        trackPackageEvent("package_purchase", packageId, planId, pageId = pageId)
    }

    override fun eventAutoStart(autoStart: Boolean) {
        trackEvent("continue_watching", bundleOf().apply {
            putString("auto_start", autoStart.toString())
        })
    }

    override fun eventPackageOpened(packageId: String?) {
        trackPackageEvent("package_content", packageId)
    }

    override fun eventUserType(userType: String?) {
        // A null or blank user type sends nothing and does not identify the user with Zenvoto.
        if (userType != null && userType.isNotBlank()) {
            // The device id from AppPreferences is paired with the user type, so Zenvoto
            // identifies the user by both values.
            val deviceId = sharedPreferences.getDeviceId()
            zenvotoHelper.identifyUser(userType, deviceId)
            ServiceLocator.locator.setUserType(userType)
        }
    }

    override fun eventOnboardingStarted() {
        // Zenvoto is told about the logout first, then the locator and the analytics event both
        // log "logout".
        zenvotoHelper.resetState()
        ServiceLocator.locator.trackCustomEvent("logout")
        trackWithParams("logout")
    }

    override fun eventLoginSelected(selectedLogin: String, pageId: String) {
        // The same two keys go to Zenvoto and to trackEvent under the same event name,
        // "login_prompt".
        val params = bundleOf("login_selection" to selectedLogin, "page_id" to pageId)
        zenvotoHelper.sendEvent("login_prompt", params.toParamMap())
        trackEvent("login_prompt", params)
    }

    override fun eventParams(params: Map<String, String>) {
        // The caller's map goes to Zenvoto unchanged. The analytics copy goes through
        // trackWithParams.
        zenvotoHelper.sendEvent("access_details", params)
        trackWithParams("access_details", additionalParams = params)
    }

    override fun eventLoginByPhone(isByPhoneNumber: Boolean) {
        trackEvent("send_authentication_code", bundleOf().apply {
            putString("is_by_phone_number", isByPhoneNumber.toString())
        })
    }

    override fun eventPackageInstalled(packageId: String?) {
        trackPackageEvent("more_package", packageId)
    }

    override fun eventUserInfo(userInfoModel: UserInfoModel) {
        val products = userInfoModel.products?.map { it.id }
            ?.jonToStringWithComma()
        val offers = userInfoModel.offers?.map { it.id }
            ?.jonToStringWithComma()
    }

    override fun eventLoginState(isLoggedIn: Boolean) {
        val params = bundleOf().apply {
            putString("logged_in", isLoggedIn.toString())
        }
        // toParamMap is called separately for Zenvoto and for the locator, so each of them
        // receives its own map built from the one Bundle.
        zenvotoHelper.trackLoginState(params.toParamMap())
        // Zenvoto, the locator and the analytics event all receive the same "logged_in" value.
        ServiceLocator.locator.trackCustomEvent("logged_in", params.toParamMap())
        trackEvent("logged_in", params)
    }

    override fun eventException(
        e: Exception,
        contentId: String,
        type: String
    ) {
        trackEvent(
            "player_error",
            bundleOf().apply {
                // Class.toString adds a "class " prefix, so this holds text such as "class
                // java.io.IOException". "error_mess" is added only when the exception has a
                // message.
                putString("error_type", e::class.java.toString())
                e.message?.let { putString("error_mess", it) }
                putString("content_id", contentId)
                putString("content_type", type)
            }
        )
    }

    /**
     * Passes straight to the ScreenEventTracker default implementation without changing the
     * result.
     */
    override fun authFunctionSlug(function: AuthenticationFunction?): String? = super.authFunctionSlug(function)

    override fun eventRestart() {
        // The event is handed to trackEvent first, and then the same name is reported to Zenvoto
        // as a screen.
        trackWithParams("access_introduction")
        zenvotoHelper.trackScreen("access_introduction")
    }

    override fun eventReset() {
        trackWithParams("login_with_username")
    }

    override fun eventPageRefresh() {
        trackWithParams("resend_code")
    }

    override fun eventPageExit(pageId: String) {
        trackWithParams("live_tv_action", additionalParams = hashMapOf("page_id" to pageId))
    }

    override fun eventFeedOpened(pageId: String, feedID: String) {
        val feedIdValue = "$pageId, $feedID"
        trackEvent("access_viewall_page", bundleOf().apply {
            putString("feed_id", feedIdValue.trimToEventMax())
        })
    }

    override fun eventFlush() {
        trackWithParams("sms_authenticate")
    }

    override fun eventAccessWebPage(
        type: ScreenEventTracker.WebPageType,
        pageId: String?
    ) {
        // With a null pageId the map is null, so the event carries no parameters at all. For
        // example, a type whose typeName is "faq" sends "access_faq".
        val additionalParams = pageId?.let { mapOf("page_id" to it) }
        trackWithParams("access_${type.typeName}", additionalParams = additionalParams)
    }

    override fun eventStart() {
        trackWithParams("switch_channel")
    }

    override fun eventStop() {
        trackWithParams("select_mobile_data_usage")
    }

    override fun eventSwipeZap(id: String?, pageId: String) {
        trackWithParams("swipe_zap", additionalParams = mapOf("page_id" to pageId))
    }

    override fun eventInit() {
        trackWithParams("10sec_action")
    }

    override fun eventFinish() {
        trackWithParams("volume")
    }

    override fun eventBackPressed() {
        trackWithParams("back")
    }

    override fun eventTitle(title: String) {
        // The title is sent under "content_id", because trackWithParams stores its id argument
        // there.
        trackWithParams("rent", id = title)
    }

    override fun eventParam(param: String) {
        // The check is case-sensitive, so only the exact lowercase "create" or "signin" passes.
        // For example, "create" sends "login_prompt" with login_selection "create". Any other
        // value is logged and nothing is sent.
        if (param != "create" && param != "signin") {
            Log.e(TAG, "Only accepted parameters are CREATE and SIGNIN! Param is: $param")
            return
        }
        val params = mapOf("login_selection" to param)
        trackWithParams("login_prompt", additionalParams = params)
    }

    override fun eventCustom(name: String, params: Map<String, String>?) {
        // adjustEventName replaces "__" with "_" in one left-to-right pass. So "a__b" becomes
        // "a_b", and "a___b" becomes "a__b".
        trackWithParams(name.adjustEventName(), additionalParams = params)
    }

    /**
     * Blocking cellular data sends "set_wifi_only", and unblocking it sends "delete_wifi_only",
     * with no parameters.
     */
    override fun eventCellularBlock(isCellularBlocked: Boolean) = trackStateEvent("wifi_only", state = isCellularBlocked)

    override fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        contentOwner: String?,
        seriesTitle: String?,
        contentGenre: String?
    ) {
        // A trailer start goes only to trackTrailer and returns early. That means no page id,
        // starting point, series or genre is sent, and Zenvoto and the locator are not called.
        if (startingPoint == PlayerStartingPoint.TRAILER) {
            // The type is prefixed as in the normal path. For example, type "movie" and title
            // "Dune" give "movie, Dune".
            trackTrailer("$type, $assetTitle", contentOwner)
            return
        }
        val params = bundleOf().apply {
            putString("asset_title", "$type, $assetTitle")
            putString("page_id", pageId)
            putString("started_from", startingPoint.type)
            contentOwner?.let { putString("content_owner", it) }
            seriesTitle?.let { putString("series_title", it) }
            contentGenre?.let { putString("content_genre", it) }
        }
        // Only "play" reaches Zenvoto and the locator. Those get the bare assetTitle without the
        // type prefix, and the owner goes under "owner_name" instead of "content_owner".
        if (eventName == "play") {
            zenvotoHelper.trackAssetView(assetTitle, contentOwner, seriesTitle)
            val trackParams = hashMapOf("asset_title" to assetTitle).apply {
                contentOwner?.let { this["owner_name"] = it }
                seriesTitle?.let { this["series_title"] = it }
            }
            ServiceLocator.locator.trackCustomEvent(eventName, trackParams)
        }
        // Every non-trailer start reaches trackEvent under the caller's eventName, including
        // "play". The asset title is the type-prefixed form built above.
        trackEvent(eventName, params)
    }

    override fun eventPlayerTracks(
        pageId: String,
        assetTitle: String,
        owner: String?,
        audioOption: String?,
        subtitleOption: String?
    ) {
        trackEvent("subtitles", bundleOf().apply {
            putString("asset_title", assetTitle)
            putString("page_id", pageId)
            owner?.let { putString("content_owner", it) }
            audioOption?.let { putString("audio_option", it) }
            subtitleOption?.let { putString("subtitles_option", it) }
        })
    }

    /**
     * Sent as "download_finish". The genres go under "content_genre", and there is no page id.
     */
    override fun eventAssetMetadata(
        assetTitle: String,
        seriesTitle: String?,
        genres: String?
    ) = trackDownload("finish", assetTitle = assetTitle, seriesTitle = seriesTitle, genres = genres)

    /**
     * Sent as "download_error". The error code is added only when it is non-null.
     */
    override fun eventDownloadError(
        assetTitle: String,
        seriesTitle: String?,
        errorCode: String?
    ) = trackDownload("error", assetTitle = assetTitle, seriesTitle = seriesTitle, errorCode = errorCode)


    override fun eventError(throwable: Throwable) {
        trackEvent(
            "chromecastObfuscateException",
            bundleOf().apply {
                // The device maker, model and SDK level come from android.os.Build at the moment
                // of the call. The two version fields are stored with putInt, not as strings.
                putString("device_brand", Build.MANUFACTURER)
                putString("device_model", Build.MODEL)
                putInt("os_version", Build.VERSION.SDK_INT)
                putInt("app_version", 1779822200)
                // stackTrace.last() needs a non-empty stack trace and throws
                // NoSuchElementException if there is none. Only the file name of the outermost
                // frame is sent, and it may be null.
                putString("last_stacktrace_element", throwable.stackTrace.last().fileName)
            }
        )
    }

    /**
     * Public so it can be called directly as well as from playerEvent. The caller supplies the
     * title already prefixed with its type.
     */
    fun trackTrailer(assetTitleWithType: String, owner: String?) {
        trackEvent(
            "trailer",
            bundleOf().apply {
                putString("asset_title", assetTitleWithType)
                owner?.let { putString("content_owner", it) }
            }
        )
    }
}
