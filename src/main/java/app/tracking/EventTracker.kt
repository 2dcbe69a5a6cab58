/*
 * Declares the event-reporting contract: each event is a method whose parameters carry its
 * details, mostly optional assets, page names and flags. Implementations such as EmptyEventTracker
 * supply the bodies. A few members have default bodies that either do nothing (reset,
 * setCurrentPage, registerActivity, registerFragment) or forward to other members. eventSetting
 * builds a map for eventCustom, and otpResend and otpApply call eventTag with fixed names. For
 * example, eventSetting("x", null, true) reaches eventCustom with the map {"key" to null,
 * "enabled" to "true"}.
 */
package app.tracking

import android.os.Bundle

import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import app.amplitude.UserPreferences
import direction.Direction

/**
 * Default argument values declared here apply to every implementation, because overriding methods
 * cannot declare their own.
 */
interface EventTracker {
    fun eventTag(name: String)

    /**
     * Map values may be null, unlike ScreenEventTracker.eventCustom. eventSetting relies on this
     * to pass a missing key.
     */
    fun eventCustom(name: String, params: Map<String, String?>?)

    /**
     * Only shortAsset has no default, so eventPlay(asset) is a complete call. continueWatching,
     * isFromSuggestion and isCasting are all Boolean, so passing them by position is easy to mix
     * up, and named arguments avoid that.
     */
    fun eventPlay(
        shortAsset: ShortAsset?,
        prevPage: String? = null,
        continueWatching: Boolean = false,
        isFavourite: Boolean? = null,
        isFromSuggestion: Boolean = false,
        amplitudeParamsInterface: UserPreferences? = null,
        assetData: AssetData? = null,
        isCasting: Boolean = false
    )

    fun eventBundle(eventName: String, assetData: Bundle)

    fun eventOptionPicked(prevPage: String?, optionValue: String)

    fun eventFilterApplied(pageTitle: String?, filterType: String, filter: String?)

    fun eventTypeSelected(type: String?, contentOwner: String?)

    fun eventFavouriteToggled(shouldRemove: Boolean, shortAsset: ShortAsset?)

    fun eventPackageSelected(packageId: String?)

    fun eventPlaybackState(isCurrentlyPlaying: Boolean)

    fun eventPackageSubscribed(packageId: String?)

    /**
     * Like the isCasting flag of the other player events, this defaults to false, so a call made
     * while casting must pass true explicitly.
     */
    fun eventPlayerButtonRewindOrForward(eventName: String, contentOwner: String?, isCasting: Boolean = false)

    fun eventEpisodeSelected(episode: ShortAsset?, shortAsset: ShortAsset?, pageTitle: String?)

    fun eventPageLeft(prevPage: String?)

    /**
     * recordType comes from ScreenEventTracker, whose enum gives each record kind a typeName
     * string.
     */
    fun eventRecord(name: String, asset: ShortAsset, recordType: ScreenEventTracker.RecordType)

    fun eventAssetInfo(shortAsset: ShortAsset?)

    fun eventPageError(pageId: String, errorCode: String?, errorDescription: String?)

    fun eventWithParams(eventName: String, params: Bundle)

    fun eventLoginAttempt(loginType: String, community: String, loginAttempt: Int)

    fun eventVersionCheck(currentVersion: String?)

    /**
     * The empty default means implementations with nothing to clear need not override it; the
     * Suppress annotation silences the empty-block check.
     */
    @Suppress("EmptyFunctionBlock")
    fun reset() {}

    fun eventSentKeys(keys: List<String>)

    fun eventOptionSelected(optionValue: String)

    fun eventNavigation(navId: String?, pageTitle: String?)

    fun eventLogout()

    fun eventAssetClick(
        eventName: String,
        eventAsset: ShortAsset?,
        mainAsset: ShortAsset?,
        fallbackAsset: ShortAsset?,
        prevPage: String?,
        isFavourite: Boolean?
    )

    fun eventSearch(query: String, count: Int)

    fun eventAssetShared(shortAsset: ShortAsset?)

    fun eventAssetAction(
        shortAsset: ShortAsset?,
        isFavourite: Boolean?,
        amplitudeParamsInterface: UserPreferences?,
        eventAsset: ShortAsset?,
        isFromSearch: Boolean
    )

    /**
     * avatarUrl defaults to null, so eventMember(name) is enough when no picture applies.
     */
    fun eventMember(eventName: String, avatarUrl: String? = null)

    fun eventPlaybackError(
        assetData: AssetData?,
        playDuration: String?,
        errorCode: String?,
        errorDescription: String?
    )

    fun eventPageTransition(
        prevPage: String?,
        pageTitle: String?,
        amplitudeParamsInterface: UserPreferences?,
        type: String?,
        internalId: String?
    )

    fun eventToggle(checked: Boolean)

    fun eventCastStarted()

    fun eventPlayerGesturesSwipe(direction: Direction, source: String, isCasting: Boolean = false)

    /**
     * Both option and set default to null, so sendGDPR(event) reports an event with neither value.
     */
    fun sendGDPR(event: String, option: String? = null, set: Boolean? = null)

    /**
     * Only eventName is required; the assets, previous page and quality may all be left out.
     */
    fun eventDownload(
        eventName: String,
        programOrEpisode: ShortAsset? = null,
        series: ShortAsset? = null,
        prevPage: String? = null,
        downloadQuality: String? = null
    )

    fun eventOptionChanged(optionValue: String)

    fun eventWhatsClicked(newCue: EventTimelineCue?, isCasting: Boolean = false)

    fun eventPageChanged(pageTitle: String, prevPage: String)

    fun eventPlayerScrubberAction(assetData: AssetData?, isCasting: Boolean = false)

    fun eventPageTitle(pageTitle: String?)

    fun eventAssetRemoved(shortAsset: ShortAsset?)

    fun eventSessionStart()

    fun eventPageOpened(pageTitle: String?)

    fun eventPlayerButtonLanguage(
        shortAsset: ShortAsset?,
        mainAsset: ShortAsset?,
        activeAudioTrack: String?,
        activeTextTrack: String?,
        isCasting: Boolean = false
    )

    fun eventWhatsDisplayed(
        newCue: EventTimelineCue?,
        isCasting: Boolean = false
    )

    fun eventSessionEnd()

    fun eventSeasonSelected(season: String, asset: ShortAsset?)

    fun eventRowClicked(
        rowTitle: String,
        renderType: RenderType?,
        internalId: String?,
        pageTitle: String?,
        shortAsset: ShortAsset?,
        amplitudeParamsInterface: UserPreferences?
    )

    fun eventPlayerExtendedData(eventName: String, assetData: AssetData, isCasting: Boolean = false)

    fun eventClose()

    fun eventBack(prevPage: String?)

    fun eventAssetView(shortAsset: ShortAsset?)

    fun eventAssetAdded(shortAsset: ShortAsset?)

    /**
     * Records the page the user is on before a flow (such as login) starts from it. Trackers that
     * attach the page to later events override this; the default keeps nothing.
     */
    fun setCurrentPage(pageId: String) {
    }

    /**
     * A tracked screen (activity or fragment) was created. Trackers that follow the screens the
     * user goes through keep it; the default keeps nothing.
     */
    fun registerActivity(activity: android.app.Activity) {
    }

    /**
     * The fragment counterpart of registerActivity, with the same empty default.
     */
    fun registerFragment(fragment: androidx.fragment.app.Fragment) {
    }

    /** A setting was switched; the setting's key (null when it has none) and its new state go along. */
    fun eventSetting(name: String, key: String?, enabled: Boolean) =
        eventCustom(name, mapOf("key" to key, "enabled" to enabled.toString()))

    /** The SMS login code was asked for again. */
    fun otpResend() = eventTag("otp_resend")

    /** The SMS login code was entered and submitted. */
    fun otpApply() = eventTag("otp_apply")
}
