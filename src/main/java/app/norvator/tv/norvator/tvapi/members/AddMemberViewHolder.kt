/*
 * Renders the list cell that lets the user add a member: a fixed add glyph in the avatar, a label,
 * no edit icon, and a click that logs an analytics event and asks the adapter callback to refresh.
 * The adapter builds the cell through create. Label changes go through the companion differ, which
 * wraps the new label in a "text" payload bundle that bind reads back to rebind only the text.
 */
package app.norvator.tv.norvator.tvapi.members

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import app.members.applyMemberLayout
import res.R
import app.tracking.EventTracker
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.fontDrawable
import app.ui.support.inflateLayout
import colors.R as ColorsR

class AddMemberViewHolder(itemView: View, isFromSettings: Boolean,
                          amplitudeAnalytics: EventTracker)
    : BaseHolder<DiffItem<String>, MemberAdapter.MemberAdapterCallback>(itemView) {

    private val avatar: MemberAvatar = itemView.findViewById(R.id.member_avatar)
    private val nickName: AppCompatTextView = itemView.findViewById(R.id.member_nick_name)
    private val editIcon: AppCompatImageView = itemView.findViewById(R.id.member_edit_icon)

    private val isFromSettings: Boolean = isFromSettings

    private val amplitudeAnalytics: EventTracker = amplitudeAnalytics

    override fun bind(item: DiffItem<String>, adapterCallback: MemberAdapter.MemberAdapterCallback, payloads: List<Bundle>?) {

        // With payloads, each bundle rebinds the cell in turn, so the last bundle's text is what
        // stays on screen. A bundle without "text" falls back to item.data, and a null or empty
        // payload list means a full bind from item.data.
        if (payloads != null && payloads.isNotEmpty()) {
            payloads.forEach {
                val text = it.getString("text", item.data)
                bindText(text, adapterCallback)
            }
        } else {
            bindText(item.data, adapterCallback)
        }
    }

    fun bindText(text: String, adapterCallback: MemberAdapter.MemberAdapterCallback) {
        val context = itemView.context
        val avatar = avatar
        val tvProfileName = nickName
        // The item_member layout is shared with the member holders, so the edit icon is hidden and
        // the scale type reset on every bind rather than left from a recycled state.
        editIcon.visibility = View.GONE
        avatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
        tvProfileName.text = text
        // The listener is set again on each bind so it always uses the callback passed with the
        // latest item.
        itemView.setOnClickListener { view -> onAddClick(adapterCallback, view) }
        // The glyph is a font drawable that applyAddIcon styles white at 24 dp.
        val avatarAddedIcon = context.fontDrawable("e95a") { applyAddIcon(context, this) }
        avatar.setImageDrawable(avatarAddedIcon)
        applyMemberLayout(context, avatar, tvProfileName, isFromSettings)
        // The button role and the translated content description let accessibility services
        // announce the cell as a button with that description in place of the visible label.
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
        itemView.contentDescription = adapterCallback.getViewTypeProvider().translateArgs("sg.ui.tooltip.member.new")
    }

    private fun onAddClick(adapterCallback: MemberAdapter.MemberAdapterCallback, view: View) {
        // Only the event is logged and the adapter refreshed; the clicked view is not used.
        amplitudeAnalytics.eventMember("members_add")
        adapterCallback.refresh()
    }

    companion object {

        /**
         * The old string is ignored, so any change yields a payload of the new text: "A" to "B"
         * gives a Bundle whose "text" is "B".
         */
        private val differ: (String, String) -> Bundle = { _, newData ->
            createPayload(newData)
        }

        fun create(parent: ViewGroup,
                   calculateItemWidth: Boolean,
                   amplitudeAnalytics: EventTracker,
                   isFromSettings: Boolean,
                   transformation: (View, ViewGroup, Boolean) -> View
        ): AddMemberViewHolder {
            val memberLayout = parent.inflateLayout(R.layout.item_member)
            // When calculateItemWidth is true, the transformation gets the fresh view, the parent
            // and false, but its result is discarded and the holder wraps the inflated view
            // itself.
            if (calculateItemWidth) {
                transformation(memberLayout, parent, false)
            }
            return AddMemberViewHolder(memberLayout, isFromSettings, amplitudeAnalytics)
        }

        fun getDiffer(): (String, String) -> Bundle {
            return differ
        }

        /** The differ typed for the adapter's DiffItem<Any> list, whose add item holds a String. */
        @Suppress("UNCHECKED_CAST")
        fun diffFinder() = differ as (Any, Any) -> Bundle

        private fun createPayload(data: String): Bundle {
            return Bundle().also {
                it.putString("text", data)
            }
        }

        private fun applyAddIcon(context: Context, builder: FontDrawable.Builder) {
            with(builder) {
                setColor(ContextCompat.getColor(context, ColorsR.color.white))
                sizeDp = 24
            }
        }
    }
}
