/*
 * Rebuilds the labels list each time a package list and language pair arrives. Each emission
 * creates a fresh PackagesAdapter from the tagged items and stores it on castState, where
 * TitleCollector later finds it to push language changes. When labelsRecyclerView exists, that
 * recycler is set up as a horizontal, fixed-size list with adaptive spacing and then made visible.
 */
package app.settings

import app.norvator.tv.norvator.model.packages.PackagesModel
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.deeplink.isPhone
import app.deeplink.spaceDouble
import app.extensions.tagCurrentPackages
import app.packages.PackagesAdapter
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import kotlinx.coroutines.flow.FlowCollector

class LabelsCollector(private val castState: SettingsFragment, private val context: Context) :
    FlowCollector<Pair<List<PackagesModel>, String>> {
    override suspend fun emit(value: Pair<List<PackagesModel>, String>) {
        val autoItems = value.first
        val language = value.second
        val rules = castState.defaultViewModel.loadAssetLabels()
        val adapter =
            PackagesAdapter(
                autoItems.tagCurrentPackages(rules),
                language,
                castState.packageFilterFunction
            )
        // Stored before the null check, so the adapter is kept even when no recycler is attached
        // and TitleCollector can still update it.
        castState.packagesAdapter = adapter
        val recycler = castState.labelsRecyclerView
        if (recycler != null) {
            recycler.adapter = castState.packagesAdapter
            recycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Extra end margin on phones only.
            val endMargin = if (context.isPhone) context.spaceDouble else 0
            val labelsDecor =
                SpacingItemDecoration(
                    horizontalPadding = endMargin,
                    insideHorizontalPadding = getAdaptivePadding(context),
                    recyclerView = recycler,
                )
            recycler.setHasFixedSize(true)
            // Each emission adds one decoration, so earlier ones are removed first; otherwise
            // spacing would stack up on every new emission.
            while (recycler.itemDecorationCount > 0) {
                recycler.removeItemDecorationAt(0)
            }
            recycler.addItemDecoration(labelsDecor)
            recycler.visibility = View.VISIBLE
        }
    }
}
