/*
 * Holds the selected-member tile. Its factory inflates the selected-member layout, sizes it
 * through the adapter's transformation when calculateItemWidth is true, and builds a holder that
 * uses the settings layout only when created from settings.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.view.ViewGroup
import app.di3.ViewIds2
import app.tracking.EventTracker
import app.ui.support.inflateLayout

class SelectedMemberViewHolder(itemView: View, private val isFromSettings: Boolean, amplitudeAnalytics: EventTracker) :
    BaseMemberViewHolder(itemView, isFromSettings, amplitudeAnalytics) {

    override fun usesSettingsLayout(): Boolean = isFromSettings

    companion object SelectedMemberViewHolderFactory {
        fun create(
            parent: ViewGroup,
            calculateItemWidth: Boolean,
            isFromSettings: Boolean,
            amplitudeAnalytics: EventTracker,
            transformation: (View, ViewGroup, Boolean) -> View
        ): SelectedMemberViewHolder =
            parent.inflateLayout(ViewIds2.selectedMemberItem).let { view: View ->
                if (calculateItemWidth) transformation(view, parent, isFromSettings)
                // The sizing function's selected-member flag receives isFromSettings, so the
                // settings offset widens only settings tiles.
                SelectedMemberViewHolder(view, isFromSettings, amplitudeAnalytics)
            }
    }
}
