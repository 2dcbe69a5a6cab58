/*
 * Every override has an empty body, so each call returns at once, keeps no state and never reads
 * or checks its arguments; null values, maps and throwables passed in are dropped. It fits
 * anywhere a ScreenEventTracker is expected. One example is a MobileDataViewModel subclass whose
 * tracker returns it, so that selectOption and setWifiOnly still save preferences while no event
 * is recorded.
 */
package app.tracking

import ad.AdTrackingEvent
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint

/** Tracker that ignores every event. */
class NoOpTracker : ScreenEventTracker {

    /**
     * A null additionalParams is accepted and ignored like every other argument.
     */
    override fun eventAccess(name: String, additionalParams: Map<String, String>?) {}
    override fun eventDiscoveryAssetClicked(
        pageId: String,
        feedID: String,
        title: String,
        feedPos: String?,
        assetPos: String?,
        isNav: Boolean
    ) {
    }

    override fun eventPageLoaded(pageId: String) {}
    override fun eventPageDismissed(pageId: String) {}
    override fun eventPlanSelected(packageId: String?, planId: String?) {}
    override fun eventPackageOpened(packageId: String?) {}
    override fun eventOnboardingStarted() {}
    override fun eventSwipeZap(id: String?, pageId: String) {}
    /**
     * MobileDataViewModel.selectOption calls this after saving the quality; here the call has no
     * effect.
     */
    override fun eventStop() {}
    override fun eventAssetMetadata(assetTitle: String, seriesTitle: String?, genres: String?) {}
    override fun eventMessage(message: String) {}
    override fun eventTitleShown(assetTitle: String) {}
    override fun eventNotice(message: String?) {}
    override fun eventMessageSent(title: String, message_type: String, from: String) {}
    override fun eventUserType(userType: String?) {}
    override fun eventReset() {}
    override fun eventPageDisplayed(pageId: String) {}

    override fun eventLoginSelected(selectedLogin: String, pageId: String) {}

    override fun eventStart() {}
    /**
     * MobileDataViewModel.setWifiOnly calls this before writing the preference; ignoring it does
     * not change what is saved.
     */
    override fun eventCellularBlock(isCellularBlocked: Boolean) {}
    override fun eventParam(param: String) {}
    override fun eventBackPressed() {}
    override fun eventFinish() {}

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
    }

    override fun eventPackageInstalled(packageId: String?) {}
    override fun eventPlayerTracks(pageId: String, assetTitle: String, owner: String?, audioOption: String?, subtitleOption: String?) {}
    override fun eventAccessWebPage(
        type: ScreenEventTracker.WebPageType,
        pageId: String?
    ) {
    }

    override fun eventDownloadError(assetTitle: String, seriesTitle: String?, errorCode: String?) {}
    override fun eventCustom(name: String, params: Map<String,String>?) {}
    override fun eventAssetInfoViewed(assetTitle: String, owner: String?, seriesTitle: String?) {}
    override fun eventNamed(name: String) {}
    override fun eventUserInfo(userInfoModel: UserInfoModel) {}
    override fun eventLoginState(isLoggedIn: Boolean) {}
    override fun eventInit() {}
    override fun eventAutoStart(autoStart: Boolean) {}
    override fun eventPlanPurchase(packageId: String?, planId: String?, pageId: String) {}
    override fun eventLoginByPhone(isByPhoneNumber: Boolean) {}
    override fun eventPageExit(pageId: String) {}
    override fun eventAdStart(adId: String?) {}
    override fun eventTitle(title: String) {}
    /**
     * The throwable is neither logged nor rethrown, so errors reported through this tracker leave
     * no trace.
     */
    override fun eventError(throwable: Throwable) {}
    override fun eventRestart() {}
    override fun eventPageRefresh() {}
    override fun eventFeedOpened(pageId: String, feedID: String) {}
    override fun eventParams(params: Map<String, String>) {}
    /**
     * Nothing is ever buffered, so there is nothing to flush.
     */
    override fun eventFlush() {}
    /**
     * As with eventError, the exception and its context are dropped.
     */
    override fun eventException(e: Exception, contentId: String, type: String) {}
    override fun eventAdProgress(adId: String?, progress: AdTrackingEvent) {}
    override fun eventAction(action: String) {}
}
