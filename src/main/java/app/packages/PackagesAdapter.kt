/*
 * Binds a fixed list of packages to RecyclerView rows, giving each row the current language code
 * and the shared click listener. The list is never replaced. updateLanguage only swaps the
 * language, retags the packages with the given label rules and rebinds every row.
 */
package app.packages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.tagCurrentPackages
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.packages.PackagesModel

class PackagesAdapter(
    private val packages: List<PackagesModel>,
    private var langCode: String,
    private val clickListener: OnPackageClickListener
) : RecyclerView.Adapter<PackageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        return PackageViewHolder(parent, clickListener)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        holder.bind(packages[position], langCode)
    }

    fun updateLanguage(langCode: String, assetLabels: AssetLabelsRules) {
        this.langCode = langCode
        // Tagging runs before notifyDataSetChanged so rebound rows see the new labels and langCode
        // together.
        packages.tagCurrentPackages(assetLabels)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = packages.size

    interface OnPackageClickListener {
        fun onPackageClick(packageModel: PackagesModel)
    }
}
