/*
 * Shows one avatar icon as a round image and reports taps on it to the adapter's listener. bind
 * hides the edit icon and nickname views that the item layout also contains. It then loads the
 * icon URL with a circle crop and marks the row as a button for accessibility.
 */
package app.norvator.tv.norvator.tvapi.members

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.extensions.extractPngFileName
import app.ui.support.loadImage
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatar: AppCompatImageView = itemView.findViewById(ViewIds.avatar)
    private val editIcon: AppCompatImageView = itemView.findViewById(ViewIds.editIcon)
    private val nickname: TextView = itemView.findViewById(ViewIds.nickname)

    fun bind(memberIcon: MemberIcon, callback: MemberAvatarAdapter.OnAvatarClickListener) {
        editIcon.visibility = View.GONE
        nickname.visibility = View.GONE
        avatar.loadImage(memberIcon.url) { transform(CircleCrop()) }
        // The listener is set on the avatar, not the whole row, and captures this icon. A recycled
        // holder's rebind replaces it with a listener for the new icon.
        avatar.setOnClickListener { callback.onAvatarClicked(memberIcon) }
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
        // The accessibility label is derived from the icon URL, not taken from a translated
        // string.
        itemView.contentDescription = memberIcon.url.extractPngFileName()
    }
}
