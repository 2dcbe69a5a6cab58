/*
 * Draws the top bar of the video player: a title, a subtitle line with age rating icons, a poster
 * or logo image, and back, picture-in-picture and cast buttons on the right. Callers bind content
 * with bindPlayerData, which sets the texts and starts the image load. They bind click handling
 * with bindControlItems, which routes each button to the given PlayerControls. The subtitle is
 * shortened with an ellipsis by a layout listener, which runs once the view's width is known. Cast
 * state changes go through a ConnectingIconAnimator, which reports icon codes back into the cast
 * button.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.support.fadeInWithCallback
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.cast2.CastState
import app.cast5.ConnectingIconAnimator
import app.config2.FeatureConfig
import app.player.controls.PlayerControls
import dimens.Dimens
import app.config.age
import app.config.appendPgAndRatings
import app.config.appendPgIcon
import app.config.detailLine
import app.config.formattedLabel
import app.config.AssetTextUtils
import app.glide.loadImageWithBuilder
import app.ui.support.fadeIn
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livetv.resolveAssetImageUrl
import app.deeplink.isPictureInPictureAvailable
import app.member.icons.ParentalRatingIcons
import resource.Layouts
import app.di3.ViewIds
import app.extensions.createViewScope
import app.cache.AppServiceLocator
import app.cache.AssetDataLoader
import theme.ColorRes
import app.tracking.EventTracker
import app.di2.Translator
import tv.norvator.norvator_components.FontImageView

class PlayerToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var flavorConstants: FeatureConfig

    @Inject
    lateinit var assetDataCollector: AssetDataLoader

    @Inject
    lateinit var translator: Translator

    /**
     * Looked up from the service locator on every access rather than held in a field.
     */
    private val amplitudeAnalytics: EventTracker
        get() = AppServiceLocator.instance()

    private val title: TextView
    private val subtitle: TextView
    private val backIcon: FontImageView
    private val pipIcon: FontImageView
    private var castIcon: FontImageView
    private val rightIcons: LinearLayout
    private val rightInnerIcons: LinearLayout
    private var poster: ImageView
    /**
     * Turns the states passed to setCastIcon into icon codes, which the listener registered in
     * init applies to castIcon.
     */
    private val castIconHelper = ConnectingIconAnimator()
    private val overflowItems = ArrayList<MenuItem?>()
    /**
     * Set by updateCastIconVisibility; true only when casting is allowed and the content is not a
     * trailer.
     */
    private var isCastItemVisible = false
    private var controlItemsCallback: PlayerControls? = null
    private var playerDataModel: PlayerDataModel? = null
    /**
     * Kept so the next updateSubtitle can remove it; without that, each rebind would add one more
     * listener rewriting the subtitle.
     */
    private var subtitleLayoutListener: View.OnLayoutChangeListener? = null

    init {
        // Injection runs first so translator and the other injected fields are ready before any
        // binding; inflating into this layout must come before the findViewById lookups.
        ExApplication.component.inject(this)
        inflate(context, Layouts.playerToolbar, this)
        title = findViewById(ViewIds.title)
        subtitle = findViewById(ViewIds.subtitle)
        backIcon = findViewById(ViewIds.backIcon)
        pipIcon = findViewById(ViewIds.pipIcon)
        castIcon = findViewById(ViewIds.castIcon)
        rightIcons = findViewById(ViewIds.rightIcons)
        rightInnerIcons = findViewById(ViewIds.rightInnerIcons)
        poster = findViewById(ViewIds.poster)
        // When the animator reports no icon, the fixed default code is applied instead.
        castIconHelper.setIconListener { icon ->
            setCastConnectionIcon(icon ?: "e9f7")
        }
    }

    /**
     * Builds the subtitle from the episode, or from the asset when there is no episode, followed
     * by rating icons, then installs a layout listener that shortens it to fit.
     */
    private fun updateSubtitle(asset: ShortAsset, episode: ShortAsset?) {
        // Captured now so the listener measures with the size in effect at bind time.
        val subtitleTextSize = subtitle.textSize
        var subtitleText = ""
        // ShortVod or DownloadAsset episodes show their episode label and their own title; every
        // other case uses the detail line. The two trailing spaces separate the text from the
        // icons.
        if (episode is ShortVod || episode is DownloadAsset) subtitleText =
            AssetTextUtils.episodeLabel(episode) + " " + episode.title + "  "
        else subtitleText = (episode ?: asset).detailLine + "  "

        val maxIconSize =
            resources.getDimension(Dimens.subtitleIconSize).toInt()
        // With text-style rating icons only the age icon is appended; otherwise rating categories
        // are added as well, tinted with the subtitle colour. Whenever an episode is present, its
        // values are used instead of the asset's.
        val pgIcons = if (ParentalRatingIcons.isRatingIconsText()) {
            context.appendPgIcon(
                pgIcon = if (episode != null) episode.age else asset.age,
                iconSize = maxIconSize
            )
        } else {
            context.appendPgAndRatings(
                categories = episode?.ratingCategories ?: asset.ratingCategories,
                pgIcon = if (episode != null) episode.age else asset.age,
                iconSize = maxIconSize,
                textColorRes = ColorRes.subtitleText
            )
        }

        // When pgIcons is null, only the text is set.
        subtitle.text = TextUtils.concat(SpannableStringBuilder(subtitleText), pgIcons ?: "")
        subtitleLayoutListener?.let { subtitle.removeOnLayoutChangeListener(it) }
        subtitleLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            ellipsizeSubtitle(
                subtitle,
                subtitleText,
                pgIcons,
                maxIconSize,
                subtitleTextSize
            )
        }
        subtitle.addOnLayoutChangeListener(subtitleLayoutListener)
    }

    /**
     * Creates a new Paint on every call and sets only its text size before measuring.
     */
    private fun measureTextWidth(text: String, textSize: Float): Int {
        val textPaint = Paint()
        textPaint.textSize = textSize
        return textPaint.measureText(text).toInt()
    }

    private fun ellipsizeSubtitle(
        textView: TextView,
        text: String,
        imageSpan: SpannableStringBuilder?,
        imgSpanSize: Int,
        textSize: Float
    ) {
        // Reserves room for the icons, counting twice the icon size for each character of the icon
        // span. Example: an icon size of 24 px and a span of 3 characters reserve 24 * (3 * 2) =
        // 144 px.
        val images = imgSpanSize * ((imageSpan?.length ?: 0) * AMOUNT_BORDER_LEFT_PLUS_RIGHT)
        val dots = measureTextWidth(DOTS, textSize)
        // Acts only when the shown text plus the ellipsis plus the icon room exceed the view
        // width; text that already fits is left untouched.
        if (textView.width < measureTextWidth(
                textView.text.toString(),
                textSize
            ) + images + dots
        ) {
            var value = text
            // Trimming starts from the full string currently shown, not from the text argument.
            var subtitleTxt = textView.text.toString()
            // Drop trailing characters until the text, the dots and the icons fit;
            // keep the original text if the view has no width or nothing is left
            while (true) {
                if (textView.width >= measureTextWidth(
                        subtitleTxt,
                        textSize
                    ) + images + dots
                ) {
                    value = subtitleTxt
                    break
                }
                if (textView.width <= 0 || subtitleTxt.isEmpty()) {
                    break
                }
                subtitleTxt = subtitleTxt.substring(0, subtitleTxt.length - 1)
            }
            // Rebuilt as the kept text, then the ellipsis, then the icon span.
            textView.text = SpannableStringBuilder().apply {
                append(value)
                append(DOTS)
                if (imageSpan != null) {
                    append(imageSpan)
                }
            }
        }
    }

    private fun updateTexts(asset: ShortAsset, episode: ShortAsset?) {
        title.text = resolveTitle(asset, episode)
        updateSubtitle(asset, episode)
    }

    /**
     * For a ShortVod episode the parent asset's title is used. Otherwise the first non-null of the
     * episode's formatted label, the asset's formatted label, the episode title and the asset
     * title is returned, so the result can still be null.
     */
    private fun resolveTitle(
        asset: ShortAsset,
        episode: ShortAsset?
    ): String? = when (episode) {
        is ShortVod -> asset.title
        else -> episode?.formattedLabel()
            ?: asset.formattedLabel()
            ?: episode?.title
            ?: asset.title
    }

    /**
     * Stores the callback and wires the back, PiP and cast buttons to it; calling again replaces
     * the earlier click listeners.
     */
    fun bindControlItems(controlItemsCallback: PlayerControls, isTrailer: Boolean) {
        this.controlItemsCallback = controlItemsCallback
        bindControls(controlItemsCallback, isTrailer)
    }

    private fun bindControls(controlItemsCallback: PlayerControls, isTrailer: Boolean) {
        setBackIconListener(controlItemsCallback)
        setupPipButton(controlItemsCallback, isTrailer)
        setCastIconListener(controlItemsCallback)
    }

    private fun setBackIconListener(controlItemsCallback: PlayerControls) {
        backIcon.setOnClickListener { controlItemsCallback.onBackClick() }
        backIcon.contentDescription = translator.translate("sg.ui.tooltip.player.close")
    }

    /**
     * The resulting icon reaches castIcon only through the listener registered in init.
     */
    fun setCastIcon(castState: CastState) {
        castIconHelper.updateState(castState)
    }

    private fun setCastConnectionIcon(icon: String) {
        castIcon.applyIcon(icon)
    }

    fun fadeRightInnerIcons(duration: Long) {
        rightInnerIcons.fadeInWithCallback(duration)
    }

    fun setRightInnerIconsVisible(shouldShow: Boolean) {
        rightInnerIcons.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Trailers never show the cast button, whatever shouldShow says. The overflow actions are
     * recomputed after each change.
     */
    fun updateCastIconVisibility(shouldShow: Boolean, isTrailer: Boolean) {
        isCastItemVisible = shouldShow && !isTrailer
        castIcon.visibility = if (shouldShow && !isTrailer) View.VISIBLE else View.GONE
        updateOverflowMenuActions()
        castIcon.contentDescription = translator.translate("sg.ui.tooltip.casting_button")
    }

    /**
     * INVISIBLE rather than GONE keeps these views' layout space, so the icons do not shift while
     * the ad container is shown.
     */
    fun setContentHiddenForAd(isAdContainerVisible: Boolean) {
        title.visibility = if (isAdContainerVisible) View.INVISIBLE else View.VISIBLE
        subtitle.visibility = if (isAdContainerVisible) View.INVISIBLE else View.VISIBLE
        poster.visibility = if (isAdContainerVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Hides the poster while the URL is resolved in a coroutine tied to this view. The first
     * overlay image is preferred, and the asset's icon image in HD is the fallback. The poster is
     * made visible after the load call, whatever URL was found.
     */
    private fun setupLogo(asset: ShortAsset) {
        this.poster.visibility = View.GONE
        createViewScope().launch {
            val url = resolveAssetImageUrl(asset.overlays.firstOrNull(), assetDataCollector, asset)
                ?: asset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)
                    ?.getHDUrl()
            poster.loadImageWithBuilder(url)
            poster.visibility = View.VISIBLE
        }
    }

    /**
     * Picture-in-picture needs API 26 (Android O), so on older devices the button stays hidden. On
     * newer ones it shows only when PiP is available under the feature config and the content is
     * not a trailer.
     */
    private fun setupPipButton(controlItemsCallback: PlayerControls, isTrailer: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipIcon.run {
                setOnClickListener {
                    // The analytics event is sent before the callback runs.
                    amplitudeAnalytics.eventTag("player_button_pip")
                    controlItemsCallback.onPipClick()
                }
                visibility =
                    if (context.isPictureInPictureAvailable(flavorConstants) && !isTrailer) View.VISIBLE else View.GONE
                contentDescription = translator.translate("sg.ui.action.pip")
            }
        } else {
            pipIcon.visibility = View.GONE
        }
    }

    private fun setCastIconListener(controlItemsCallback: PlayerControls) {
        castIcon.setOnClickListener {
            controlItemsCallback.onCastClick()
        }
    }

    /**
     * Example: with 4 visible items maxIcons is 2, so items 0 and 1 are shown as icons if there is
     * room and items 2 and 3 are set to never show as actions. With 3 visible items all three may
     * stay as icons.
     */
    private fun updateOverflowMenuActions() {
        val visibleItems = overflowItems.filter { it?.isVisible == true }
        // Visible items past the icon limit are moved into the overflow menu
        val maxIcons = if (visibleItems.size > MAX_ICONS_COUNT) MAX_ICONS_COUNT - 1 else MAX_ICONS_COUNT
        visibleItems.forEachIndexed { index, item ->
            item?.setShowAsAction(
                if (index >= maxIcons) MenuItem.SHOW_AS_ACTION_NEVER else MenuItem.SHOW_AS_ACTION_IF_ROOM
            )
        }
    }

    /** Fades the whole toolbar in over [duration] ms, together with the other controls. */
    fun showAnimated(duration: Long) {
        fadeIn(duration)
    }

    /**
     * In metadata mode only the texts and the poster stay on screen; the icons on the right are
     * hidden until the full controls come back.
     */
    fun applyMetaDataMode(showOnlyMetaData: Boolean) {
        rightIcons.visibility = if (showOnlyMetaData) View.GONE else View.VISIBLE
    }

    /**
     * Stores the model, then fills the title and subtitle and starts the logo load, all from the
     * asset and the optional episode.
     */
    fun bindPlayerData(playerDataModel: PlayerDataModel) {
        this.playerDataModel = playerDataModel
        updateTexts(playerDataModel.asset, playerDataModel.episode)
        setupLogo(playerDataModel.asset)
    }

    companion object {
        /**
         * Factor of two per icon span character in the icon width estimate used by
         * ellipsizeSubtitle.
         */
        private const val AMOUNT_BORDER_LEFT_PLUS_RIGHT = 2
        private const val MAX_ICONS_COUNT = 3
        /**
         * An ellipsis character followed by a space, placed between the trimmed text and the icons
         * and also counted in the width check.
         */
        private const val DOTS = "\u2026 "
    }
}
