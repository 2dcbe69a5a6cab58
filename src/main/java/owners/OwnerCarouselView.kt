/*
 * Shows owner and collection pairs as a horizontal, start-snapping carousel in a library section.
 * loadOwners drives setup in order: it binds the section through the base class with landscape
 * images, swaps in a snap helper and subscribes to the view model's owner state. It then hands the
 * owners to the adapter. createAdapter sizes items from the regular render width and connects the
 * adapter's click stream to the view model. When the owner state is populated, its pair is passed
 * to the caller's filterOnOwner callback.
 */
package owners

import android.content.Context
import android.view.Gravity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.amplitude.UserPreferences
import app.discovery.ImageSizer
import app.di2.Translator
import app.library.SettingsViewModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.LibrarySectionView
import app.deeplink.spaceDouble
import tv.norvator.norvator_components.GravitySnapHelper

class OwnerCarouselView(
        context: Context,
        private val translator: Translator,
) : LibrarySectionView<OwnerListAdapter, List<Pair<AssetOwner, CollectionRow>>, SettingsViewModel>(context, AdapterType.HORIZONTAL) {

    /**
     * Translated on each read; it serves as the default label for loadOwners.
     */
    private val collectionLabel: String
        get() = translator.translateArgs("sg.ui.vod.owners")

    private fun observeViewState(vm: SettingsViewModel, lifeOwner: LifecycleOwner, filterOnOwner: (owner: Pair<AssetOwner, CollectionRow>) -> Unit) {
        // Clears every observer tied to this lifecycle owner first, so repeated loadOwners calls
        // do not stack observers that would each run filterOnOwner.
        vm.ownerViewState.removeObservers(lifeOwner)
        vm.ownerViewState.observe(lifeOwner, { it.dispatchPopulated(filterOnOwner) })
    }

    /**
     * Only a Populated state runs the action; every other state is ignored.
     */
    private fun ViewState<Pair<AssetOwner, CollectionRow>>.dispatchPopulated(action: (owner: Pair<AssetOwner, CollectionRow>) -> Unit) {
        if (this is ViewState.Populated) {
            action(this.data)
        }
    }

    private fun updateAdapter(newData: List<Pair<AssetOwner, CollectionRow>>) {
        // When no adapter exists yet, the owners are dropped rather than queued.
        adapter?.let { _adapter ->
            (_adapter as OwnerListAdapter).submitOwners(newData)
        }
    }

    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    override fun createAdapter(
            adapterImageType: AdapterImageType,
            showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
            data: List<Pair<AssetOwner, CollectionRow>>,
            amplitudeParamsInterface: UserPreferences?,
    ): OwnerListAdapter {
        val imageSize = ImageSizer(adapterImageType, context)
        // The adapter gets the width for the Regular render type, measured for the given image
        // type.
        var recommendedWidthForRegular = imageSize.getItemWidth(RenderType.Regular)
        // The adapter's clicks are subscribed only when the base class holds a view model.
        return OwnerListAdapter(
            recommendedWidthForRegular,
            adapterImageType
        ).apply {
            (viewModel as SettingsViewModel?)?.subscribeOwnerClicks(ownerClickStream())
        }
    }

    fun loadOwners(
            owners: List<Pair<AssetOwner, CollectionRow>>,
            viewModel: SettingsViewModel,
            lifecycleOwner: LifecycleOwner,
            label: String = collectionLabel,
            filterOnOwner: (owner: Pair<AssetOwner, CollectionRow>) -> Unit,
    ) {
        super.bindSection(owners, viewModel, label, AdapterImageType.LANDSCAPE, null, null)
        val snapHelper: SnapHelper = GravitySnapHelper(Gravity.START, context.spaceDouble)
        // SnapHelper refuses to attach while a fling listener is already set, so clearing it lets
        // loadOwners run more than once on the same view.
        getRecyclerView().onFlingListener = null
        snapHelper.attachToRecyclerView(getRecyclerView())
        observeViewState(viewModel, lifecycleOwner, filterOnOwner)

        // Runs after bindSection, so it targets whatever adapter the section holds at that point.
        updateAdapter(owners)
    }
}
