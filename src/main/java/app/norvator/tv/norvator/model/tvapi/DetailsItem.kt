/*
 * DetailsItem gathers one asset with its reminder, recording, rent, download, cast and season
 * state, and derives a few values from those flags. For Diffable, diffToBundle compares it with an
 * older item and puts only the changed reminder and recording flags into a Bundle, keyed by the
 * companion constants.
 */
package app.norvator.tv.norvator.model.tvapi

import android.os.Bundle

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.utils.Diffable
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel

import java.io.Serializable

data class DetailsItem(
    val shortAsset: ShortAsset,
    val isCurrentAsset: Boolean,
    val hasReminder: Boolean = false,
    val isRecordable: Boolean = false,
    val isSingleRecorded: Boolean = false,
    val isSeriesRecorded: Boolean = false,
    val hasBookmark: Boolean = false,
    val rentModel: RentModel?,
    val buttonModel: ButtonModel?,
    val stopMarker: ShortStopMarker?,
    val episode: ShortAsset?,
    val listOfSeasonNumbers: List<Int> = emptyList(),
    val recordingLabel: String,
    val posterImage: AssetImage?,
    val titleImage: AssetImage?,
    val removeRecordingLabel: String,
    val shouldShowRemoveRecordingsButton: Boolean = false,
    val downloadState: Int? = null,
    val progressOfDownload: Int?,
    val isDownloadAvailable: Boolean = false,
    val channel: ShortChannel? = null,
    val withShortDescription: Boolean = false,
    val downloadLabel: String,
    val modalCastData: ModalCastData? = null,
    val isAutoPlayTrailer: Boolean = false,
    val seasonState: SeasonState? = null
) : Serializable, Diffable {

    /**
     * The rented asset wins when rentModel and its asset are both non-null; otherwise the plain
     * shortAsset is used. The Java getter name is fixed by JvmName.
     */
    val assetOnMainButton
        @JvmName("getAssetOnMainButton")
        get(): ShortAsset = rentModel?.asset ?: shortAsset

    // A series recording only counts while the episode (or the asset itself) is not yet in the past.
    val isRecorded: Boolean = isSingleRecorded || (isSeriesRecorded && ((episode ?: shortAsset) as? PastAsset)?.isPast()?.not() ?: false)

    /**
     * True only when the asset's type is a series and an episode is attached.
     */
    fun isSeriesWithEpisode(): Boolean = shortAsset.type.isSeries && episode != null
    val hasStopMarker: Boolean get() = stopMarker != null
    val shouldShowRecordingIcon: Boolean get() = isRecordable || isRecorded

    /**
     * Returns null for a non-DetailsItem and otherwise a Bundle, which is empty when none of the
     * three flags differ. For example, old hasReminder false and new true gives KEY_HAS_REMINDER =
     * true.
     */
    override fun diffToBundle(oldItem: Any): Bundle? {
        if (oldItem !is DetailsItem) return null

        val bundle = Bundle()
        val other = oldItem

        if (hasReminder != other.hasReminder) bundle.putBoolean(KEY_HAS_REMINDER, hasReminder)
        // Stores the raw single-recording flag, not the derived isRecorded.
        if (isSingleRecorded != other.isSingleRecorded) bundle.putBoolean(KEY_IS_RECORDED, isSingleRecorded)
        if (isSeriesRecorded != other.isSeriesRecorded) bundle.putBoolean(KEY_IS_SERIES_RECORDED, isSeriesRecorded)

        return bundle
    }

    companion object {
        const val KEY_HAS_REMINDER = "key_has_reminder"
        const val KEY_IS_RECORDED = "key_is_recorded"
        const val KEY_IS_SERIES_RECORDED = "key_is_series_recorded"
    }
}
