/*
 * Adapter that shows at most three assets from NextAssetsModel. It creates AssetViewHolder rows
 * from an inflated layout and binds each row with the callback and the model's series grouping and
 * playlist values.
 */
package di.injectors

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.AssetDataLoader
import app.di2.Translator
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.ui.support.inflateLayout
import java.util.Locale

internal class SuggestionAdapter(
        private val assetDataCollector: AssetDataLoader,
        private val nextAssetsModel: NextAssetsModel,
        private val suggestionCallback: SuggestionCallback,
        private val translator: Translator,
        private val locale: Locale
) : RecyclerView.Adapter<AssetViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder =
            AssetViewHolder(assetDataCollector, translator, locale, parent.inflateLayout(ViewIds2.viewIdp))

    /**
     * Caps the count. Five assets show three, two show two and none shows zero, so positions
     * beyond the cap are never bound.
     */
    override fun getItemCount(): Int = nextAssetsModel.assets.size.coerceAtMost(DISPLAYED_SUGGESTIONS_COUNT)

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        holder.bind(nextAssetsModel.assets[position], suggestionCallback, nextAssetsModel.seriesGrouped, nextAssetsModel.playlist)
    }

    companion object {
        private const val DISPLAYED_SUGGESTIONS_COUNT = 3
    }

}
