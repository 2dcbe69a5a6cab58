/*
 * Shared view holder for member rows. It shows a member's avatar and nickname, sends taps to
 * either editing or selection depending on the callback's mode, and supplies the change-payload
 * function used in list diffing. bind either takes a new member or, when payloads are present,
 * patches the member it already holds with a changed name or icon. In both cases it then redraws
 * every view through bindMember. computeChangePayload writes the same bundle keys that bind reads
 * back. Subclasses choose the layout variant through usesSettingsLayout.
 */
package app.norvator.tv.norvator.tvapi.members

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.di3.ViewIds
import app.members.applyMemberLayout
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import app.tracking.EventTracker
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

abstract class BaseMemberViewHolder(
    itemView: View,
    private val isFromSettings: Boolean,
    private val amplitudeAnalytics: EventTracker
) : BaseHolder<DiffItem<Member>, MemberAdapter.MemberAdapterCallback>(itemView) {

    /**
     * Passed to applyMemberLayout, together with isFromSettings, on every bind.
     */
    abstract fun usesSettingsLayout(): Boolean

    private val avatar: MemberAvatar = itemView.findViewById(ViewIds.avatar)
    private val nickName: AppCompatTextView = itemView.findViewById(ViewIds.nickname)
    private val editIcon: AppCompatImageView = itemView.findViewById(ViewIds.editIcon)

    /**
     * The member shown by this holder. Payload binds change it in place instead of replacing it,
     * so they depend on an earlier full bind having set it.
     */
    private var member: Member? = null
    @Suppress("MagicNumber")
    fun flashAvatarPress() {
        avatar.isPressed = true
        avatar.postDelayed({
            avatar.isPressed = false
        }, 150)
    }

    override fun bind(itemData: DiffItem<Member>, callback: MemberAdapter.MemberAdapterCallback, payloads: List<Bundle>?) {
        // Only the first bundle is read. A missing key falls back to the current value, so
        // unchanged fields keep what they had. If no member has been bound yet, nothing is patched
        // or redrawn.
        if (!payloads.isNullOrEmpty()) {
            // Payload bundle is passed from getChangePayload
            member?.apply {
                // For example, a bundle holding only "nickname" = "Ann" renames the member and
                // keeps the current icon URL.
                payloads[0].getString("nickname", name).let {
                    name = it
                }
                payloads[0].getString("icon", icon.url).let {
                    icon = MemberIcon(it)
                }
            }
        } else {
            member = itemData.data
        }

        member?.let { member ->
            bindMember(member, callback)
        }
    }

    fun bindMember(member: Member, callback: MemberAdapter.MemberAdapterCallback) {
        // The avatar is marked selected only when this member's id matches the callback's current
        // one and settings mode is on.
        avatar.isSelected = member.id == callback.getCurrentSelectedMemberId() && callback.isSettingsMode()
        // The choice of gravity needs the item's width, which is known only after layout. Text
        // measured wider than the item is aligned to the start; narrower text is centred. For
        // example, a 300 px name in a 200 px item gets START. The listener removes itself after
        // one run, and each bind adds a new one.
        nickName.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                nickName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                nickName.gravity = if (nickName.paint.measureText(member.name) > itemView.width) Gravity.START else Gravity.CENTER
            }
        })
        nickName.text = member.name
        // isEditMode is checked at tap time, so the tap follows the callback's current mode even
        // without a rebind.
        itemView.setOnClickListener {
            flashAvatarPress()
            if (callback.isEditMode()) {
                amplitudeAnalytics.eventMember("members_edit")
                callback.onMemberClicked(member, avatar, editIcon)
            } else {
                amplitudeAnalytics.eventMember("members_selection")
                callback.onSelectMember(member.id)
            }
        }
        editIcon.isVisible = callback.isEditMode()

        avatar.setAvatar(member.icon.url)

        // Each name joins the member id with a suffix, so the avatar and edit icon never share
        // one. For example, id 7 gives "7avatar" and "7edit".
        ViewCompat.setTransitionName(avatar, "${member.id}avatar")
        ViewCompat.setTransitionName(editIcon, "${member.id}edit")

        applyMemberLayout(context, avatar, nickName, isFromSettings, usesSettingsLayout())

        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
        // The translation key follows the current mode, and the member name is passed as its
        // argument.
        itemView.contentDescription =
            callback.getViewTypeProvider().translateArgs(if (callback.isEditMode()) "sg.ui.tooltip.member.edit" else "sg.ui.tooltip.member.select", member.name)
    }

    companion object {
        /**
         * Only changed fields are put in the bundle, under the same keys bind reads. Equal
         * members give an empty bundle.
         */
        private fun computeChangePayload(oldData: Member, newData: Member): Bundle {
            val diffBundle = Bundle()
            if (oldData.name != newData.name) {
                diffBundle.putString("nickname", newData.name)
            }
            if (oldData.icon != newData.icon) {
                diffBundle.putString("icon", newData.icon.url)
            }
            return diffBundle
        }

        /**
         * A function value so that diffFinder can cast it to the adapter's untyped form.
         */
        val differ: (Member, Member) -> Bundle = ::computeChangePayload

        /** [differ] typed for the adapter's DiffItem<Any> list, whose member items hold a Member. */
        @Suppress("UNCHECKED_CAST")
        fun diffFinder() = differ as (Any, Any) -> Bundle
    }
}
