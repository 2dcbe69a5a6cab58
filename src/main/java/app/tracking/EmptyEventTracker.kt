/*
 * Implements every abstract EventTracker method with an empty body, so it can stand wherever a
 * tracker is required while recording nothing. Members that EventTracker gives default bodies are
 * inherited unchanged: setCurrentPage, registerActivity, registerFragment, the otp helpers and
 * eventSetting. The helpers forward to eventTag or eventCustom, which are empty here, so they have
 * no effect either.
 */
package app.tracking

import android.os.Bundle

import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import app.amplitude.UserPreferences
import direction.Direction

/** Tracker that ignores every event. */
class EmptyEventTracker : EventTracker {

    /**
     * The inherited otpResend and otpApply both end here, so neither sends anything.
     */
    override fun eventTag(name: String) {
    }

    /**
     * Also receives the map built by the inherited eventSetting, which is never read.
     */
    override fun eventCustom(name: String, params: Map<String, String?>?) {
    }

    /**
     * An override cannot restate default values, so the interface's defaults still apply.
     * eventPlay(asset) therefore compiles against this class too.
     */
    override fun eventPlay(
        shortAsset: ShortAsset?,
        prevPage: String?,
        continueWatching: Boolean,
        isFavourite: Boolean?,
        isFromSuggestion: Boolean,
        amplitudeParamsInterface: UserPreferences?,
        assetData: AssetData?,
        isCasting: Boolean
    ) {
    }

    /**
     * The bundle is neither read nor changed.
     */
    override fun eventBundle(eventName: String, assetData: Bundle) {
    }

    override fun eventOptionPicked(prevPage: String?, optionValue: String) {
    }

    override fun eventFilterApplied(pageTitle: String?, filterType: String, filter: String?) {
    }

    override fun eventTypeSelected(type: String?, contentOwner: String?) {
    }

    override fun eventFavouriteToggled(shouldRemove: Boolean, shortAsset: ShortAsset?) {
    }

    override fun eventPackageSelected(packageId: String?) {
    }

    override fun eventPlaybackState(isCurrentlyPlaying: Boolean) {
    }

    override fun eventPackageSubscribed(packageId: String?) {
    }

    override fun eventPlayerButtonRewindOrForward(eventName: String, contentOwner: String?, isCasting: Boolean) {
    }

    override fun eventEpisodeSelected(episode: ShortAsset?, shortAsset: ShortAsset?, pageTitle: String?) {
    }

    override fun eventPageLeft(prevPage: String?) {
    }

    /**
     * asset is non-null in the signature, so a Kotlin caller must still supply one even though it
     * is ignored.
     */
    override fun eventRecord(name: String, asset: ShortAsset, recordType: ScreenEventTracker.RecordType) {
    }

    override fun eventAssetInfo(shortAsset: ShortAsset?) {
    }

    override fun eventPageError(pageId: String, errorCode: String?, errorDescription: String?) {
    }

    override fun eventWithParams(eventName: String, params: Bundle) {
    }

    override fun eventLoginAttempt(loginType: String, community: String, loginAttempt: Int) {
    }

    override fun eventVersionCheck(currentVersion: String?) {
    }

    /**
     * Repeats the interface's own empty default, so removing it would leave the behaviour the
     * same.
     */
    override fun reset() {
    }

    override fun eventSentKeys(keys: List<String>) {
    }

    override fun eventOptionSelected(optionValue: String) {
    }

    override fun eventNavigation(navId: String?, pageTitle: String?) {
    }

    override fun eventLogout() {
    }

    override fun eventAssetClick(eventName: String, eventAsset: ShortAsset?, mainAsset: ShortAsset?, fallbackAsset: ShortAsset?, prevPage: String?, isFavourite: Boolean?) {
    }

    override fun eventSearch(query: String, count: Int) {
    }

    override fun eventAssetShared(shortAsset: ShortAsset?) {
    }

    override fun eventAssetAction(shortAsset: ShortAsset?, isFavourite: Boolean?, amplitudeParamsInterface: UserPreferences?, eventAsset: ShortAsset?, isFromSearch: Boolean) {
    }

    override fun eventMember(eventName: String, avatarUrl: String?) {
    }

    override fun eventPlaybackError(assetData: AssetData?, playDuration: String?, errorCode: String?, errorDescription: String?) {
    }

    override fun eventPageTransition(
        prevPage: String?,
        pageTitle: String?,
        amplitudeParamsInterface: UserPreferences?,
        type: String?,
        internalId: String?
    ) {
    }

    override fun eventToggle(checked: Boolean) {
    }

    override fun eventCastStarted() {
    }

    override fun eventPlayerGesturesSwipe(direction: Direction, source: String, isCasting: Boolean) {
    }

    /**
     * The null defaults for option and set come from the interface, so sendGDPR(event) also
     * compiles here.
     */
    override fun sendGDPR(event: String, option: String?, set: Boolean?) {
    }

    override fun eventDownload(eventName: String, programOrEpisode: ShortAsset?, series: ShortAsset?, prevPage: String?, downloadQuality: String?) {
    }

    override fun eventOptionChanged(optionValue: String) {
    }

    override fun eventWhatsClicked(newCue: EventTimelineCue?, isCasting: Boolean) {
    }

    override fun eventPageChanged(pageTitle: String, prevPage: String) {
    }

    override fun eventPlayerScrubberAction(assetData: AssetData?, isCasting: Boolean) {
    }

    override fun eventPageTitle(pageTitle: String?) {
    }

    override fun eventAssetRemoved(shortAsset: ShortAsset?) {
    }

    override fun eventSessionStart() {
    }

    override fun eventPageOpened(pageTitle: String?) {
    }

    override fun eventPlayerButtonLanguage(shortAsset: ShortAsset?, mainAsset: ShortAsset?, activeAudioTrack: String?, activeTextTrack: String?, isCasting: Boolean) {
    }

    override fun eventWhatsDisplayed(newCue: EventTimelineCue?, isCasting: Boolean) {
    }

    /**
     * No state is kept, so calling this without a matching eventSessionStart has no effect.
     */
    override fun eventSessionEnd() {
    }

    override fun eventSeasonSelected(season: String, asset: ShortAsset?) {
    }

    override fun eventRowClicked(rowTitle: String, renderType: RenderType?, internalId: String?, pageTitle: String?, shortAsset: ShortAsset?, amplitudeParamsInterface: UserPreferences?) {
    }

    /**
     * assetData stays non-null, as in the interface, even though it is not read.
     */
    override fun eventPlayerExtendedData(eventName: String, assetData: AssetData, isCasting: Boolean) {
    }

    override fun eventClose() {
    }

    override fun eventBack(prevPage: String?) {
    }

    override fun eventAssetView(shortAsset: ShortAsset?) {
    }

    override fun eventAssetAdded(shortAsset: ShortAsset?) {
    }
}
