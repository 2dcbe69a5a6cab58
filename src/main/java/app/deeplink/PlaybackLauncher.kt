/*
 * Starts casting on the mirror player's active player from a launched coroutine, so play returns
 * at once. It first resolves what to cast: a channel becomes its now value, fetched by id when
 * missing, and a series asset becomes the loader's program or episode. It then works out whether
 * to seek to live and passes everything to startCasting.
 */
package app.deeplink

import android.content.Context
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.isSeriesAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.launch

object PlaybackLauncher {

    private suspend fun fetchProgramOrEpisode(shortAsset: ShortAsset): ShortAsset? {
        return ExApplication.component.provideAssetDataLoader()
            .loadAssetData(shortAsset, null)
            .programOrEpisode
    }

    private suspend fun fetchChannel(channelID: String): ShortChannel? {
        return ExApplication.component.provideTvApiService().getAsset(channelID).data as? ShortChannel
    }

    fun play(
        context: Context,
        shortAsset: ShortAsset,
        shortStopMarker: ShortStopMarker? = null,
        isLiveStream: Boolean? = null,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        isRestart: Boolean = false,
        amplitudeParamsInterface: UserPreferences? = null,
        isFav: Boolean? = null,
        assetData: AssetData? = null,
    ) {
        ExApplication.component.provideCoroutineScope().launch {
            // For example, a ShortChannel whose now is null triggers a fetch by its id; if the
            // fetched channel also lacks now, the channel itself is cast.
            val asset =
                if (shortAsset is ShortChannel) shortAsset.now ?: fetchChannel(shortAsset.id)?.now
                ?: shortAsset
                else {
                    // Series assets resolve to a program or episode; that lookup may yield null,
                    // and then nothing is cast.
                    if (shortAsset.isSeriesAsset()) fetchProgramOrEpisode(shortAsset) ?: return@launch
                    else shortAsset
                }
            // A restart never seeks to live; otherwise any one of the three live signals turns it
            // on, all checked on the original shortAsset, not the resolved one.
            val seekToLive =
                (isLiveStream == true || shortAsset is ShortChannel || shortAsset.isLiveStream()) && !isRestart
            // With no active player, the resolved asset is dropped and no cast starts.
            ExApplication.component.provideMirrorPlayerProvider().activePlayer?.startCasting(
                context,
                asset,
                shortStopMarker,
                seekToLive,
                startingPoint,
                playlistParam,
                amplitudeParamsInterface = amplitudeParamsInterface,
                isFav = isFav,
                assetData = assetData,
            )
        }
    }
}
