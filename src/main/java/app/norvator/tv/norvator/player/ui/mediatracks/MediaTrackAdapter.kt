/*
 * Turns a list of media tracks into flat rows of headers, tracks and an optional caption-settings
 * button, and feeds changes to RecyclerView through DiffUtil. setTracks stores the tracks and
 * caption data, then rebuilds using the current selection. rebuildItems can also be called alone
 * to change only the selection. activeTracks is public because TrackViewHolder reads it during
 * bind to decide which row is checked.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.playback.exo2.TrackNameFormatter
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.media.tracks2.ShortMediaTrack
import app.ui.translation.TextItemViewHolder
import app.ui.translation.TrackItemDiffCallback

class MediaTrackAdapter(
    private var trackNameProvider: TrackNameFormatter,
    private val audioTitle: String,
    private val subtitleTile: String,
    private val callback: TrackCallback
) : RecyclerView.Adapter<BaseHolder<*, *>>() {

    /**
     * Holds the rows currently shown. It is refilled in place rather than reassigned.
     */
    private var items = ArrayList<DiffItem<Any?>>()

    private var mediaTracks: List<ShortMediaTrack> = ArrayList()

    /**
     * Holds the selection the rows were last built for. It is replaced only after the diff has
     * been computed against the old value.
     */
    var activeTracks: List<ShortMediaTrack> = emptyList()

    private var captionData: CaptionViewHolder.CaptionInfoData? = null

    fun setTracks(newMediaTracks: List<ShortMediaTrack>, captionData: CaptionViewHolder.CaptionInfoData?) {
        mediaTracks = newMediaTracks
        this.captionData = captionData
        rebuildItems(activeTracks)
    }

    fun rebuildItems(newActiveTracks: List<ShortMediaTrack>) {
        fun ArrayList<DiffItem<Any?>>.createHeader(title: String) = add(DiffItem(TYPE_HEADER, title))
        fun ArrayList<DiffItem<Any?>>.addTrack(track: ShortMediaTrack?) = add(DiffItem(TYPE_TRACK, track))

        val newItems = ArrayList<DiffItem<Any?>>()

        // Audio tracks are split off first, and from the rest only TEXT tracks are kept. For
        // example, [audio A, video V, text T] gives ([A], [T]), and V is dropped.
        val (audioTracks, subtitles) = mediaTracks
            .partition { it.type == ShortMediaTrack.TrackType.AUDIO }
            .run {
                first to second.partition { it.type == ShortMediaTrack.TrackType.TEXT }.first
            }

        // Audio tracks
        if (audioTracks.isNotEmpty()) {
            newItems.createHeader(audioTitle)
            audioTracks.forEach { newItems.addTrack(it) }
        }

        // Subtitles
        newItems.createHeader(subtitleTile)
        newItems.addTrack(null) // disable subtitles
        if (subtitles.isNotEmpty()) {
            subtitles.forEach { newItems.addTrack(it) }
        }

        // When caption data is present, the caption row is always the last row.
        if (captionData != null) {
            // Subtitle settings button
            newItems.add(DiffItem(TYPE_CAPTIONS, captionData))
        }

        // The diff callback gets both row lists and the old and new active tracks.
        val diffResult = DiffUtil.calculateDiff(
            TrackItemDiffCallback(
                oldItem = items,
                newItem = newItems,
                oldActiveTracks = activeTracks,
                newActiveTracks = newActiveTracks
            )
        )
        diffResult.dispatchUpdatesTo(this)
        // The old selection was already captured as oldActiveTracks when the callback was built,
        // so it can be overwritten here.
        activeTracks = newActiveTracks

        // Clearing the same list that was passed as oldItem works only because calculateDiff has
        // already finished synchronously.
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, *> {
        return when (viewType) {
            TYPE_HEADER -> TextItemViewHolder(parent)
            // Track holders receive both section titles to build their accessibility descriptions.
            TYPE_TRACK -> TrackViewHolder(parent, trackNameProvider, audioTitle, subtitleTile)
            TYPE_CAPTIONS -> CaptionViewHolder(parent)
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    /**
     * The star-projected cast lets one shared callback reach every holder type. This works because
     * TrackCallback implements both listener interfaces.
     */
    override fun onBindViewHolder(holder: BaseHolder<*, *>, position: Int) {
        (holder as? BaseHolder<Any?, in Any>)?.bind(items[position], callback)
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_TRACK = 2
        private const val TYPE_CAPTIONS = 3
    }

    /**
     * One object handles both track selection and the caption button.
     */
    interface TrackCallback : TrackViewHolder.TrackClickListener, CaptionViewHolder.CaptionClickListener
}
