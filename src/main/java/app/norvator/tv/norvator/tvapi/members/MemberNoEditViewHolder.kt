/*
 * Member cell variant that reuses BaseMemberViewHolder with usesSettingsLayout fixed to false and
 * is built from the same item_member layout as the add cell.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.view.ViewGroup
import res.R
import app.tracking.EventTracker
import app.ui.support.inflateLayout

class MemberNoEditViewHolder(itemView: View, isFromSettings: Boolean,
                             amplitudeAnalytics: EventTracker)
    : BaseMemberViewHolder(itemView, isFromSettings, amplitudeAnalytics) {

    override fun usesSettingsLayout() = false

    companion object {
        fun create(parent: ViewGroup,
                   calculateItemWidth: Boolean,
                   amplitudeAnalytics: EventTracker,
                   isFromSettings: Boolean,
                   transformation: (View, ViewGroup, Boolean) -> View
        ): MemberNoEditViewHolder {

            val memberLayout = parent.inflateLayout(R.layout.item_member)
            // The transformation's returned view is ignored; the holder wraps the inflated layout
            // and keeps only the call's effects on that view.
            if (calculateItemWidth) {
                transformation(memberLayout, parent, false)
            }
            return MemberNoEditViewHolder(memberLayout, isFromSettings, amplitudeAnalytics)
        }
    }
}
