/*
 * Declares a second tracking contract covering screen, login, player, ad and download events. Two
 * nested enums give record and web-page kinds fixed type names. Only authFunctionSlug and
 * trackAdSkipped have bodies. The first maps an authentication function to a slug, and the second
 * forwards to eventAdProgress with the SKIP event. Every other member is left to implementations.
 */
package app.tracking

import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

import ad.AdTrackingEvent

interface ScreenEventTracker {
    /**
     * typeName is the string for each record kind and differs in case from the constant name, for
     * example SINGLE_NPVR gives "single_NPVR".
     */
    enum class RecordType(val typeName: String) {
        SINGLE_NPVR("single_NPVR"),
        SERIE_NPVR("serie_NPVR")
    }

    /**
     * OPEN_SOURCE_LIBS maps to "opensource" and SELF_CARE_PAGE to "self_care", so a string cannot
     * be derived from its constant name.
     */
    enum class WebPageType(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("policy"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource"),
        SELF_CARE_PAGE("self_care")
    }

    fun eventLoginSelected(selectedLogin: String, pageId: String)

    fun eventNamed(name: String)

    /**
     * The feed and asset positions are nullable strings rather than numbers, and isNav defaults to
     * false.
     */
    fun eventDiscoveryAssetClicked(
        pageId: String,
        feedID: String,
        title: String,
        feedPos: String?,
        assetPos: String?,
        isNav: Boolean = false
    )

    fun eventRestart()

    fun eventLoginByPhone(isByPhoneNumber: Boolean)

    /**
     * pageId may be omitted, in which case it is null.
     */
    fun eventAccessWebPage(type: WebPageType, pageId: String? = null)

    fun eventPackageInstalled(packageId: String?)

    fun eventPackageOpened(packageId: String?)

    fun eventUserInfo(userInfoModel: UserInfoModel)

    fun eventInit()

    fun eventCellularBlock(isCellularBlocked: Boolean)

    fun eventAccess(
        name: String,
        additionalParams: Map<String, String>? = null
    )

    fun eventException(
        e: Exception,
        contentId: String,
        type: String
    )

    fun eventTitleShown(assetTitle: String)

    fun eventMessageSent(title: String, message_type: String, from: String)

    fun eventAction(action: String)

    fun eventPageLoaded(pageId: String)

    fun eventAdProgress(adId: String?, progress: AdTrackingEvent)

    fun eventError(throwable: Throwable)

    fun eventPlanPurchase(packageId: String?, planId: String?, pageId: String)

    /**
     * Unlike EventTracker.eventCustom, the map values here cannot be null.
     */
    fun eventCustom(name: String, params: Map<String, String>?)

    fun eventPageExit(pageId: String)

    fun eventPageDismissed(pageId: String)

    /**
     * Register and SimpleSignup give "create", and Login gives "signin". Voucher, any other
     * function and null give null. Unlike baseEventName, the result has no trailing underscore and
     * there is no voucher case.
     */
    fun authFunctionSlug(authFunction: AuthenticationFunction?): String? = when (authFunction) {
        AuthenticationFunction.Register, AuthenticationFunction.SimpleSignup -> "create"
        AuthenticationFunction.Login -> "signin"
        else -> null
    }

    /**
     * contentOwner has a default but comes before seriesTitle and contentGenre, which have none,
     * so leaving it out requires naming the later arguments.
     */
    fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        contentOwner: String? = null,
        seriesTitle: String?,
        contentGenre: String?
    )

    fun eventTitle(title: String)

    fun eventPlayerTracks(pageId: String, assetTitle: String, owner: String?, audioOption: String?, subtitleOption: String?)

    fun eventMessage(message: String)

    fun eventAdStart(adId: String?)

    fun eventParam(param: String)

    /**
     * id defaults to null but comes before pageId, so a call without id must name the page, as in
     * eventSwipeZap(pageId = p).
     */
    fun eventSwipeZap(id: String? = null, pageId: String)

    fun eventParams(params: Map<String, String>)

    fun eventFlush()

    fun eventAutoStart(autoStart: Boolean)

    /**
     * errorCode may be left out, but seriesTitle must always be given, even if only as null.
     */
    fun eventDownloadError(
        assetTitle: String,
        seriesTitle: String?,
        errorCode: String? = null
    )

    fun eventAssetMetadata(assetTitle: String, seriesTitle: String?, genres: String?)

    fun eventOnboardingStarted()

    fun eventAssetInfoViewed(assetTitle: String, owner: String?, seriesTitle: String?)

    fun eventUserType(userType: String?)

    fun eventStart()

    fun eventPageRefresh()

    fun eventBackPressed()

    fun eventPlanSelected(packageId: String?, planId: String?)

    fun eventStop()

    fun eventPageDisplayed(pageId: String)

    fun eventNotice(message: String?)

    fun eventFinish()

    fun eventReset()

    fun eventFeedOpened(pageId: String, feedID: String)

    fun eventLoginState(isLoggedIn: Boolean)

    /** An ad the viewer skipped, reported as that ad's progress event "skip". */
    fun trackAdSkipped(adId: String?) = eventAdProgress(adId, AdTrackingEvent.SKIP)
}
