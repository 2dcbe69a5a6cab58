/*
 * Lists selectable avatar icons and reports which one is tapped. setAvatars replaces the whole
 * list and refreshes all rows. Each row is a MemberViewHolder inflated from the avatar item
 * layout. It is bound to the icon at its position and to the one listener given to the
 * constructor.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.MemberIcon

class MemberAvatarAdapter(private val callback: OnAvatarClickListener) : RecyclerView.Adapter<MemberViewHolder>() {

    interface OnAvatarClickListener {
        fun onAvatarClicked(memberIcon: MemberIcon)
    }

    /**
     * The adapter's own list. setAvatars copies the caller's icons into it, so later changes to
     * the caller's list only appear after another setAvatars call.
     */
    private val avatars = mutableListOf<MemberIcon>()

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        holder.bind(avatars[position], callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(ViewIds2.memberAvatarItem, parent, false)
        return MemberViewHolder(view)
    }

    fun setAvatars(avatars: List<MemberIcon>) {
        this.avatars.clear()
        this.avatars.addAll(avatars)
        // Every row is rebound, because the old contents are cleared rather than compared with the
        // new list.
        notifyDataSetChanged()
    }
}
