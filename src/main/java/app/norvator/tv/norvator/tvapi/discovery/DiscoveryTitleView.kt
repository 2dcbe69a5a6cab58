/*
 * Renders a discovery header made of a poster or logo, a title and a description, followed by one
 * nested discovery row chosen by its render type. bind runs everything in a fixed order. It drops
 * the old scroll listener, then loads images, which also sets the barrier margin and re-registers
 * the listener. Next it resolves title visibility against the logo, sizes the description on
 * tablets and replaces the nested row view. While registered, every scroll of the view tree
 * reports barrier visibility to the adapter callback as overlay visibility.
 */
package app.norvator.tv.norvator.tvapi.discovery

import app.amplitude.UserPreferences
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.tvapi.library.collection.showcase.DescriptionShowcaseRow
import app.norvator.tv.norvator.tvapi.library.collection.showcase.SignupShowcaseRow
import app.resources2.DimenIds
import app.res.colors.ColorRes2
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.member.icons.DisplayUtils
import app.glide.GlideEntry
import app.glide.ImageLoader
import app.glide.addHeightRatioListener
import app.glide.loadImageOrHide
import app.rows.DiscoveryRowView2
import app.config.AppPreferences
import app.di3.ViewIds
import app.di3.ViewIds2
import glide.transform.LinearGradientTransformation
import app.di2.Translator
import app.ui.support.inflateLayout
import viewsupport.isVisibleAtPercent
import app.ui.support.setMargins
import app.ui.support.setMatchWidthWrapHeight
import app.ui.support.setTextOrHide
import java.lang.ref.WeakReference
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DiscoveryTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set by the inject call in init; reading it earlier throws
     * UninitializedPropertyAccessException. It is handed to the showcase rows built in addRowView.
     */
    lateinit var translator: Translator

    lateinit var sharedPrefs: AppPreferences

    /**
     * Held weakly so this view does not keep the adapter callback alive; a cleared reference makes
     * onScrollChanged skip its update.
     */
    private var callback: WeakReference<DiscoveryRowAdapter.AdapterCallback?>? = null

    private var title: TextView? = null
    private var description: TextView? = null
    private var logo: ImageView? = null
    private var poster: ImageView? = null
    private var discoveryRowView: DiscoveryRowView? = null
    /**
     * The nested row added during the current bind, kept so the next bind can remove it before
     * adding a replacement.
     */
    private var extraRowView: View? = null

    /**
     * Its visibility drives the overlay callback, and it gets a top margin whenever the poster is
     * hidden.
     */
    private var barrier: View? = null

    init {
        // Injection runs before inflation so translator and sharedPrefs are set before any bind
        // needs them.
        ExApplication.component.inject(this)

        // findViews only works after this call has attached the layout to this view.
        val root = inflateLayout(ViewIds2.discoveryTitleView, true)
        root.setMatchWidthWrapHeight()

        findViews()
    }

    private fun onScrollChanged() {
        // Runs on each tree scroll and forwards barrier.isVisibleAtPercent(100) as overlay
        // visibility.
        callback?.get()?.setOverlayVisible(barrier.isVisibleAtPercent(100))
    }

    private fun addRowView(initData: GenericDiscoveryRowData<DiscoveryTitleRow>, callback: WeakReference<DiscoveryRowAdapter.AdapterCallback?>, row: DiscoveryRow, feedPosition: () -> Int, amplitudeEventProperties: UserPreferences?) {
        var rowView: View? = null

        // Only ProgramsHighlight, OfferHighlight and ImageWall create a new view. Every other
        // render type leaves rowView null and falls back to the layout's own discoveryRowView.
        when (row.renderType) {
            RenderType.ProgramsHighlight -> rowView = DescriptionShowcaseRow(context, translator)
            RenderType.OfferHighlight -> rowView = SignupShowcaseRow(context, translator, sharedPrefs, false)
            RenderType.ImageWall -> rowView = DiscoveryRowView2(context)
            else -> {
            }
        }

        if (rowView != null) {
            // Full width; a height of 0 in ConstraintLayout means match constraints.
            rowView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            // A generated id is needed because ConstraintSet connections are keyed by view id.
            rowView.id = View.generateViewId()

            addView(rowView)
            extraRowView = rowView

            val set = ConstraintSet()
            // clone copies every child's current constraints, so applyTo keeps the existing layout
            // and only adds the three new connections.
            set.clone(this)
            // Anchors the row under the description, or against this layout's own id when no
            // description view was found.
            val topToView = description?.id ?: id
            set.connect(rowView.id, ConstraintSet.TOP, topToView, ConstraintSet.BOTTOM)
            set.connect(rowView.id, ConstraintSet.START, id, ConstraintSet.START)
            set.connect(rowView.id, ConstraintSet.END, id, ConstraintSet.END)
            set.applyTo(this)
        }

        // Uses the new row view, otherwise the inflated discoveryRowView; with neither, nothing is
        // bound.
        val view = rowView ?: (discoveryRowView ?: return)
        bindRowContent(initData, view, callback, row, feedPosition, amplitudeEventProperties)
    }

    private fun bindRowContent(rowData: GenericDiscoveryRowData<DiscoveryTitleRow>, viewWithFirstDiscovery: View, callback: WeakReference<DiscoveryRowAdapter.AdapterCallback?>, row: DiscoveryRow, feedPosition: () -> Int, amplitudeEventProperties: UserPreferences?) {
        // A new wrapper whose data is the nested row, carrying over the header's view model,
        // lifecycle owner, listeners and position. The DiscoveryRowView branch takes those values
        // as separate arguments instead.
        val genericDiscoveryRowData = GenericDiscoveryRowData(row, rowData.discoveryViewModel, rowData.fragmentViewLifecycleOwner, rowData.itemClickListener, rowData.assetAdapterCallback, rowData.position)
        when (viewWithFirstDiscovery) {
            is DiscoveryRowView             -> {
                viewWithFirstDiscovery.bind(row, rowData.discoveryViewModel, rowData.fragmentViewLifecycleOwner, rowData.itemClickListener, feedPosition, rowData.assetAdapterCallback, amplitudeEventProperties)
            }
            is DiscoveryRowView2            -> {
                viewWithFirstDiscovery.setRowData(genericDiscoveryRowData)
            }
            is DescriptionShowcaseRow       -> {
                viewWithFirstDiscovery.bind(genericDiscoveryRowData, feedPosition, DisplayUtils.instance.isTabletDevice(context))
            }
            is SignupShowcaseRow            -> {
                // Only the signup row receives the adapter callback.
                viewWithFirstDiscovery.bind(genericDiscoveryRowData, callback, feedPosition)
            }
            else                            -> {
            }
        }
    }

    private fun bindImages(images: List<AssetImage>?, callback: WeakReference<DiscoveryRowAdapter.AdapterCallback?>, isHasTitle: Boolean) {
        // Tablets use the BANNER image, phones the LANDSCAPE one.
        val image: AssetImage? = images?.getImageAndPickQuality(if (DisplayUtils.instance.isTabletDevice(context)) AssetImageType.BANNER else AssetImageType.LANDSCAPE)

        val icon: AssetImage? = images?.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)

        poster?.let { poster ->
            val fullHDUrl = image?.getFullHDUrl()
            if (fullHDUrl != null) {
                poster.visibility = View.VISIBLE
                loadPoster(poster, fullHDUrl)
            } else {
                // With no poster, a title or an icon gives the barrierTopMargin dimension. With no
                // title and no icon, the adapter's scroll offset is used instead. When no poster
                // view exists at all, the barrier is left untouched.
                poster.visibility = View.GONE

                // Barrier top margin when there is no poster
                val barrierMargin = if (isHasTitle || icon != null) {
                    poster.resources.getDimensionPixelSize(DimenIds.barrierTopMargin)
                } else {
                    callback.get()?.getScrollOffset()
                }
                barrier?.setMargins(top = barrierMargin)
            }
        }

        // bind reads the logo's visibility right after this call to decide whether the title stays
        // visible, so this must run first.
        logo?.loadImageOrHide(icon?.getUrl())

        // Removed at the start of bind, so repeated binds keep a single registration of the same
        // listener.
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
    }

    private fun loadPoster(poster: ImageView, url: String) {
        val transformations: MutableList<BitmapTransformation> = ArrayList()
        // Transforms are applied in list order: center crop first, then the tablet-only vertical
        // gradient, then the two gradients every device gets.
        transformations.add(CenterCrop())
        if (DisplayUtils.instance.isTabletDevice(context)) {
            transformations.add(LinearGradientTransformation(0.1f, 0.5f, ContextCompat.getColor(context, ColorRes2.backgroundGradientStart), ContextCompat.getColor(context, ColorRes2.backgroundGradientEnd), LinearGradientTransformation.Orientation.VERTICAL))
        }
        transformations.add(LinearGradientTransformation(0.9f, 0.5f, ContextCompat.getColor(context, ColorRes2.background)))
        transformations.add(LinearGradientTransformation(0.1f, 0.35f, ContextCompat.getColor(context, ColorRes2.playerBackgroundOverlay), ContextCompat.getColor(context, ColorRes2.backgroundGradientEnd)))

        // skipMemoryCache(true) keeps the poster bitmap out of Glide's memory cache, while
        // DiskCacheStrategy.ALL stores both the source and the transformed result on disk.
        ImageLoader.loadImage(url, GlideEntry.withView(poster))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addHeightRatioListener(0.8f, barrier)
                .applyTransforms(*transformations.toTypedArray())
                .into(poster)
    }

    fun setSmallSpace(smallSpace: Boolean) {
        // Affects only the layout's own discoveryRowView, not a nested row added by addRowView.
        discoveryRowView?.setSpacing(smallSpace)
    }

    fun bind(initData: GenericDiscoveryRowData<DiscoveryTitleRow>,
             callback: WeakReference<DiscoveryRowAdapter.AdapterCallback?>,
             getFeedPos: () -> Int,
             amplitudeParams: UserPreferences?) {
        // Must precede bindImages, which adds the listener again; otherwise rebinding a recycled
        // view would stack registrations.
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        this.callback = callback
        val row = initData.data

        // poster image
        bindImages(
                row?.images,
                callback,
                !row?.title.isNullOrBlank())

        // title
        title?.run {
            // For example, a title together with a visible logo ends up GONE, and a blank title
            // stays hidden whatever the logo does.
            setTextOrHide(row?.title)

            // Show title only while the logo is hidden
            visibility = if (visibility == View.VISIBLE && logo?.visibility == View.GONE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        val orientation = resources.configuration.orientation
        // On tablets only, width 0 with matchConstraintPercentWidth takes 0.7 of the parent in
        // portrait, 0.5 in landscape and the full width otherwise. Unsetting endToEnd drops the
        // description's end constraint.
        if (DisplayUtils.instance.isTabletDevice(context)) {
            val params = description?.layoutParams as? ConstraintLayout.LayoutParams
            val percentWidth = when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> PORTRAIT_DESCRIPTION_WIDTH
                Configuration.ORIENTATION_LANDSCAPE -> LANDSCAPE_DESCRIPTION_WIDTH
                else -> FULL_DESCRIPTION_WIDTH
            }
            params?.apply {
                width = 0
                matchConstraintPercentWidth = percentWidth
                endToEnd = LayoutParams.UNSET
            }
        }

        // description
        description?.let {
            // The description goes through translator.translateArgs; a null description reaches
            // setTextOrHide as null.
            it.setTextOrHide(row?.description?.let(translator::translateArgs))
        }

        // rest of discovery; the row view added by an earlier bind of this recycled view goes first
        extraRowView?.let(::removeView)
        // Only firstRow becomes a nested row; with no firstRow, nothing is added after the old one
        // is removed.
        row?.firstRow?.let {
            addRowView(initData, callback, it, getFeedPos, amplitudeParams)
        }
    }

    /**
     * Called from init after inflation. An id missing from the layout leaves its field null, and
     * the class reaches every field through safe calls.
     */
    fun findViews() {
        title = findViewById(ViewIds.title)
        description = findViewById(ViewIds.description)
        logo = findViewById(ViewIds.logo)
        poster = findViewById(ViewIds.poster)
        discoveryRowView = findViewById(ViewIds.discoveryRowView)
        barrier = findViewById(ViewIds.barrier)
    }

    /**
     * Kotlin initializes this after the init block, so init must not use it. Keeping one instance
     * lets the remove call in bind match the earlier add.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    companion object {
        /**
         * Fractions of the parent width for the tablet description, chosen by orientation in bind.
         */
        private const val FULL_DESCRIPTION_WIDTH = 1f
        private const val LANDSCAPE_DESCRIPTION_WIDTH = 0.5f
        private const val PORTRAIT_DESCRIPTION_WIDTH = 0.7f
    }
}
