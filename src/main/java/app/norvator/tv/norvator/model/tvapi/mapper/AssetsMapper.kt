/*
 * Converts raw asset responses from the TV API into typed ShortAsset models. The list entry point
 * takes an AssetListResponse, derives one ProgressViewType from its deletable and showProgressLive
 * flags, and hands every raw asset to mapShortAsset together with that view type and the list's
 * showNextBroadcast flag. mapShortAsset picks a model class from the response's AssetType, fills
 * absent optional values with fixed defaults, and hands images, overlays, deals and language
 * tracks to the image, overlay, deal and track mappers. Assets that fail to map, or whose type has
 * no branch, become InvalidAsset and are removed before the list is returned.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetLanguage
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.EpisodeTimes
import app.norvator.tv.norvator.model.tvapi.InvalidAsset
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.ProgressViewType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortCatchup
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse

import java.util.Locale

/**
 * Holds no fields; each call works only from its arguments and from the results of the other
 * mappers it calls.
 */
object AssetsMapper {
    /**
     * Keeps the order of source.assets and never returns an InvalidAsset; an empty asset list
     * gives an empty result. Example: three assets where the second has a type with no branch
     * below and the third raises JsonParsingException give a one-element list holding only the
     * first. isFullAsset is left at its default of false for every element mapped here.
     */
    fun map(source: AssetListResponse): List<ShortAsset> = source.assets
        .map {
            // The try wraps each element on its own, so a bad asset removes only itself instead of
            // failing the whole list.
            try {
                // Parsing sits inside the try, so if it throws one of the two caught exception
                // types, that element is dropped like a bad asset. The same two list-level flags
                // are read for every element, so all elements get the same view type.
                val progressViewType = ProgressViewType.parse(
                    source.deletable,
                    source.showProgressLive,
                )
                // Channel now and next children are mapped inside this call. An exception from a
                // child therefore lands in this catch and drops the whole channel, not just the
                // child.
                mapShortAsset(
                    shortAssetResponse = it,
                    progressViewType = progressViewType,
                    showNextBroadcast = source.showNextBroadcast,
                )
            } catch (e: Throwable) {
                // Only NullPointerException and JsonParsingException count as per-asset data
                // errors. Any other Throwable, Errors included, is rethrown and aborts the whole
                // map call with no partial result.
                when (e) {
                    is NullPointerException, is JsonParsingException -> {
                        // The placeholder keeps the element count of the map step. The filter
                        // below removes it, together with any InvalidAsset that mapShortAsset
                        // returns for types it has no branch for.
                        InvalidAsset()
                    }

                    else -> throw e
                }
            }
        }
        .filter { it !is InvalidAsset }

    /**
     * The suppressed names silence static-analysis checks on the size of this function and have no
     * effect at run time. The model class is chosen from shortAssetResponse.type. progressViewType
     * and showNextBroadcast default to null and isFullAsset to false, so a direct caller gets no
     * progress or next-broadcast hint unless it passes one. Absent titles become an empty string
     * and absent deal lists an empty list before AssetDealMapper runs, while most nullable params
     * pass through as null. A type with no branch yields InvalidAsset rather than an exception,
     * and the caller has to filter it out.
     */
    @Suppress("CyclomaticComplexMethod", "LongParameterList", "LongMethod")
    fun mapShortAsset(
        shortAssetResponse: ShortAssetResponse,
        progressViewType: ProgressViewType? = null,
        showNextBroadcast: Boolean? = null,
        isFullAsset: Boolean = false,
    ): ShortAsset = when (shortAssetResponse.type) {
        // Channels carry no description or overlays. A missing lcn maps to 0, but missing
        // replayDelay and replayExpiry map to -1, so -1 marks an absent value in those two fields.
        // now and next are mapped recursively with the same view type and next-broadcast flag but
        // not isFullAsset, so nested items always get false there. A nested item whose type has no
        // branch comes back as InvalidAsset inside the channel, because only the top-level list is
        // filtered.
        AssetType.CHANNEL -> ShortChannel(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            images = AssetImageMapper.map(shortAssetResponse.images),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            logicalChannelNumber = shortAssetResponse.params.lcn ?: 0,
            replayDelay = shortAssetResponse.params.replayDelay ?: -1,
            replayExpiry = shortAssetResponse.params.replayExpiry ?: -1,
            pinProtected = shortAssetResponse.params.pinProtected,
            now = shortAssetResponse.params.now?.let { mapShortAsset(it, progressViewType, showNextBroadcast) },
            next = shortAssetResponse.params.next?.let { mapShortAsset(it, progressViewType, showNextBroadcast) },
            isNpvrAvailable = shortAssetResponse.params.npvr ?: false,
            isRestartAvailable = shortAssetResponse.params.restart ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
        )

        // Built for EPG entries. start and end go through timeInMillis() and fall back to 0, so a
        // missing time reads as the epoch start rather than as null. channelId falls back to an
        // empty string here, unlike the PVR branches, which keep it nullable. Each country code
        // becomes a Locale with an empty language and that code as its country; for example "FR"
        // gives a Locale whose country is FR.
        AssetType.EPG -> RaldaLio(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            seriesSeason = shortAssetResponse.params.seriesSeason,
            seriesEpisode = shortAssetResponse.params.seriesEpisode,
            startTime = shortAssetResponse.params.start?.timeInMillis() ?: 0,
            endTime = shortAssetResponse.params.end?.timeInMillis() ?: 0,
            genres = shortAssetResponse.params.genres?.map {
                // Only the title and label of each genre are kept. A null genre list stays null
                // rather than becoming empty.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            formats = shortAssetResponse.params.formats?.map {
                // Formats are copied the same way as genres, keeping only title and label; null
                // stays null.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            channelId = shortAssetResponse.params.channelId ?: "",
            age = shortAssetResponse.params.age ?: 0,
            isRestartAvailable = shortAssetResponse.params.restart ?: false,
            isReplayAvailable = shortAssetResponse.params.replay ?: false,
            isNpvrAvailable = shortAssetResponse.params.npvr ?: false,
            seriesId = shortAssetResponse.params.seriesId,
            isHighlighted = shortAssetResponse.params.isHighlighted ?: false,
            isLive = shortAssetResponse.params.isLive ?: false,

            onDemandId = shortAssetResponse.params.onDemandId,
            countries = shortAssetResponse.params.countries?.map { Locale("", it) },
            expertModeQueryParam = shortAssetResponse.params.expertModeQuery,
            expertModeCollectionParam = shortAssetResponse.params.expertModeCollection,
            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
        )

        // Catch-up items use the same time handling as EPG, with a missing time becoming 0.
        // duration and age default to 0 and each promotional flag defaults to false when absent.
        // Unlike EPG, they carry no channelId, formats or countries.
        AssetType.CATCHUP -> ShortCatchup(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            startTime = shortAssetResponse.params.start?.timeInMillis() ?: 0,
            endTime = shortAssetResponse.params.end?.timeInMillis() ?: 0,
            genres = shortAssetResponse.params.genres?.map {
                // Genre copy identical to the EPG branch; a null list stays null.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            trailer = shortAssetResponse.params.trailer,
            trailerAge = shortAssetResponse.params.trailerAge,
            duration = shortAssetResponse.params.duration ?: 0,
            age = shortAssetResponse.params.age ?: 0,
            seriesId = shortAssetResponse.params.seriesId,
            isPromo = shortAssetResponse.params.isPromo ?: false,
            isNewlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
            isNewEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
            isLastChance = shortAssetResponse.params.isLastChance ?: false,
            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isAvailableSoon = shortAssetResponse.params.isAvailableSoon ?: false,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,

            seriesSeason = shortAssetResponse.params.seriesSeason,
            seriesEpisode = shortAssetResponse.params.seriesEpisode,
        )

        // VOD assets default duration, age, year, activationPeriod and rentalPeriod to 0 when
        // absent, and they have no start or end time. Languages are rebuilt one entry at a time,
        // and countries become country-only Locale values as in the EPG branch.
        AssetType.VOD -> ShortVod(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
            duration = shortAssetResponse.params.duration ?: 0,
            age = shortAssetResponse.params.age ?: 0,
            year = shortAssetResponse.params.year ?: 0,
            owner = shortAssetResponse.params.owner,
            trailer = shortAssetResponse.params.trailer,
            trailerAge = shortAssetResponse.params.trailerAge,
            genres = shortAssetResponse.params.genres?.map {
                // Each genre is reduced to its title and label.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            activationPeriod = shortAssetResponse.params.activationPeriod ?: 0,
            rentalPeriod = shortAssetResponse.params.rentalPeriod ?: 0,
            languages = shortAssetResponse.params.languages?.map {
                // Each language keeps its code and dubbed flag as given. Its raw type is turned
                // into the model type by AssetLanguage.parse, and its tracks go through
                // AssetTrackMapper.
                AssetLanguage(
                    code = it.code,
                    type = AssetLanguage.parse(it.type),
                    dubbed = it.dubbed,
                    tracks = AssetTrackMapper.map(it.tracks),
                )
            },
            countries = shortAssetResponse.params.countries?.map { Locale("", it) },
            gameClock = shortAssetResponse.params.gameClock,
            seriesId = shortAssetResponse.params.seriesId,

            seriesSeason = shortAssetResponse.params.seriesSeason,
            seriesEpisode = shortAssetResponse.params.seriesEpisode,
            sportEvent = shortAssetResponse.params.sportEvent ?: false,
            isPromo = shortAssetResponse.params.isPromo ?: false,
            isNewlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
            isNewEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
            isLastChance = shortAssetResponse.params.isLastChance ?: false,
            isAvailableSoon = shortAssetResponse.params.isAvailableSoon ?: false,
        )

        // Recordings keep channelId nullable, while a missing recordedId becomes an empty string.
        // start and end follow the same 0 default as EPG.
        AssetType.PVR -> ShortPvr(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            startTime = shortAssetResponse.params.start?.timeInMillis() ?: 0,
            endTime = shortAssetResponse.params.end?.timeInMillis() ?: 0,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            formats = shortAssetResponse.params.formats?.map {
                // Formats keep title and label only, as in the EPG branch.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            channelId = shortAssetResponse.params.channelId,
            recordedId = shortAssetResponse.params.recordedId ?: "",
            age = shortAssetResponse.params.age ?: 0,

            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
            seriesId = shortAssetResponse.params.seriesId,

            seriesSeason = shortAssetResponse.params.seriesSeason,
            seriesEpisode = shortAssetResponse.params.seriesEpisode,
        )

        // Series from the guide: channelId falls back to an empty string, as in EPG. episodeTimes
        // are copied without the timeInMillis conversion used for single-item start and end, so
        // they keep the form the response holds.
        AssetType.EPG_SERIES -> ShortSeriesEpg(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            channelId = shortAssetResponse.params.channelId ?: "",
            age = shortAssetResponse.params.age ?: 0,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            formats = shortAssetResponse.params.formats?.map {
                // Formats keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            isHighlighted = shortAssetResponse.params.isHighlighted ?: false,
            isLive = shortAssetResponse.params.isLive ?: false,
            episodeTimes = shortAssetResponse.params.episodeTimes?.map {
                // start and end are copied unchanged; a null episodeTimes list stays null rather
                // than becoming empty.
                EpisodeTimes(
                    start = it.start,
                    end = it.end,
                )
            },

            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
        )

        // VOD series default age and year to 0 and carry trailer fields and the promotional flags,
        // each flag false when absent. Unlike single VOD items, they have no duration, languages
        // or rental periods.
        AssetType.VOD_SERIES -> ShortSeriesVod(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,

            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
            age = shortAssetResponse.params.age ?: 0,
            year = shortAssetResponse.params.year ?: 0,
            owner = shortAssetResponse.params.owner,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            qualities = shortAssetResponse.params.qualities,
            sportEvent = shortAssetResponse.params.sportEvent ?: false,
            isPromo = shortAssetResponse.params.isPromo ?: false,
            isNewlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
            isNewEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
            isLastChance = shortAssetResponse.params.isLastChance ?: false,
            isAvailableSoon = shortAssetResponse.params.isAvailableSoon ?: false,
            trailer = shortAssetResponse.params.trailer,
            trailerAge = shortAssetResponse.params.trailerAge,
            countries = shortAssetResponse.params.countries?.map { Locale("", it) },
        )

        // Recorded series mirror the single recording, with a nullable channelId and an
        // empty-string fallback for recordedId. Unlike single recordings, they carry no start or
        // end time.
        AssetType.PVR_SERIES -> ShortSeriesPvr(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            ratingCategories = shortAssetResponse.params.ratingCategories,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            age = shortAssetResponse.params.age ?: 0,
            channelId = shortAssetResponse.params.channelId,
            recordedId = shortAssetResponse.params.recordedId ?: "",
            formats = shortAssetResponse.params.formats?.map {
                // Formats keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },

            downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
        )

        // Navigation tiles carry no deals, description, progressViewType, showNextBroadcast or
        // isFullAsset, so every argument except the response is unused in this branch.
        // componentTitle is read from params.title, separate from the asset's own title, which
        // still falls back to an empty string. altText is taken from the top level of the
        // response.
        AssetType.NAV -> ShortNav(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            images = AssetImageMapper.map(shortAssetResponse.images),
            overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
            component = shortAssetResponse.params.component,
            componentTitle = shortAssetResponse.params.title,
            source = shortAssetResponse.params.source,
            params = shortAssetResponse.params.assetsParams,
            internalTitle = shortAssetResponse.params.internalTitle,
            pinProtected = shortAssetResponse.params.pinProtected,
            altText = shortAssetResponse.altText,
        )

        // Trailers have no overlays. duration, age and year default to 0 when absent, and
        // languages and countries are converted the same way as in the VOD branch.
        AssetType.TRAILER -> ShortTrailer(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            duration = shortAssetResponse.params.duration ?: 0,
            age = shortAssetResponse.params.age ?: 0,
            year = shortAssetResponse.params.year ?: 0,
            owner = shortAssetResponse.params.owner,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            languages = shortAssetResponse.params.languages?.map {
                // Same language conversion as VOD: the raw type goes through AssetLanguage.parse
                // and the tracks through AssetTrackMapper.
                AssetLanguage(
                    code = it.code,
                    type = AssetLanguage.parse(it.type),
                    dubbed = it.dubbed,
                    tracks = AssetTrackMapper.map(it.tracks),
                )
            },
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            isFullAsset = isFullAsset,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
            countries = shortAssetResponse.params.countries?.map { Locale("", it) },
        )

        // Same fields as the trailer branch, plus fullAssetId read from params.fullId, which stays
        // null when absent.
        AssetType.SHORT -> ShortShort(
            id = shortAssetResponse.id,
            title = shortAssetResponse.title ?: "",
            label = shortAssetResponse.label,
            labelParams = shortAssetResponse.labelParams,
            description = shortAssetResponse.desc,
            images = AssetImageMapper.map(shortAssetResponse.images),
            deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
            ratingCategories = shortAssetResponse.params.ratingCategories,
            credits = shortAssetResponse.params.credits,
            qualities = shortAssetResponse.params.qualities,
            duration = shortAssetResponse.params.duration ?: 0,
            age = shortAssetResponse.params.age ?: 0,
            year = shortAssetResponse.params.year ?: 0,
            owner = shortAssetResponse.params.owner,
            genres = shortAssetResponse.params.genres?.map {
                // Genres keep title and label only.
                AssetInfo(
                    title = it.title,
                    label = it.label,
                )
            },
            languages = shortAssetResponse.params.languages?.map {
                // Same language conversion as the VOD and trailer branches.
                AssetLanguage(
                    code = it.code,
                    type = AssetLanguage.parse(it.type),
                    dubbed = it.dubbed,
                    tracks = AssetTrackMapper.map(it.tracks),
                )
            },
            statsAssetTitle = shortAssetResponse.statsAssetTitle,
            countries = shortAssetResponse.params.countries?.map { Locale("", it) },
            isFullAsset = isFullAsset,
            fullAssetId = shortAssetResponse.params.fullId,
            deepLink = shortAssetResponse.params.deepLink ?: false,
            progressViewType = progressViewType,
            showNextBroadcast = showNextBroadcast,
        )

        else -> InvalidAsset()
    }
}
