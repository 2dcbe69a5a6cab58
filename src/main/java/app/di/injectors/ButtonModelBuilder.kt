package app.di.injectors

import kotlinx.coroutines.flow.StateFlow
import android.app.Application
import app.config.AppPreferences
import app.config.isAvailableInTheFuture
import app.config.prices
import app.config.hasValidDeal
import app.config.isPartOfVODSeries
import app.config.isPast
import app.config.isTVOD
import app.config.seriesAssetId
import app.config.startTimeText
import app.config2.FeatureConfig
import app.deal.RentController
import app.di.factories.TimeLabelProvider
import app.di2.Translator
import extensions.findOwnerName
import app.extensions.isNotNullAndNotEmpty
import app.member.icons.DisplayUtils
import app.player.overlay.VodButton
import app.consent.ConsentManager
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.model.entitlements.getClosestValidDeal
import app.norvator.tv.norvator.model.entitlements.getOfferIds
import app.norvator.tv.norvator.model.entitlements.isValidInTheFuture
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.norvator.tv.norvator.model.tvapi.response.isStreamFinished
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.ui.support.formatRelativeDay
import dates.DateFormatStyle
import dates.DateFormatter
import app.util2.AppUtils
import org.joda.time.Days
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Turns an asset, its optional parent asset, channel and the user's stop markers into one
 * ButtonModel through buildButtonModel, the only public method. Each private build or resolve
 * helper yields a VodButton, or null for no button, and the locale is read from
 * preferredLocale.value on each call rather than kept.
 */
class ButtonModelBuilder(
    private val translator: Translator,
    private val rentManager: RentController,
    private val flavorConstants: FeatureConfig,
    private val sharedPrefs: AppPreferences,
    private val application: Application,
    private val preferredLocale: StateFlow<Locale>,
    private val provisionRepository: ConsentManager
) {

    /**
     * The renting flag is checked first, so the upsell check matters only when renting is off; in
     * that case buildOtherDeviceState sees hasUpsell true and returns an inactive GET_NOW with no
     * subtitle.
     */
    private fun resolveRentState(asset: ShortAsset): VodButton {
        return if (flavorConstants.renting) {
            VodButton.RENT(getRentButtonText(asset))
        } else if (sharedPrefs.hasUpsell()) {
            buildOtherDeviceState()
        } else {
            VodButton.RENT_NOT_ALLOWED
        }
    }

    /**
     * Returns null when deals are null or empty, when no closest valid deal is found, or when its
     * startTime is null; otherwise the return inside let exits with a COMING_SOON whose single
     * label parameter is that start day formatted relative to today in the current locale.
     */
    private fun buildValidUntilState(vod: ShortVod): VodButton? {
        vod.deals
            ?.takeIf { it.isNotEmpty() }
            ?.getClosestValidDeal()
            ?.startTime
            ?.let { startTime ->
                return VodButton.COMING_SOON(
                    labelParams = listOf(
                        formatRelativeDay(
                            startTime,
                            preferredLocale.value,
                            LocalDate(startTime)
                        )
                    )
                )
            }
        return null
    }

    /**
     * The VOD branch returns whatever buildValidUntilState gives, null included, so a ShortVod
     * never falls through to the EPG check.
     */
    private fun buildEpgState(asset: ShortAsset): VodButton? {
        // 1) Pokud je to VOD, zkus využít buildValidUntilState
        (asset as? ShortVod)?.let { vod ->
            return buildValidUntilState(vod)
        }

        // 2) Pokud je to EPG asset, zkus zjistit texty z časového kontextu
        (asset as? RaldaLio)?.let { epg ->
            val (dayLabel, channelLabel) = getEpgWatchTexts(epg)
            if (dayLabel != null) {
                return VodButton.COMING_SOON(
                    subtitle = dayLabel,
                    labelParams = listOfNotNull(channelLabel)
                )
            }
        }

        // 3) Fallback
        return null
    }

    /**
     * Returns the pair (day label, channel label). The day difference compares calendar dates
     * only, so a start time tomorrow at 00:10 gives 1 and takes the else branch, and one at 23:50
     * yesterday gives -1. The channel label is null whenever channelTitle is null.
     */
    private fun getEpgWatchTexts(epg: RaldaLio): Pair<String?, String?> {
        val startText = epg.startTimeText()
        val locale = preferredLocale.value
        val formattedTime = AppUtils.timeFormat(locale).format(Date(epg.startTime))
        val daysDiff =
            Days.daysBetween(LocalDate.now(), LocalDate(epg.startTime))
                .days

        // -1 yields two nulls, which makes buildEpgState return null. Any other value besides 0,
        // including differences below -1, takes the future wording.
        return when (daysDiff) {
            -1 -> null to null

            0 -> {
                translator.translateArgs(
                    "sg.ui.details.watch_program.today",
                    TimeLabelProvider.formatTime(epg.startTime, locale)
                ) to epg.channelTitle?.let { title ->
                    translator.translateArgs(
                        "sg.ui.details.broadcast_channel.today",
                        title,
                        startText,
                        formattedTime
                    )
                }
            }

            else -> {
                val dateLabel = DisplayUtils.instance.formatRelativeDate(epg.startTime, DateFormatStyle.LONG)
                translator.translateArgs("sg.ui.details.watch_program.future", dateLabel) to
                        epg.channelTitle?.let { formatChannelBroadcastText(epg.startTime, formattedTime, it) }
            }
        }
    }

    /**
     * Branch order sets precedence: an asset that is part of a VOD series gets
     * CONTINUE_WATCHING_EPISODE even if it is also a ShortPvr or a past RaldaLio.
     */
    private fun buildPvrState(asset: ShortAsset): VodButton {
        return when {
            asset.isPartOfVODSeries() -> VodButton.CONTINUE_WATCHING_EPISODE
                (asset is ShortPvr || (asset is RaldaLio && asset.isPast)) -> {
                    VodButton.CONTINUE_REPLAY_PVR(getPastAssetIds(asset))
                }
            else -> VodButton.CONTINUE_WATCHING
        }
    }

    /**
     * Gives null for anything that is not a PastAsset or has no start time text; otherwise a
     * one-element list holding that text.
     */
    private fun getPastAssetIds(asset: ShortAsset) =
        (asset as? PastAsset)?.let { it.startTimeText()?.let(::listOf) }

    /**
     * The weekday name from DateFormatter is passed to translateArgs as the translation key, with
     * the formatted time and the channel title as its arguments.
     */
    private fun formatChannelBroadcastText(startTime: Long, time: String, channelTitle: String): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = startTime }
        val dayName = DateFormatter.weekdayFutureName(calendar)
        return translator.translateArgs(dayName, time, channelTitle)
    }

    /**
     * Day differences of -1 and 0 use the yesterday and today keys, and every other difference
     * uses the weekday key. That day key is translated first and the result is nested as an
     * argument of the past-broadcast text.
     */
    private fun formatPastBroadcastText(epg: RaldaLio): String {
        val locale = preferredLocale.value
        val daysDiff =
            Days.daysBetween(LocalDate.now(), LocalDate(epg.startTime))
                .days
        val dayName = when (daysDiff) {
            -1 -> "sg.ui.yesterday"
            0 -> "sg.ui.today"
            else -> getDayLabelKey(epg.startTime)
        }
        return translator.translateArgs(
            "sg.ui.details.broadcast_channel.past",
            translator.translateArgs(dayName),
            TimeLabelProvider.formatTime(epg.startTime, locale)
        )
    }

    private fun getDayLabelKey(startTimestamp: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = startTimestamp }
        return DateFormatter.weekdayName(calendar)
    }

    /**
     * Non-RaldaLio assets give null, which ends up as an invisible button in buildButtonModel.
     */
    private fun buildPastState(asset: ShortAsset): VodButton? {
        return (asset as? RaldaLio)?.let {
            VodButton.COMING_SOON(subtitle = formatPastBroadcastText(it))
        }
    }

    /**
     * Uses the lowest price. For prices [399, 199], size 2 selects "rent.from" with 199, and a
     * single price selects "rent.for". With no prices, the 0 fallback is never shown: bonus offer
     * ids pick buy_plan, otherwise watch.
     */
    private fun getRentButtonText(asset: ShortAsset): String {
        val prices = asset.prices()
        val hasBonusOffers = asset.deals.getOfferIds().isNotEmpty()
        val price = prices.minOrNull() ?: 0
        val locale = preferredLocale.value

        return when {
            prices.size == 1 -> translator.translateArgs(
                "sg.ui.action.rent.for",
                UViewVod.getPriceString(application, price, flavorConstants.appsFlyerKey, translator, locale)
            )
            prices.size > 1 -> translator.translateArgs(
                "sg.ui.action.rent.from",
                UViewVod.getPriceString(application, price, flavorConstants.appsFlyerKey, translator, locale)
            )
            hasBonusOffers -> translator.translateArgs("sg.ui.action.buy_plan")
            else -> translator.translateArgs("sg.ui.action.watch")
        }
    }

    /**
     * Label parameters take priority. Episode and season numbers are used only for EpisodeAsset
     * buttons that are not COMING_SOON, and each defaults to "1" when null.
     */
    private fun getButtonText(buttonType: VodButton?, episode: ShortAsset?): String? {
        return when {
            (buttonType == null) -> null

            buttonType.labelParams.isNotNullAndNotEmpty() -> translator.translateList(
                buttonType.label.orEmpty(),
                buttonType.labelParams.orEmpty()
            )

            episode is EpisodeAsset && (buttonType !is VodButton.COMING_SOON) ->
                translator.translateArgs(
                    buttonType.label, episode.seriesEpisode?.toString() ?: "1", episode.seriesSeason
                        ?: "1"
                )

            else -> translator.translateArgs(buttonType.label)
        }
    }

    /**
     * The short other-device subtitle appears only when the user has no upsell; with upsell the
     * button is inactive and has no subtitle.
     */
    private fun buildOtherDeviceState(): VodButton {
        val hasUpsell = sharedPrefs.hasUpsell()
        return VodButton.GET_NOW(
            isInactive = hasUpsell,
            subtitle = if (!hasUpsell) translator.translateArgs("sg.ui.upsell.other_device.short") else null
        )
    }

    /**
     * Same branch order as buildPvrState, but it yields the start-watching variants instead of the
     * continue variants.
     */
    private fun buildReplayState(asset: ShortAsset): VodButton {
        return when {
            asset.isPartOfVODSeries() -> VodButton.WATCH_EPISODE
                (asset is ShortPvr || (asset is RaldaLio && asset.isPast)) -> VodButton.WATCH_REPLAY_PVR(
                    getPastAssetIds(asset)
                )
            else -> VodButton.WATCH
        }
    }

    /**
     * Three-valued. Assets that are neither PastAsset nor ShortVod give null, and callers compare
     * with == true, so null counts as not available in the future.
     */
    private fun isAvailableInFuture(asset: ShortAsset): Boolean? {
        return when (asset) {
            is PastAsset -> asset.isAvailableInTheFuture
            is ShortVod -> asset.isValidInTheFuture()
            else -> null
        }
    }

    /**
     * Only RaldaLio assets can match. One case is a past program whose replay is unavailable or
     * that has no valid deal. The other is a live stream without a valid deal, checked on the
     * channel when one is given and on the program itself otherwise.
     */
    private fun isLiveOrReplayable(asset: ShortAsset, channel: ShortChannel?): Boolean {
        val epg = asset as? RaldaLio ?: return false
        val isPastWithoutReplay = epg.isPast && (!epg.isReplayAvailable || !epg.hasValidDeal())
        val isLive = epg.isLiveStream() && !(channel ?: epg).hasValidDeal()
        return isPastWithoutReplay || isLive
    }

    /**
     * Used only for sub-buttons: highlight is always false, and stop marker, inactive state and
     * any nested sub-button are left at ButtonModel's defaults.
     */
    private fun toButtonModel(buttonType: VodButton, episode: ShortAsset, shouldShowEpisodeInfo: Boolean) = ButtonModel(
        visible = true,
        title = getButtonText(buttonType, episode),
        subtitle = buttonType.subtitle,
        isHighlighted = false,
        icon = buttonType.icon,
        shouldShowEpisodeInfo = shouldShowEpisodeInfo,
        posterDrawableIcon = buttonType.posterDrawableIcon,
        buttonType = buttonType.javaClass.simpleName
    )

    /**
     * The sub-button carries buildEpgState's result only for future assets, and that result may
     * itself be null.
     */
    private suspend fun resolveStreamingState(asset: ShortAsset, isFuture: Boolean): VodButton {
        val demoing = provisionRepository.isProvisionActive()
        return VodButton.DEMO_USER(
            isInactive = demoing,
            subtitle = if (!demoing) translator.translateArgs("sg.ui.signup.other_device.short") else null,
            subButton = if (isFuture) buildEpgState(asset) else null
        )
    }

    /**
     * The when below is evaluated top to bottom and the first match wins. A deep-linked asset, for
     * example, never reaches the entitlement or demo checks.
     */
    suspend fun buildButtonModel(
        episode: ShortAsset,
        shortAsset: ShortAsset?,
        channel: ShortChannel?,
        shouldShowEpisodeInfo: Boolean,
        userStopMarkers: UserStopMarkers?
    ): ButtonModel {
        // A null entitlements result counts as not demo and not entitled.
        val userEntitlements = rentManager.getUserEntitlements()
        val isDemoing = userEntitlements?.isDemo == true
        val availableInFuture = isAvailableInFuture(episode)
        // Also true when availableInFuture is null.
        val notAvailableInFuture = availableInFuture != true
        val hasEntitlement = userEntitlements?.isEntitledToPlay(episode) == true
        // A blank series id counts the same as none.
        val hasSeriesId = !episode.seriesAssetId().isNullOrBlank()
        val isEpisodeSeries = hasSeriesId && episode is ShortVod
        // set only when an unfinished stop marker exists for a non-live asset
        var showProgressButtons = false

        val buttonType = when {
            // if asset is external owner
            episode.deepLink && hasSeriesId -> {
                VodButton.EXTERNAL_OWNER_SERIES
            }

            episode.deepLink && !hasSeriesId -> {
                VodButton.EXTERNAL_OWNER(episode.findOwnerName()?.let { listOf(it) })
            }

            // Runs before the entitlement checks, so even an entitled user gets the past-broadcast
            // label for a past program without replay or without a valid deal.
            isLiveOrReplayable(episode, channel) -> buildPastState(episode)

            // buildEpgState can return null here, which hides the button.
            availableInFuture == true && hasEntitlement -> buildEpgState(episode)

            // Only reached for demo users without entitlement; the future flag decides whether a
            // schedule sub-button is attached.
            isDemoing && !hasEntitlement -> resolveStreamingState(episode, availableInFuture == true)

            hasEntitlement -> {
                // Null when there are no markers or none for this asset id.
                val streamFinished = userStopMarkers
                    ?.markers
                    ?.get(episode.id)
                    ?.let { it.isStreamFinished() }

                val progressGivenUp = streamFinished == true

                // True only when a marker exists and is not finished, and the asset is not a live
                // RaldaLio; a ShortVod with an open marker qualifies.
                showProgressButtons = streamFinished == false &&
                        (episode as? RaldaLio)?.let { it.isLiveStream() } != true

                when {
                    // A finished series episode skips WATCH_AGAIN. Because showProgressButtons is
                    // false when the stream is finished, it falls to buildReplayState and gets
                    // WATCH_EPISODE.
                    progressGivenUp && !isEpisodeSeries -> VodButton.WATCH_AGAIN
                    showProgressButtons -> buildPvrState(episode)
                    else -> buildReplayState(episode)
                }
            }

            else -> {
                // For unentitled users the TVOD check prefers the parent asset, and the rent price
                // is taken from that same asset.
                val asset2 = shortAsset ?: episode
                if (asset2.isTVOD()) {
                    resolveRentState(asset2)
                } else {
                    buildOtherDeviceState()
                }
            }
        }

        // visible is false exactly when no branch produced a button. hasUnfinishedStopMarker needs
        // both an open, non-live stop marker and an asset not flagged as available in the future.
        return ButtonModel(
            visible = buttonType != null,
            title = getButtonText(buttonType, episode),
            subtitle = buttonType?.subtitle,
            isHighlighted = buttonType?.isHighlighted ?: false,
            hasUnfinishedStopMarker = showProgressButtons && notAvailableInFuture,
            icon = buttonType?.icon,
            shouldShowEpisodeInfo = shouldShowEpisodeInfo,
            posterDrawableIcon = buttonType?.posterDrawableIcon,
            buttonType = buttonType?.javaClass?.simpleName,
            isInactive = buttonType?.isInactive ?: false,
            subButtonModel = buttonType?.subButton?.let {
                // A sub-button reuses the main episode for its title formatting.
                toButtonModel(
                    it,
                    episode,
                    shouldShowEpisodeInfo
                )
            }
        )
    }

}
