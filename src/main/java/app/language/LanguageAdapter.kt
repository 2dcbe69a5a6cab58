/*
 * Lists languages as radio-style rows with a flag and a name, drawing the chosen one as selected.
 * Each holder keeps the code of the item it last bound and passes it to LanguageListener on click,
 * so a recycled row reports its current language.
 */
package app.language

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.lang.LanguageItem
import app.di3.ColorIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ui.support.inflateLayout
import app.ui.support.loadImage
import accessibility.postRoleAccessibility
import accessibility.AccessibilityRole

class LanguageAdapter(
        private val items: List<LanguageItem>,
        private val clickListener: LanguageListener
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bindLanguage(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(parent.inflateLayout(ViewIds2.languageItem), clickListener)
    }

    class LanguageViewHolder(itemView: View, private val listener: LanguageListener) : RecyclerView.ViewHolder(itemView) {

        private val flagIcon: ImageView = itemView.findViewById(ViewIds.flagIcon)
        private val title: TextView = itemView.findViewById<TextView>(ViewIds.title)
        /**
         * Overwritten on every bind; this is the value a click reports.
         */
        private var langCode: String = ""

        init {
            itemView.setOnClickListener(::onItemClicked)
            // Tells accessibility services to announce each row as a radio button.
            itemView.postRoleAccessibility(role = AccessibilityRole.RADIO)
        }

        private fun onItemClicked(v: View) {
            listener.onLanguageClicked(langCode)
        }

        /**
         * Property initializers and init blocks run in declaration order, so this is set before
         * any bind.
         */
        private val textColor =
                ContextCompat.getColorStateList(itemView.context, ColorIds.selectableTextColor)

        fun bindLanguage(item: LanguageItem) {
            langCode = item.code
            title.text = item.name
            // The color state list follows isSelected, so the chosen language's title takes the
            // selected color.
            title.isSelected = item.isChosen
            title.setTextColor(textColor)
            flagIcon.loadImage(item.countryFlagUrl)
        }
    }

    fun interface LanguageListener {
        fun onLanguageClicked(langCode: String)
    }

    init {
        // Runs during construction, before the adapter is attached to any RecyclerView.
        notifyDataSetChanged()
    }
}
