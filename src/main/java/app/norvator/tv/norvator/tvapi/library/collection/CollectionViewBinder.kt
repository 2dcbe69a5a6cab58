/*
 * Holds view-binding helpers for collection rows. countMatchingItems locates an item inside its
 * run of same-type neighbours, which callers can use for position-dependent layout. The label
 * helpers set a text view's visibility, text and tint from asset and time labels. bindAssetLabels
 * combines both label kinds for a card, with extra rules for time labels. CollectionViewBinder
 * exposes two of these helpers to callers outside the package.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.extensions.findAssetLabel
import app.extensions.timeLabel
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.ui.list.DiffItem
import app.ui.support.setTextOrHide
import java.util.Locale

/**
 * For the run of consecutive items of [itemViewType] around [position], returns how many of them
 * come before [position] and how long the run is.
 */
internal fun <T> ArrayList<DiffItem<T>>.countMatchingItems(
        itemViewType: Int,
        position: Int,
        emptyPositionList: List<Int> = emptyList(),
): Pair<Int, Int> {
    var count = 0
    var idx = 0
    for ((pos, item) in this.withIndex()) {
        // A position in emptyPositionList ends a run like any other type. For example, with types
        // [A,B,B,B,A], type B and position 2: the run starts at 1, giving idx=1; it grows to
        // count=3; the A at 4 breaks the loop, so the result is (1,3).
        if (item.viewType == itemViewType && pos !in emptyPositionList) {
            if (pos < position) idx++
            count++
        } else if (pos >= position) {
            break
        } else {
            // A break before position means the run holding position has not started yet, so both
            // counters restart.
            count = 0
            idx = 0
        }
    }
    return Pair(idx, count)
}

internal fun TextView.bindLabel(label: AssetLabel?, hiddenVisibility: Int = View.GONE) {
    // Callers can pass View.INVISIBLE so the missing label keeps its space in the layout.
    visibility = if (label != null) View.VISIBLE else hiddenVisibility
    label?.let {
        text = it.text
        backgroundTintList = ColorStateList.valueOf(it.backgroundColor)
    }

}

fun ShortAsset.bindAssetLabels(
        labelView: TextView?,
        timeLabelView: TextView?,
        locale: Locale?,
) {

    labelView?.apply {
        bindLabel(findAssetLabel())
    }
    timeLabelView?.apply {
        bindTimeLabel(timeLabel(locale))
        // The time label stays visible only if bindTimeLabel showed it, the asset is a series EPG,
        // a RaldaLio or a VOD with a non-blank gameClock, it is not a live stream and its
        // showNextBroadcast is true.
        isVisible = isVisible && (this@bindAssetLabels is ShortSeriesEpg || this@bindAssetLabels is RaldaLio || (this@bindAssetLabels as? ShortVod)?.gameClock?.isNotBlank() == true)
                && !isLiveStream() && showNextBroadcast == true
    }
}

internal fun TextView.bindTimeLabel(label: TimeLabel?) {
    isVisible = label != null
    label?.let { setTextOrHide(it.text) }
}

/** The binder's helpers for callers outside this package. */
object CollectionViewBinder {
    fun <T> positionPair(items: ArrayList<DiffItem<T>>, itemViewType: Int, position: Int, emptyPositionList: List<Int> = emptyList()): Pair<Int, Int> =
        items.countMatchingItems(itemViewType, position, emptyPositionList)

    fun bindLabel(view: TextView, label: AssetLabel?) = view.bindLabel(label)
}
