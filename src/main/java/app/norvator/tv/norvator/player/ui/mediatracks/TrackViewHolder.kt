/*
 * Renders one selectable audio or subtitle row, where a null track stands for the "disabled"
 * subtitle choice. bind sets the name, checked state, accessibility role and spoken description,
 * and routes clicks to TrackClickListener. The checked state comes from the activeTracks of the
 * MediaTrackAdapter that binds the holder. A row therefore reflects the selection that adapter
 * held when the row was last bound.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.norvator.tv.norvator.playback.exo2.TrackNameFormatter
import app.cache.DialogHelper
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import res.R
import app.ui.support.inflateLayout
import app.media.tracks2.ShortMediaTrack
import tv.norvator.norvator_components.CheckableItemView

class TrackViewHolder(
    parent: ViewGroup,
    private val trackNameProvider: TrackNameFormatter,
    private val audioTitle: String,
    private val subtitleTile: String
) : BaseHolder<DiffItem<ShortMediaTrack?>, TrackViewHolder.TrackClickListener>(parent.inflateLayout(R.layout.item_media_track)) {

    private var boldFont: Typeface? = null
    private var regularFont: Typeface? = null

    private val checkableItemView: CheckableItemView = itemView.findViewById(R.id.track_name)

    override fun bind(itemData: DiffItem<ShortMediaTrack?>, callback: TrackClickListener, payloads: List<Bundle>?) {
        val track = itemData.data
        checkableItemView.apply {
            setFonts(boldFont, regularFont)
            setFocusable(true)
            setChecked(isTrackChecked(track))
            setOnClickListener { onItemClick(callback, track, it) }
            // A null track shows the translated "disabled" label instead of a language name.
            val trackName = track?.formatTrackName() ?: DialogHelper.translations.translate("sg.ui.action.disabled")
            setItemName(trackName)
            checkableItemView.postRoleAccessibility(AccessibilityRole.CHECKBOX)
            // Only audio tracks use the audio title; text tracks and the null disabled entry use
            // the subtitle title.
            val label = (if (track?.type == ShortMediaTrack.TrackType.AUDIO) audioTitle else subtitleTile)
            // isChecked already reflects the setChecked call above. A checked row gets a
            // "selected" suffix after "label : name".
            contentDescription = "$label : $trackName" + DialogHelper.translations.translate(
                if (isChecked()) " - " + DialogHelper.translations.translate("sg.ui.item.selected") else ""
            )
        }
    }

    private fun onItemClick(callback: TrackClickListener, track: ShortMediaTrack?, view: View) {
        // The disabled entry has no track type, so it is reported as TEXT.
        callback.onTrackSelected(track, track?.type ?: ShortMediaTrack.TrackType.TEXT)
    }

    // Audio tracks, and subtitles while a text track is active, are matched by id;
    // otherwise only the "disabled" entry is checked.
    private fun isTrackChecked(track: ShortMediaTrack?): Boolean {
        // Example with active tracks [audio A]: subtitle T gives false, the null entry gives true,
        // and audio A falls through to the id match below and gives true.
        if (track?.type != ShortMediaTrack.TrackType.AUDIO && adapterTracks?.any { it.type == ShortMediaTrack.TrackType.TEXT } != true) {
            return track == null
        }
        return adapterTracks?.any { it.id == track?.id } ?: false
    }

    private fun ShortMediaTrack.formatTrackName(): String {
        val languageCode = languageCode
        if (languageCode != null) {
            // Example: code "en" with labels ["a", "b"] gives the translated language name plus "
            // (A, B)", using the default comma separator. A blank translation falls back to "en",
            // and a blank label list adds nothing.
            return trackNameProvider.translateLanguage(languageCode).ifBlank { languageCode }
                .plus(trackAttributeLabels?.map { label: String ->
                 DialogHelper.translations.translate(label) }?.joinToString()?.takeIf{it.isNotBlank()}?.let{" ($it)"} ?: "")
        }
        // A track without a language code is shown with the translated "undetermined" label.
        return DialogHelper.translations.translate("sg.ui.iso.und")
    }

    /**
     * This is null when the holder is not bound or its adapter is not a MediaTrackAdapter. Then
     * audio rows never count as checked.
     */
    private val adapterTracks: List<ShortMediaTrack>?
        get() = (bindingAdapter as? MediaTrackAdapter)?.activeTracks

    interface TrackClickListener {
        fun onTrackSelected(mediaTrack: ShortMediaTrack?, type: ShortMediaTrack.TrackType)
    }
}
