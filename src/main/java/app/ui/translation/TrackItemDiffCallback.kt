/*
 * Tells DiffUtil how two lists of DiffItem entries relate, where entries hold strings,
 * ShortMediaTrack values or null. Strings match by value and tracks by id. A track's contents are
 * unchanged only if its active state, language code and attribute labels all agree. Unless both
 * entries are tracks, contents count as unchanged exactly when both active-track lists have the
 * same size.
 */
package app.ui.translation

import androidx.recyclerview.widget.DiffUtil
import app.media.tracks2.ShortMediaTrack
import app.ui.list.DiffItem

class TrackItemDiffCallback(
    private val oldItem: List<DiffItem<*>>,
    private val newItem: List<DiffItem<*>>,
    private val oldActiveTracks: List<ShortMediaTrack>,
    private val newActiveTracks: List<ShortMediaTrack>
) : DiffUtil.Callback() {

    // Same label count and same set of labels, regardless of order.
    private fun tracksMatch(oldData: ShortMediaTrack?, newData: ShortMediaTrack?): Boolean {
        // Duplicates are not counted, so labels [a, a, b] and [a, b, b] match.
        return oldData?.trackAttributeLabels?.size == newData?.trackAttributeLabels?.size
                && oldData?.trackAttributeLabels?.toSet() == newData?.trackAttributeLabels?.toSet()
    }

    override fun getOldListSize(): Int = oldItem.size

    override fun getNewListSize(): Int = newItem.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItem[oldItemPosition].data
        val new = newItem[newItemPosition].data

        // Null matches only null, and any other data type matches whatever is at the new position.
        return when (old) {
            is String -> old == (new as? String)
            is ShortMediaTrack -> old.id == (new as? ShortMediaTrack)?.id
            null -> new == null
            else -> true
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItem[oldItemPosition].data as? ShortMediaTrack ?: return oldActiveTracks.size == newActiveTracks.size
        val new = newItem[newItemPosition].data as? ShortMediaTrack ?: return oldActiveTracks.size == newActiveTracks.size

        // A track is active when its id appears in that side's active-track list.
        val oldActive = oldActiveTracks.any { it.id == old.id }
        val newActive = newActiveTracks.any { it.id == new.id }

        return oldActive == newActive
                && old.languageCode == new.languageCode
                && tracksMatch(old, new)
    }
}
