/*
 * Turns calls on the EventTracker interface into named analytics events, each with an optional
 * Bundle of parameters, and hands them to the injected session handler. Most methods build a fresh
 * Bundle and fill it through private Bundle extension helpers. These helpers read asset fields
 * from up to three candidate assets, tried in order: event asset, then main asset, then fallback
 * asset. Every event passes through trackEvent, which checks the analytics-enabled preference on
 * each call, so switching it off suppresses the next event without any reset. A few methods pass
 * bundles supplied by the caller, or a null bundle, straight through.
 */
package analytics

import android.os.Bundle
import app.amplitude.SessionInitializer
import app.amplitude.UserPreferences
import app.amplitude.params.putAllParamsIntoBundle
import app.amplitude.params.putParamsIntoBundle
import app.amplitude.params.putSearchParamsIntoBundle
import app.config.AppPreferences
import app.config.maxTwoGenres
import app.config.isSeries
import app.config.seasonNumber
import app.config.seriesTitle
import app.extensions.extractPngFileName
import app.extensions.displayName
import app.extensions.displayTitle
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.isFuture
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.isPast
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import direction.Direction

/**
 * Holds no mutable fields, only the preferences used for gating and the session handler that
 * receives events, so instances can be reused across calls in any order.
 */
class AnalyticsEventLogger(
    private val sharedPreferences: AppPreferences,
    private val amplitudeSessionHandler: SessionInitializer
) : EventTracker {

    /**
     * Returns the first non-null displayName, not the displayName of the first non-null asset. For
     * example, an event asset whose displayName is null and a main asset named "X" give "X"; if
     * all three are null or absent, the result is null.
     */
    private fun resolveContentOwner(eventAsset: ShortAsset?, mainAsset: ShortAsset?, fallbackAsset: ShortAsset?): String? {
        return eventAsset?.displayName
            ?: mainAsset?.displayName
            ?: fallbackAsset?.displayName
    }

    /**
     * This is the single gate for all events: when analytics is disabled, the bundle each caller
     * built is simply dropped and nothing reaches the session handler.
     */
    private fun trackEvent(name: String, params: Bundle?) {
        if (sharedPreferences.isAnalyticsEnabled()) {
            amplitudeSessionHandler.trackEvent(name, params)
        }
    }

    /**
     * Each entry becomes a String extra, and a null value is stored under its key as a null String
     * rather than being skipped.
     */
    private fun Map<String, String?>.toBundle(): Bundle = Bundle().apply {
        forEach { (key, value) -> putString(key, value) }
    }

    /**
     * Combines the metadata fields with id and type. Returns the same Bundle so calls can be
     * chained. is_favourite is written only for a non-null flag, so an unknown state leaves the
     * key absent instead of reporting false.
     */
    private fun Bundle.putAssetDetails(
        eventAsset: ShortAsset?,
        mainAsset: ShortAsset? = null,
        fallbackAsset: ShortAsset? = null,
        isFavourite: Boolean? = null
    ): Bundle {
        putAssetMetadata(eventAsset, mainAsset, fallbackAsset)
        // The id comes from the first non-null asset as a whole. If that asset's id is null, the
        // key is null and does not fall back to the next asset's id.
        putString("content_id", (eventAsset ?: mainAsset ?: fallbackAsset)?.id)
        // Callers that then call putContentType replace this value, because a later put on the
        // same key overwrites the earlier one.
        putString("content_type", (eventAsset ?: mainAsset ?: fallbackAsset)?.type?.type)

        if (isFavourite != null) {
            putBoolean("is_favourite", isFavourite)
        }

        return this
    }

    private fun Bundle.putAssetMetadata(
        eventAsset: ShortAsset?,
        mainAsset: ShortAsset? = null,
        fallbackAsset: ShortAsset? = null
    ): Bundle {
        // Title, episode and season are only reported when the first available asset is not a series
        val asset = eventAsset ?: mainAsset ?: fallbackAsset
        // When all three assets are null, this block writes nothing, so title, episode and season
        // keys are absent rather than null.
        if (asset != null && !asset.isSeries()) {
            putString("content_title", (eventAsset ?: mainAsset ?: fallbackAsset)?.title)
            // The chain tries: the event asset's episode number, then the episode number of the
            // main asset's current programme when the main asset is a channel, then the main and
            // fallback assets as episodes. On the channel step, toString on a null result gives
            // the text "null", which takeIf turns back into null so the chain continues. Example:
            // null event asset, channel whose current programme is episode 3, gives "3".
            putString(
                "episode_number",
                (eventAsset as? EpisodeAsset)?.seriesEpisode?.toString()
                    ?: ((mainAsset as? ShortChannel)?.now as? EpisodeAsset)?.seriesEpisode.toString()
                        .takeIf { it != "null" }
                ?: (mainAsset as? EpisodeAsset)?.seriesEpisode?.toString()
                        ?: (fallbackAsset as? EpisodeAsset)?.seriesEpisode?.toString()
            )
            // Season number falls back in the same order as the episode number. The channel-cast
            // step is tried before the plain main asset.
            putString(
                "season_number",
                eventAsset?.seasonNumber()?.toString()
                    ?: (mainAsset as? ShortChannel)?.seasonNumber()?.toString()
                    ?: mainAsset?.seasonNumber()?.toString()
                    ?: fallbackAsset?.seasonNumber()?.toString()
            )
        }

        // These three keys are written whether or not the asset is a series. Each one falls back
        // on its own, so the series title and the genre may come from different assets.
        putString(
            "series_title",
            eventAsset?.seriesTitle()
                ?: mainAsset?.seriesTitle() ?: fallbackAsset?.seriesTitle()
        )
        putString("content_owner", resolveContentOwner(eventAsset, mainAsset, fallbackAsset))
        putString(
            "genre",
            eventAsset?.maxTwoGenres()
                ?: mainAsset?.maxTwoGenres() ?: fallbackAsset?.maxTwoGenres()
        )

        return this
    }

    /**
     * A smaller set than putAssetDetails, with no series check and no id, so a series asset still
     * reports its title here. Title and type come from the first non-null asset; the owner falls
     * back by displayName.
     */
    private fun Bundle.putBasicAssetParams(
        shortAsset: ShortAsset?, mainAsset: ShortAsset? = null, fallbackAsset: ShortAsset? = null
    ): Bundle {
        putString("content_title", (shortAsset ?: mainAsset ?: fallbackAsset)?.title)
        putString("content_owner", resolveContentOwner(shortAsset, mainAsset, fallbackAsset))
        putString("content_type", (shortAsset ?: mainAsset ?: fallbackAsset)?.type?.type)
        return this
    }

    /**
     * Replaces content_type with a finer label for EPG items. The when branches are checked top to
     * bottom, so replay must come before plain past. Example: an EPG RaldaLio in the past with
     * replay available gives "EPG - replay". A non-EPG asset gives its plain type, and a null
     * asset gives null.
     */
    private fun Bundle.putContentType(shortAsset: ShortAsset?): Bundle {
        val type = shortAsset?.type
        val typeName = if (type == AssetType.EPG && shortAsset is RaldaLio) {
            when {
                shortAsset.isFuture -> "EPG - future"
                shortAsset.isLiveStream() -> "EPG - live"
                shortAsset.isPast() && shortAsset.isReplayAvailable -> "EPG - replay"
                shortAsset.isPast() -> "EPG - past"
                else -> type.type
            }
        } else {
            type?.type
        }
        putString("content_type", typeName)
        return this
    }

    /**
     * Writes the navigation item's fields in place of asset fields; a null item writes the three
     * keys with null values.
     */
    private fun Bundle.putNavParams(shortAsset: ShortNav?): Bundle {
        putString("nav_title", shortAsset?.componentTitle)
        putString("nav_id", shortAsset?.internalTitle)
        putString("nav_component", shortAsset?.component)
        return this
    }

    /**
     * Only one asset is known here, so it alone feeds every asset field.
     */
    override fun eventAssetInfo(shortAsset: ShortAsset?) {
        val bundle = Bundle()
        bundle.putAssetDetails(shortAsset, null, null)
        trackEvent("player_recommendation_select", bundle)
    }

    /**
     * Public so it can be shared: both the favourite-set and favourite-delete events send exactly
     * these keys. Series title and genre come only from the given asset, with no fallback.
     */
    fun buildFavouriteParams(shortAsset: ShortAsset?) = Bundle().apply {
        putBasicAssetParams(shortAsset, null, null)
        putString("series_title", shortAsset?.seriesTitle())
        putString("genre", shortAsset?.maxTwoGenres())
    }

    override fun eventCastStarted() {
        val bundle = Bundle()
        bundle.putString("mirror_type", "chromecast")
        trackEvent("player_button_mirror", bundle)
    }

    /**
     * Asset fields are tried from the programme or episode, then the channel, then the series.
     */
    override fun eventPlayerExtendedData(eventName: String, assetData: AssetData, isCasting: Boolean) {
        val bundle = Bundle().apply {
            putAssetDetails(assetData.programOrEpisode, assetData.channel, assetData.series)
            putBoolean("casting", isCasting)
        }
        trackEvent(eventName, bundle)
    }

    override fun eventAssetShared(shortAsset: ShortAsset?) {
        trackEvent("favourite_set", buildFavouriteParams(shortAsset))
    }

    override fun eventSearch(query: String, count: Int) {
        val bundle = Bundle().apply {
            putString("search_query", query)
            putInt("search_result_count", count)
        }
        trackEvent("search_action", bundle)
    }

    /**
     * The refined content type is applied after putAssetDetails so that the EPG label overwrites
     * the plain type. Both read the same first non-null asset.
     */
    override fun eventAssetClick(
        eventName: String,
        eventAsset: ShortAsset?,
        mainAsset: ShortAsset?,
        fallbackAsset: ShortAsset?,
        prevPage: String?,
        isFavourite: Boolean?
    ) {
        val bundle = Bundle()
        // Page names are lowercased before sending; a null name stays null.
        bundle.putString("page_title", prevPage?.lowercase())
        bundle.putAssetDetails(eventAsset, mainAsset, fallbackAsset, isFavourite)
        bundle.putContentType(eventAsset ?: mainAsset ?: fallbackAsset)
        trackEvent(eventName, bundle)
    }

    /**
     * Sends only title, owner and type for the playing asset, plus the error details passed
     * through unchanged.
     */
    override fun eventPlaybackError(
        assetData: AssetData?,
        playDuration: String?,
        errorCode: String?,
        errorDescription: String?
    ) {
        val bundle = Bundle()
        bundle.putBasicAssetParams(
            assetData?.programOrEpisode,
            assetData?.channel,
            assetData?.series
        )
        bundle.putString("play_duration", playDuration)
        bundle.putString("error_code", errorCode)
        bundle.putString("error_description", errorDescription)
        trackEvent("player_message_presented", bundle)
    }

    override fun eventLoginAttempt(loginType: String, community: String, loginAttempt: Int) {
        val bundle = Bundle()
        bundle.putString("login_type", loginType)
        bundle.putInt("login_attempt", loginAttempt)
        trackEvent("login_success", bundle)
    }

    override fun eventLogout() {
        trackEvent("more_package", null)
    }

    override fun eventNavigation(navId: String?, pageTitle: String?) {
        val bundle = Bundle()
        bundle.putString("nav_id", navId)
        bundle.putString("page_title", pageTitle?.lowercase())
        trackEvent("nav_item_selected", bundle)
    }

    /**
     * The logger keeps no mutable state, so this override has nothing to clear.
     */
    override fun reset() {
    }

    /**
     * A row item that is a ShortNav reports navigation fields. Any other item reports asset fields
     * and the refined content type.
     */
    override fun eventRowClicked(
        rowTitle: String,
        renderType: RenderType?,
        internalId: String?,
        pageTitle: String?,
        shortAsset: ShortAsset?,
        amplitudeParamsInterface: UserPreferences?
    ) {
        val shortNav = shortAsset as? ShortNav
        val bundle = Bundle().apply {
            // The flag is sent as the strings "True" or "False", not as a boolean extra.
            putString("navigation_asset", if (shortNav != null) "True" else "False")
            putString("page_title", pageTitle?.lowercase())
            putParamsIntoBundle(
                amplitudeParamsInterface,
                rowTitle,
                internalId ?: rowTitle
            )

            if (shortNav != null) putNavParams(shortNav)
            else {
                putAssetDetails(shortAsset, null, null)
                putContentType(shortAsset)
            }

            // render_type is added only when both the render type and its name are non-null;
            // otherwise the key is absent.
            renderType?.type?.let { putString("render_type", it) }
        }
        trackEvent("feed", bundle)
    }

    override fun eventPlayerGesturesSwipe(direction: Direction, source: String, isCasting: Boolean) {
        val bundle = Bundle().apply {
            putString("type", source)
            putString("position", direction.position)
            putBoolean("casting", isCasting)
        }
        trackEvent("player_gestures_swipe", bundle)
    }

    override fun eventOptionSelected(optionValue: String) {
        val bundle = Bundle()
        bundle.putString("option_value", optionValue)
        trackEvent("logout_select", bundle)
    }

    override fun eventPageTitle(pageTitle: String?) {
        val bundle = Bundle()
        bundle.putString("page_title", pageTitle)
        trackEvent("register", bundle)
    }

    override fun eventWhatsDisplayed(newCue: EventTimelineCue?, isCasting: Boolean) {
        // Only intro, summary and credits cues map to an event name. Any other type or a null cue
        // gives null, and the let is skipped, so nothing is sent.
        when (newCue?.type) {
            TimelineCueType.INTRO -> "player_skip_intro_display"
            TimelineCueType.SUMMARY -> "player_skip_summary_display"
            TimelineCueType.CREDITS -> "player_skip_credit_display"
            else -> null
        }?.let {
            trackCastingEvent(it, isCasting)
        }
    }

    override fun eventPageTransition(
        prevPage: String?,
        pageTitle: String?,
        amplitudeParamsInterface: UserPreferences?,
        type: String?,
        internalId: String?
    ) {
        val bundle = Bundle()
        bundle.putString("page_title", pageTitle?.lowercase())
        bundle.putString("prev_page", prevPage?.lowercase())
        // The params helper fills its keys from the given preferences object after the page keys
        // have been written.
        bundle.putParamsIntoBundle(amplitudeParamsInterface)
        bundle.putString("type", type)
        trackEvent("content_overview_shown", bundle)
    }

    override fun eventTypeSelected(type: String?, contentOwner: String?) {
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("content_owner", contentOwner)
        trackEvent("player_gestures_tap", bundle)
    }

    override fun eventSessionStart() {
        trackEvent("remove_device", null)
    }

    override fun eventOptionChanged(optionValue: String) {
        val bundle = Bundle()
        bundle.putString("option_value", optionValue)
        trackEvent("collection_row_selected", bundle)
    }

    override fun eventBack(prevPage: String?) {
        val bundle = Bundle()
        bundle.putString("page_title", prevPage)
        trackEvent("login_popup", bundle)
    }

    override fun eventSessionEnd() {
        trackEvent("package_content", null)
    }

    override fun eventAssetAction(
        shortAsset: ShortAsset?,
        isFavourite: Boolean?,
        amplitudeParamsInterface: UserPreferences?,
        eventAsset: ShortAsset?,
        isFromSearch: Boolean
    ) {
        val bundle = Bundle()
        // The event asset takes priority over the shown asset for the asset fields.
        bundle.putAssetDetails(eventAsset, shortAsset, null, isFavourite)
        // Content type comes from the event asset alone. When it is null, this overwrites the type
        // set just above with null.
        bundle.putContentType(eventAsset)
        // Sends "true" or "false" depending on whether the shown asset is a trailer, and null when
        // there is no shown asset.
        bundle.putString("trailer", shortAsset?.let { it is ShortTrailer }?.toString())
        bundle.putSearchParamsIntoBundle(amplitudeParamsInterface, isFromSearch)
        trackEvent("content_details_viewed", bundle)
    }

    override fun eventPackageSelected(packageId: String?) {
        val bundle = Bundle()
        bundle.putString("package_id", packageId)
        trackEvent("package_selection", bundle)
    }

    override fun eventWhatsClicked(newCue: EventTimelineCue?, isCasting: Boolean) {
        when (newCue?.type) {
            TimelineCueType.INTRO -> "player_skip_intro_clicked"
            TimelineCueType.SUMMARY -> "player_skip_summary_clicked"
            TimelineCueType.CREDITS -> "player_skip_credit_clicked"
            else -> null
        }?.let {
            trackCastingEvent(it, isCasting)
        }
    }

    /**
     * Public helper used by both cue methods; the bundle carries only the casting flag.
     */
    fun trackCastingEvent(name: String, isCasting: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("casting", isCasting)
        }
        trackEvent(name, bundle)
    }

    override fun eventPackageSubscribed(packageId: String?) {
        val bundle = Bundle()
        bundle.putString("package_id", packageId)
        trackEvent("package_purchase", bundle)
    }

    override fun eventCustom(name: String, params: Map<String, String?>?) {
        // In both paths the name goes through adjustEventName. A null map sends the event
        // without parameters.
        if (params == null) {
            trackEvent(name.adjustEventName(), null)
            return
        }
        // Every map entry becomes a String extra, so numeric or boolean values must already be
        // text in the map.
        val bundle = params.toBundle()
        trackEvent(name.adjustEventName(), bundle)
    }

    override fun eventAssetView(shortAsset: ShortAsset?) {
        val bundle = Bundle()
        bundle.putAssetDetails(shortAsset, null, null)
        trackEvent("player_button_full_asset", bundle)
    }

    override fun eventEpisodeSelected(episode: ShortAsset?, shortAsset: ShortAsset?, pageTitle: String?) {
        val bundle = Bundle()
        // The shown asset outranks the selected episode as the source of asset fields; the episode
        // only fills fields the shown asset lacks.
        bundle.putAssetDetails(shortAsset, episode, null)
        bundle.putString("page_title", pageTitle)
        trackEvent("content_trailer_selected", bundle)
    }

    override fun eventTag(name: String) {
        trackEvent(name, null)
    }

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
        val bundle = Bundle()
        // When there is no previous page, the lowercased previousPage from the params is sent as
        // prev_page instead.
        val previousPage = prevPage?.lowercase() ?: amplitudeParamsInterface?.previousPage?.lowercase()
        bundle.putString("prev_page", previousPage)
        bundle.putBoolean("continue_watching", continueWatching)
        bundle.putBoolean("vod_suggest", isFromSuggestion)
        // The shown asset stands in as the fallback only when the asset data has no series.
        // Example: a null programme and channel with no series make the shown asset the source of
        // every asset field.
        bundle.putAssetDetails(
            assetData?.programOrEpisode,
            assetData?.channel,
            assetData?.series ?: shortAsset,
            isFavourite
        )
        bundle.putAllParamsIntoBundle(amplitudeParamsInterface)
        // The content type is taken from the shown asset, not from the asset data, and replaces
        // the type written by putAssetDetails.
        bundle.putContentType(shortAsset)
        bundle.putBoolean("casting", isCasting)
        trackEvent("play", bundle)
    }

    override fun eventBundle(eventName: String, assetData: Bundle) {
        trackEvent(eventName, assetData)
    }

    override fun eventFilterApplied(pageTitle: String?, filterType: String, filter: String?) {
        val bundle = Bundle()
        bundle.putString("page_title", pageTitle)
        bundle.putString("filter_value", filter)
        bundle.putString("filter_type", filterType)
        trackEvent("content_filter", bundle)
    }

    override fun eventAssetAdded(shortAsset: ShortAsset?) {
        val bundle = Bundle().apply {
            putBasicAssetParams(shortAsset, null, null)
            putString("genre", shortAsset?.maxTwoGenres())
        }
        trackEvent("stopmarker_delete", bundle)
    }

    override fun eventOptionPicked(prevPage: String?, optionValue: String) {
        val bundle = Bundle()
        bundle.putString("prev_page", prevPage)
        bundle.putString("option_value", optionValue)
        trackEvent("login_type_option", bundle)
    }

    /**
     * Content type comes only from the programme or episode; when it is missing, the key is null.
     * The owner uses the asset data's displayTitle.
     */
    override fun eventPlayerScrubberAction(assetData: AssetData?, isCasting: Boolean) {
        val bundle = Bundle().apply {
            putString(
                "content_type",
                assetData?.takeIf { it.programOrEpisode != null }
                    ?.programOrEpisode?.type?.type
            )
            putString("content_owner", assetData?.displayTitle)
            putBoolean("casting", isCasting)
        }
        trackEvent("player_scrubber_action", bundle)
    }

    override fun eventMember(eventName: String, avatarUrl: String?) {
        // Without an avatar URL the event is sent with no parameters. Otherwise only the PNG file
        // name extracted from the URL is sent.
        val bundle = avatarUrl?.let {
            Bundle().apply {
                putString("avatar_id", it.extractPngFileName())
            }
        }
        trackEvent(eventName, bundle)
    }

    override fun eventPlayerButtonRewindOrForward(eventName: String, contentOwner: String?, isCasting: Boolean) {
        val bundle = Bundle().apply {
            putString("content_owner", contentOwner)
            putBoolean("casting", isCasting)
        }
        trackEvent(eventName, bundle)
    }

    override fun eventPageLeft(prevPage: String?) {
        val bundle = Bundle().apply {
            putString("page_title", prevPage?.lowercase())
        }
        trackEvent("devices_overview", bundle)
    }

    override fun eventVersionCheck(currentVersion: String?) {
        trackEvent("force_update",
            Bundle().apply {
                putString("current_version", currentVersion)
            }
        )
    }

    override fun eventSentKeys(keys: List<String>) {
        val params = Bundle()
        // Keys are joined with commas and no spaces; an empty list sends an empty string.
        params.putString("replay_detection_error_keys", keys.joinToString(","))
        trackEvent("sent_keys", params)
    }

    override fun eventPageError(pageId: String, errorCode: String?, errorDescription: String?) {
        val bundle = Bundle()
        bundle.putString("page_name", pageId)
        // A missing error code is sent as the literal text "null", so this key never holds a null
        // value, unlike error_description.
        bundle.putString("error_code", errorCode ?: "null")
        bundle.putString("error_description", errorDescription)
        trackEvent("app_message_presented", bundle)
    }

    override fun eventWithParams(eventName: String, params: Bundle) {
        trackEvent(eventName, params)
    }

    /**
     * The season comes from the caller as text; the other fields come only from the given asset,
     * with no fallback.
     */
    override fun eventSeasonSelected(season: String, asset: ShortAsset?) {
        val bundle = Bundle()
        bundle.putString("season_number", season)
        bundle.putString("content_owner", asset?.displayName)
        bundle.putString("genre", asset?.maxTwoGenres())
        bundle.putString("series_title", asset?.seriesTitle())
        trackEvent("content_season_selected", bundle)
    }

    override fun eventClose() {
        trackEvent("pg_set_level", null)
    }

    override fun eventPlayerButtonLanguage(
        shortAsset: ShortAsset?,
        mainAsset: ShortAsset?,
        activeAudioTrack: String?,
        activeTextTrack: String?,
        isCasting: Boolean
    ) {
        val bundle = Bundle()
        bundle.putBasicAssetParams(shortAsset, mainAsset, null)
        // Genre and series title fall back only to the main asset, since no fallback asset is
        // passed here.
        bundle.putString("genre", shortAsset?.maxTwoGenres() ?: mainAsset?.maxTwoGenres())
        bundle.putString(
            "series_title",
            shortAsset?.seriesTitle() ?: mainAsset?.seriesTitle()
        )
        bundle.putString("audio_option", activeAudioTrack)
        bundle.putString("subtitle_option", activeTextTrack)
        bundle.putBoolean("casting", isCasting)
        trackEvent("player_button_language", bundle)
    }

    override fun sendGDPR(event: String, option: String?, set: Boolean?) {
        // The option name itself becomes the Bundle key. If either the name or the flag is
        // missing, the event is sent with no parameters.
        val bundle: Bundle? = if (option == null || set == null) null else {
            Bundle().apply {
                putBoolean(option, set)
            }
        }
        trackEvent(event, bundle)
    }

    override fun eventToggle(checked: Boolean) {
        // The flag picks between two event names, and neither carries any parameters.
        trackEvent(if (checked) "pg_enable" else "pg_disable", null)
    }

    override fun eventDownload(
        eventName: String,
        programOrEpisode: ShortAsset?,
        series: ShortAsset?,
        prevPage: String?,
        downloadQuality: String?
    ) {
        val bundle = Bundle().apply {
            // Asset fields are written only when at least one asset exists. This keeps the bundle
            // empty when nothing is known.
            if ((programOrEpisode ?: series) != null) {
                putAssetDetails(programOrEpisode, series, null)
            }
            prevPage?.let {
                putString("prev_page", it)
            }
            downloadQuality?.let {
                putString("download_quality", it)
            }
        }

        // An empty bundle is replaced by null. Example: no assets, no previous page and no quality
        // send the event with no parameters.
        trackEvent(eventName, if (bundle.isEmpty) null else bundle)
    }

    override fun eventPageChanged(pageTitle: String, prevPage: String) {
        val bundle = Bundle()
        // Both page names are non-null here and are always lowercased.
        bundle.putString("prev_page", prevPage.lowercase())
        bundle.putString("page_title", pageTitle.lowercase())
        trackEvent("back", bundle)
    }

    override fun eventPlaybackState(isCurrentlyPlaying: Boolean) {
        val bundle = Bundle()
        bundle.putString("action", if (isCurrentlyPlaying) "play" else "pause")
        trackEvent("player_tap_action", bundle)
    }

    override fun eventPageOpened(pageTitle: String?) {
        // The page title is lowercased; a null title is still sent, as a null value under its key.
        Bundle().apply {
            putString("page_title", pageTitle?.lowercase())
        }.let {
            trackEvent("logout", it)
        }
    }

    override fun eventAssetRemoved(shortAsset: ShortAsset?) {
        trackEvent("favourite_delete", buildFavouriteParams(shortAsset))
    }

    override fun eventFavouriteToggled(shouldRemove: Boolean, shortAsset: ShortAsset?) {
        val bundle = Bundle().apply {
            // Only metadata is sent, with no id or type. A series asset therefore reports series
            // title, owner and genre but no title.
            putAssetMetadata(shortAsset, null, null)
        }
        trackEvent(if (shouldRemove) "remove_reminder" else "set_reminder", bundle)
    }

    /**
     * The asset is non-null here, so the series check in putAssetMetadata always runs; the record
     * type adds its name under record_type.
     */
    override fun eventRecord(name: String, asset: ShortAsset, recordType: ScreenEventTracker.RecordType) {
        val bundle = Bundle().apply {
            putAssetMetadata(asset, null, null)
            putString("record_type", recordType.typeName)
        }
        trackEvent(name, bundle)
    }
}
