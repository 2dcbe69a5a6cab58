/*
 * Computes pixel widths and heights of list items from a render type and an image type.
 * getRenderFactor picks how many items fit across the screen, mostly from width bands in dp.
 * getItemWidth takes the gaps between items and the side margins off the screen width, then
 * divides by that factor. getImageHeight divides the width again by a float resource chosen per
 * image type. Render type, style and screen width are fixed at construction, but
 * setAdapterImageType changes the image type, so later results change with it.
 */
package app.discovery

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import app.config.IconResources
import app.deeplink.safeSpaceMargin
import app.deeplink.space
import app.deeplink.spaceDouble
import app.deeplink.spaceHalf
import app.member.icons.DisplayUtils
import app.util2.AppUtils.pxToDp
import app.ratio.getAdaptivePadding
import app.resources2.DimenIds
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.Style

/**
 * screenWidth defaults to the display width in pixels read once at construction, so a later width
 * change needs a new instance.
 */
class ImageSizer(
  private var adapterImageType: AdapterImageType,
  private val context: Context,
  private val renderType: RenderType = RenderType.Regular,
  private val style: Style? = null,
  private val screenWidth: Int = context.resources.displayMetrics.widthPixels
) {

  /**
   * Tablets use the adaptive factor; other devices fit 2.5 items per row, which leaves 1.5 gaps in
   * getItemWidth.
   */
  private fun getTvGuideFactor(): Float =
    if (DisplayUtils.instance.isTabletDevice(context)) {
      getAdaptiveFactor(screenWidth, adapterImageType)
    } else {
      2.5f
    }

  // Width breakpoints below are in dp
  private fun getSpotlightFactor(): Float {
    val widthDp = pxToDp(screenWidth)
    // From 1220 dp upward TILE gets 3, 4 or 5 columns, while other types stay at 2, or 3 at 1920
    // dp and above.
    return when (widthDp) {
      in 0 until 700 -> 1f
      in 700 until 960 -> 2f
      in 960 until 1220 -> 2f
      in 1220 until 1600 -> if (adapterImageType == AdapterImageType.TILE) 3f else 2f
      in 1600 until 1920 -> if (adapterImageType == AdapterImageType.TILE) 4f else 2f
      else -> if (adapterImageType == AdapterImageType.TILE) 5f else 3f
    }
  }

  private fun getHighlightFactor(): Float {
    val widthDp = pxToDp(screenWidth)
    // LANDSCAPE gets the fewest columns in every band, and TILE is only split out at 1600 dp and
    // above; at 1700 dp TILE gives 7, LANDSCAPE 3 and any other type 6.
    return when (widthDp) {
      in 0 until 700 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 1f else 2f
      in 700 until 960 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 2f else 3f
      in 960 until 1220 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 3f else 4f
      in 1220 until 1600 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 3f else 5f
      in 1600 until 1920 -> if (adapterImageType == AdapterImageType.TILE) 7f else
        if (adapterImageType == AdapterImageType.LANDSCAPE) 3f else 6f
      else -> if (adapterImageType == AdapterImageType.TILE) 9f else
        if (adapterImageType == AdapterImageType.LANDSCAPE) 4f else 7f
    }
  }

  private fun getPlayerRegularFactor(): Float {
    val widthDp = pxToDp(screenWidth)
    return when (widthDp) {
      in 0 until 700 -> 3f
      in 700 until 960 -> 4f
      in 960 until 1220 -> 5f
      in 1220 until 1600 -> 5f
      in 1600 until 1920 -> 6f
      else -> 7f
    }
  }

  private fun getCarouselFactor(): Float {
    val widthDp = pxToDp(screenWidth)
    return when (widthDp) {
      in 0 until 700 -> 3f
      in 700 until 960 -> 4f
      in 960 until 1220 -> 5f
      in 1220 until 1600 -> 6f
      in 1600 until 1920 -> 7f
      else -> 8f
    }
  }


  private fun getImageWallFactor(): Float = if (DisplayUtils.instance.isTabletDevice(context)) {
    4.toFloat()
  } else {
    2.toFloat()
  }

  private fun getFullPosterFactor(): Float {
    val widthDp = pxToDp(screenWidth)
    return when (widthDp) {
      in 0 until 500 -> 1f
      in 500 until 1000 -> 2f
      else -> 3f
    }
  }

  /**
   * Gap in pixels between neighbouring items. The render type checks run before the style check,
   * so a small-space style has no effect on TvGuide or PlayerRegular.
   */
  private fun getRenderPadding(renderType: RenderType): Int = when {
    renderType == RenderType.TvGuide -> 0
    renderType == RenderType.PlayerRegular -> context.resources.getDimensionPixelSize(DimenIds.playerRegularSpacing)
    style?.isSmallSpaceStyle == true ->
      if (DisplayUtils.instance.isTabletDevice(context)) {
        context.space
      } else {
        context.spaceHalf
      }
    else -> getAdaptivePadding(context)
  }

  /**
   * Margin for one side of the row; getItemWidth doubles it. Only TvGuide, and PlayerRegular on
   * phones, get no margin.
   */
  private fun getRenderMargin(renderType: RenderType): Int = when (renderType) {
    RenderType.TvGuide -> 0
    RenderType.PlayerRegular -> {
      if (DisplayUtils.instance.isTabletDevice(context)) {
        context.safeSpaceMargin
      } else {
        0
      }
    }
    else -> context.safeSpaceMargin
  }


  fun getAdapterImageType(): AdapterImageType {
    return adapterImageType
  }

  fun getImageHeight(): Int {
    // Text and Banner items have no image height, so no resource is read for them.
    if (renderType == RenderType.Text || renderType == RenderType.Banner) {
      return 0
    }

    // Height is width divided by this value, so the value acts as width over height; a width of
    // 333 px and a value of 1.5 give 222 px.
    val factor =
      ResourcesCompat.getFloat(
        context.resources,
        when (adapterImageType) {
          AdapterImageType.PORTRAIT -> IconResources.drawableIdFourth
          AdapterImageType.PORTRAIT_TITLE, AdapterImageType.PORTRAIT_ARTWORK -> IconResources.drawableIdThird
          AdapterImageType.TILE, AdapterImageType.CIRCLE -> IconResources.drawableIdFirst
          else -> IconResources.drawableIdSecond
        }
      )

    return (getItemWidth(renderType) / factor).toInt()
  }

  /**
   * The parameter lets callers size another render type with this instance's screen width and
   * image type. The when has no else branch, so a new RenderType value needs a branch here.
   */
  fun getRenderFactor(
    renderType: RenderType = this.renderType
  ): Float =
    when (renderType) {
      RenderType.FullPoster -> getFullPosterFactor()
      RenderType.ImageWall -> getImageWallFactor()
      RenderType.TvGuide -> getTvGuideFactor()
      RenderType.Regular -> getAdaptiveFactor(screenWidth, adapterImageType)
      RenderType.Icon -> getAdaptiveFactor(screenWidth, adapterImageType)
      RenderType.Ranking -> getAdaptiveFactor(screenWidth, adapterImageType)
      RenderType.Carousel -> getCarouselFactor()
      RenderType.Text -> 1f

      RenderType.OfferHighlight -> 1f
      RenderType.Spotlight -> getSpotlightFactor()
      RenderType.Banner -> 1f
      RenderType.ProgramsHighlight -> 1f
      RenderType.HighLight -> getHighlightFactor()
      RenderType.PlayerRegular -> getPlayerRegularFactor()
    }

  fun getRenderType(): RenderType {
    return renderType
  }

  fun getScreenWidth(): Int {
    return screenWidth
  }

  fun getItemWidth(
    renderType: RenderType = this.renderType
  ): Int {
    val factor = getRenderFactor(renderType)

    // Factor items leave factor - 1 gaps. With a 1080 px screen, factor 3, padding 16 and margin
    // 24, gaps take 32 and margins 48, so (1080 - 80) / 3 gives 333 px after truncation.
    val padding = ((factor - 1) * getRenderPadding(renderType))
    val margin = (2 * getRenderMargin(renderType))
    val availableScreenWidth = screenWidth - (padding + margin)
    val itemWidth = availableScreenWidth / factor

    return itemWidth.toInt()
  }

  fun setAdapterImageType(adapterImageType: AdapterImageType) {
    this.adapterImageType = adapterImageType
  }

  companion object SizeCalculator {
    /**
     * Takes an explicit item count instead of a render factor: one space between items, a double
     * space on each side and any extra pixels the caller removes, all from the current display
     * width.
     */
    fun calculateItemWidth(context: Context, numberOfElements: Int, additionalSpaceToRemove: Int): Int {
      val padding = (numberOfElements - 1f) * context.space
      val margin = 2 * context.spaceDouble
      val availableScreenWidth = context.resources.displayMetrics.widthPixels - (padding + margin + additionalSpaceToRemove)

      return (availableScreenWidth / numberOfElements).toInt()
    }

    /**
     * Shared by Regular, Icon, Ranking and tablet TvGuide. LANDSCAPE always gets fewer columns,
     * e.g. 800 dp gives 3 for LANDSCAPE and 5 for any other type.
     */
    fun getAdaptiveFactor(screenWidth: Int, adapterImageType: AdapterImageType): Float =
      when (pxToDp(screenWidth)) {
        in 0 until 700 ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 2f else 3f
        in 700 until 960 ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 3f else 5f
        in 960 until 1220 ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 4f else 6f
        in 1220 until 1600 ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 5f else 7f
        in 1600 until 1920 ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 6f else 9f
        else ->
          if (adapterImageType == AdapterImageType.LANDSCAPE) 7f else 11f
      }
  }

}
