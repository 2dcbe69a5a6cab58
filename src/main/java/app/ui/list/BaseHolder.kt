package app.ui.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context
        get() = itemView.context

    /**
     * Null payloads mean a full bind; bundles carry partial changes from diffing.
     */
    abstract fun bind(itemData: T, callback: C, payloads: List<Bundle>? = null)

    companion object {
        /**
         * A full bind of [itemData] with [callback] on a holder whose item and callback types the
         * view type chose.
         */
        @Suppress("UNCHECKED_CAST")
        fun bindHolder(holder: BaseHolder<*, *>, itemData: Any?, callback: Any?) {
            (holder as BaseHolder<Any?, Any?>).bind(itemData, callback)
        }
    }
}
