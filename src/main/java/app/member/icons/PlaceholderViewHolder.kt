/*
 * View holder that wraps a bare, empty View created from the parent's context, for rows that show
 * nothing.
 */
package app.member.icons

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))
