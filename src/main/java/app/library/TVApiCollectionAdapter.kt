/*
 * Feeds a list of collection rows for one named library section, with an optional owner header at
 * position 0 while libraryViewModel.showOwners is set. The header is either a carousel of owners
 * or, when isOwnerFilter is set, one owner image bound to the owner observed from the view model.
 * Rows live in a local copy refreshed by updateData, while view types and row removal read the
 * view model's list, so the two must stay in step. Row and carousel holders attach their inner
 * RecyclerViews to one shared view pool.
 */
package app.library

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.resources2.DrawableIds
import app.episodes.SeriesTitleResolver
import app.glide.GradientMaskTransformation
import app.ui.support.loadImage
import app.resources.LayoutIds
import app.di3.ViewIds
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.CollectionRowGrid
import owners.OwnerCarouselView
import app.di2.Translator
import app.ui.support.inflateLayout

class TVApiCollectionAdapter(
    private val translator: Translator,
    private val collectionName: String,
    private val imageType: AdapterImageType,
    private val libraryViewModel: SettingsViewModel,
    private val fragmentViewLifecycleOwner: LifecycleOwner,
    private val seriesVodSubtitleProvider: SeriesTitleResolver,
    private val showMoreClickListener: (LibraryFilterComponent) -> Unit,
    private val filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit,
    private var amplitudeParamsInterface: UserPreferences?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by the LiveData observer; while it is null the owner image header is left unbound.
     */
    private var currentOwner: AssetOwner? = null
    private var collections = ArrayList<CollectionRow>()
    /**
     * Replaced only when updateData receives a non-null list, so a call without owners keeps the
     * previous ones.
     */
    private var owners: MutableList<Pair<AssetOwner, CollectionRow>> = mutableListOf()

    init {
        updateData()
        // The observed owner must be non-null, since the !! throws otherwise; each new value
        // triggers a full rebind.
        libraryViewModel.currentOwner.observe(fragmentViewLifecycleOwner) { owner ->
            setCurrentOwner(owner!!)
        }
    }

    /**
     * One pool for the inner lists of all row and carousel holders, so their item views can be
     * recycled across rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    private fun hasOwnerHeader(): Boolean = libraryViewModel.showOwners

    /**
     * The index comes from the view model's list and is shifted by one for the header: a row at
     * index 2 with owners shown is removed at adapter position 3. A row not found there is
     * ignored.
     */
    private fun removeCollectionRow(collectionRow: CollectionRow) {
        val pos = libraryViewModel.getLibraryRows(collectionName)?.collections?.indexOf(collectionRow) ?: -1
        if (pos == -1) return

        libraryViewModel.removeCollectionRow(collectionRow, collectionName)
        collections.remove(collectionRow)
        this.notifyItemRemoved(pos + (if (libraryViewModel.showOwners) 1 else 0))
    }

    /**
     * Maps an adapter position to a row index, subtracting one when the header is shown, so
     * position 3 reads collections[2]. An empty local list returns early and leaves the holder as
     * it was. Removal requests from the grid are posted to the item view, so the adapter changes
     * after the current bind and not during it.
     */
    private fun bindCollectionRow(holder: RecyclerView.ViewHolder?, position: Int) {
        if (collections.isEmpty()) return
        // the owners header, when shown, takes the first position
        val collectionRow = collections[position - if (hasOwnerHeader() && position != 0) 1 else 0]
        (holder as TVApiCollectionAdapter.CollectionRowViewHolder).bind(
            collectionRow = collectionRow,
            collectionRow.imageType ?: imageType,
            libraryViewModel,
            fragmentViewLifecycleOwner,
            removeRowCallback = { collectionRowRemoval ->
                holder.itemView.post { removeCollectionRow(collectionRowRemoval) }
            },
            showMoreClickListener = showMoreClickListener,
            amplitudeParamsInterface = amplitudeParamsInterface
        )
    }

    /**
     * A null owners argument keeps the current owners, and rows are replaced only when the view
     * model has rows for collectionName; the whole list is redrawn either way.
     */
    fun updateData(owners: List<Pair<AssetOwner, CollectionRow>>? = null) {
        owners?.let {
            this.owners.clear()
            this.owners.addAll(it)
        }

        libraryViewModel.getLibraryRows(collectionName)?.let {
            collections.clear()
            collections.addAll(it.collections)
        }

        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (hasOwnerHeader()) collections.size + 1 else collections.size
    }

    /**
     * Header types are negative, and every other position uses the ordinal of the section's image
     * type, or 0 when the view model has no rows, so the two cannot collide. A row's own imageType
     * changes only how it is bound, not its view type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && libraryViewModel.showOwners) {
            if (libraryViewModel.isOwnerFilter) {
                VIEW_TYPE_OWNER_IMAGE
            } else {
                VIEW_TYPE_OWNERS
            }
        } else {
            libraryViewModel.getLibraryRows(collectionName)?.imageType?.ordinal ?: 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_OWNERS -> (holder as OwnerRowViewHolder).bindOwners(owners, libraryViewModel, fragmentViewLifecycleOwner, filterOnOwner)
            VIEW_TYPE_OWNER_IMAGE -> currentOwner?.let { (holder as OwnerImageViewHolder).bindOwner(it, libraryViewModel) }
            else -> bindCollectionRow(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_OWNERS -> OwnerRowViewHolder(OwnerCarouselView(parent.context, translator), viewPool)
            VIEW_TYPE_OWNER_IMAGE -> OwnerImageViewHolder(parent.inflateLayout(LayoutIds.ownerImageItem))
            else -> CollectionRowViewHolder(CollectionRowGrid(seriesVodSubtitleProvider, parent.context), viewPool, amplitudeParamsInterface)
        }
    }

    /**
     * Wraps a CollectionRowGrid whose inner RecyclerView joins the shared pool once, at creation;
     * bind does nothing for a null row.
     */
    class CollectionRowViewHolder(
        itemView: CollectionRowGrid,
        viewPool: RecyclerView.RecycledViewPool,
        amplitudeParamsInterface: UserPreferences?
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.findViewById<RecyclerView>(ViewIds.rowRecyclerView)
                .setRecycledViewPool(viewPool)
        }

        fun bind(
            collectionRow: CollectionRow?,
            imageType: AdapterImageType,
            libraryViewModel: SettingsViewModel,
            fragmentViewLifecycleOwner: LifecycleOwner,
            removeRowCallback: (CollectionRow) -> Unit,
            showMoreClickListener: (LibraryFilterComponent) -> Unit,
            amplitudeParamsInterface: UserPreferences?
        ) {

            collectionRow?.let {
                val grid = (this@CollectionRowViewHolder.itemView as CollectionRowGrid)
                grid.bindRow(
                    collectionRow = it,
                    adapterImageType = imageType,
                    libraryViewModel = libraryViewModel,
                    fragmentViewLifecycleOwner = fragmentViewLifecycleOwner,
                    removeRowCallback = removeRowCallback,
                    showMoreClickListener = showMoreClickListener,
                    amplitudeParamsInterface = amplitudeParamsInterface
                )
            }
        }

    }

    class OwnerRowViewHolder(
        itemView: OwnerCarouselView,
        viewPool: RecyclerView.RecycledViewPool
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {

        }

        init {
            itemView.findViewById<RecyclerView>(ViewIds.rowRecyclerView)
                .setRecycledViewPool(viewPool)
        }

        fun bindOwners(
            owners: MutableList<Pair<AssetOwner, CollectionRow>>,
            viewModel: SettingsViewModel,
            lifecycleOwner: LifecycleOwner,
            filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit
        ) {
            val carousel = (itemView as OwnerCarouselView)
            carousel.loadOwners(owners, viewModel, lifecycleOwner, filterOnOwner = filterOnOwner)
        }
    }

    class OwnerImageViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {

        }

        private val bgImage: ImageView = itemView.findViewById(ViewIds.ownerBackgroundImage)
        private val logoImage: ImageView = itemView.findViewById(ViewIds.ownerLogoImage)

        fun bindOwner(
            owner: AssetOwner,
            viewModel: SettingsViewModel
        ) {
            // The hero background URL is built by the view model from the owner id and drawn under
            // a gradient mask; the logo URL comes from pickImageUrl, which may yield null, with a
            // placeholder drawable requested.
            val bgUrl = viewModel.buildOwnerHeroUrl(owner.id)
            bgImage.loadImage(bgUrl) { transform(GradientMaskTransformation()) }
            logoImage.loadImage(owner.pickImageUrl()?.url) { placeholder(DrawableIds.ownerLogoPlaceholder) }
        }
    }

    /**
     * A full refresh is used because the owner header at position 0 has to pick up the new owner.
     */
    private fun setCurrentOwner(owner: AssetOwner) {
        currentOwner = owner
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Negative so they never equal an image type ordinal, which is zero or greater.
         */
        private const val VIEW_TYPE_OWNERS = -1
        private const val VIEW_TYPE_OWNER_IMAGE = -2
    }

}
