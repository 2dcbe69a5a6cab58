/*
 * Small view and data helpers: a bottom-sheet callback that forwards state changes to a parent
 * CastView, a float tolerance check, an intent-flag helper, clickable query links on a TextView,
 * and conversion of track indices into a track-change event.
 */
package app.cache

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.member.icons.GenreLinkSpan
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.cast.TrackEventData
import app.norvator.tv.norvator.model.cast.TrackSelectionEvent
import app.norvator.tv.norvator.model.vod.VodQuery
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.absoluteValue

/**
 * The lambda is crossinline because it is called from inside the anonymous callback object; state
 * changes are dropped when the sheet's parent is not a CastView.
 */
inline fun onState(
    crossinline onState: (view: CastView, newState: Int) -> Unit
) = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val view = bottomSheet.parent as? CastView
        if (view != null) {
            onState(view, newState)
        }
    }
}

private const val TOLERANCE = 0.001
/**
 * Differences under 0.001 count as equal; e.g. 0.5 and 0.5005 differ by 0.0005 and match.
 */
fun Float.isNearlyEqual(valueToCompere: Float) = (this - valueToCompere).absoluteValue < TOLERANCE

fun addFlagClearTop(flag: Int): Int = flag or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP

fun TextView.setClickableQueries(
    prefix: String,
    label: String,
    queries: List<String>,
    assetId: String,
    onDemandComponentID: String
) {
    // Each query is appended right after the prefix with no separator and gets its own link span;
    // an empty list still shows the bare prefix.
    SpannableStringBuilder(prefix).apply {
        queries.forEach { query ->
            append(
                query,
                GenreLinkSpan(
                    vodQuery = VodQuery(
                        label,
                        query,
                        assetId
                    ),
                    onDemandComponentID = onDemandComponentID
                ),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }.let {
        isVisible = true
        text = it
        // LinkMovementMethod routes taps to the spans, so the links respond.
        movementMethod = LinkMovementMethod()
    }
}

fun LongArray.toTrackSelectionEvent() =
    TrackSelectionEvent(
        eventData = TrackEventData(trackIndex = this.toList()),
        eventType = "TRACKS_CHANGED"
    )
