/*
 * Builds the rows of a details panel for one asset and feeds them to a RecyclerView. update()
 * reads the DetailsItem and ModalCastData, rebuilds the items list as DiffItem entries tagged with
 * a ViewType (season tabs, a title, a rental period, credits, genres, then metadata lines) and
 * calls notifyDataSetChanged. onCreateViewHolder turns each type into a styled text view or a
 * dedicated holder, and onBindViewHolder passes the row data on. Plain String rows are translation
 * keys that TextViewHolder translates at bind time, while spannable rows carry text already built
 * with icons. Picking a season tab writes the new index into the shared seasonState and reruns
 * update().
 */
package app.credits

import kotlinx.coroutines.flow.StateFlow
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AssetLanguage
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ModalCastData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortVod
import appearance.TextAppearances
import app.config.accessibilityTags
import app.config.age
import app.config.appendIcons
import app.config.appendPgIcon
import app.config.appendRatingIcons
import app.config.audioQualityTags
import app.config.buildDisplayText
import app.config.countries
import app.config.isTVOD
import app.config.isPartOfVODSeries
import app.config.ratingIcon
import app.config.validityText
import app.config.videoQualityTags
import app.res.colors.ColorRes2
import details.SeasonIndicatorModel
import app.extensions.isNotNullAndNotEmpty
import java.util.ArrayList
import java.util.Locale
import app.language2.LanguageRepository
import app.language2.toIso3Language
import app.language2.toLocale
import app.player.overlay.SeasonTabsViewHolder
import app.player.overlay.endTimeMillis
import app.player.overlay.formattedRentalId
import app.member.icons.ParentalRatingIcons
import app.ads.overlay.RatingCategoryMap
import app.resources2.DimenIds
import resources.StringIds
import app.ui.support.findFormats
import app.ui.support.findGenres
import app.ui.support.infoLine
import app.ui.support.setMargins
import app.ui.support.setTextAppearanceRes
import app.di2.Translator
import tv.norvator.norvator_components.R

/**
 * Season selection is written back into detailsItem.seasonState, which is the same object the
 * caller passed in, so the caller's DetailsItem also sees the new index.
 */
class DetailsAdapter(
    private val translator: Translator,
    private val detailsItem: DetailsItem,
    private val castData: ModalCastData,
    private val viewContext: Context,
    private val prefferedLocale: StateFlow<Locale>
) :
    RecyclerView.Adapter<BaseHolder<*, *>>() {

    /**
     * Rows in display order: each entry's viewType picks the holder, and its data is what that
     * holder binds. Every update() clears and refills it.
     */
    private val items = ArrayList<DiffItem<Any>>()

    init {
        // Rows are built at construction, so getItemCount is already correct when the list is
        // first attached.
        update()
    }

    private fun update() {
        // The episode, when present, drives the rental period and the metadata lines. The title
        // and genre rows use shortAssetToModal, which is the episode only when the button model
        // asks for episode info.
        val asset = detailsItem.episode ?: detailsItem.shortAsset
        val shortAssetToModal = if (detailsItem.buttonModel?.shouldShowEpisodeInfo == true) {
            asset
        } else {
            detailsItem.shortAsset
        }

        items.clear()

        // Elvis binds tighter than >, so this reads (size ?: 0) > 1. Three seasons give true,
        // while one season or a null seasonState give false, and season tabs are only built in the
        // true case.
        val episodesLabel = detailsItem.seasonState?.seasons?.size ?: 0 > 1
        if (episodesLabel) {
            detailsItem.seasonState?.let { seasonState ->
                val seasons = seasonState.seasons.keys.toList()
                if (seasons.isNotEmpty()) {
                    items.add(
                        DiffItem(
                            ViewType.SEASON_INDICATOR_VIEW,
                            SeasonIndicatorModel(seasons, seasonState.selectedIndex)
                        )
                    )
                }
            }

            // With season tabs, the title follows the selected season's label. A blank or missing
            // label falls back to the series display text, then to an empty string.
            items.add(
                DiffItem(
                    ViewType.DESCRIPTION_TITLE_VIEW,
                    seasonName(detailsItem)?.takeIf { !it.isBlank() }
                        ?: detailsItem.shortAsset.buildDisplayText(viewContext) ?: ""
                )
            )
        } else {
            items.add(
                DiffItem(
                    ViewType.DESCRIPTION_TITLE_VIEW,
                    shortAssetToModal.buildDisplayText(viewContext) ?: ""
                )
            )
        }

        // Parts of a VOD series show no period. A rented TVOD title shows validity up to the
        // entitlement end time, or nothing if that time is null. Any other asset shows the
        // formatted rental id, and a null id adds no row.
        val showPeriod = if (asset.isPartOfVODSeries()) {
            null
        } else {
            if ((detailsItem.shortAsset.isTVOD() && (detailsItem.rentModel?.isRented == true))) {
                detailsItem.rentModel?.entitlement?.endTimeMillis?.let { it.validityText() }
            } else {
                detailsItem.formattedRentalId
            }
        }
        showPeriod?.let {
            items.add(DiffItem(ViewType.INFO_ITEM, it))
        }

        if (castData.credits.isNotNullAndNotEmpty()) {
            // Section titles are stored as translation keys; TextViewHolder translates String data
            // when it binds.
            items.add(DiffItem(ViewType.TITLE_VIEW, "sg.ui.credits.title"))

            // Clickable credits get a row of names that each start a field search.
            castData.credits.forEach { credits ->
                items.add(
                    if (credits.isClickable) DiffItem(ViewType.CREDIT_VIEW, credits) else DiffItem(
                        ViewType.INFO_TEXT_VIEW,
                        formatRoleCredits(translator, credits)
                    )
                )
            }
        }

        // One combined genre and format line is shown if either list has entries.
        if (shortAssetToModal.findGenres().isNotNullAndNotEmpty() || shortAssetToModal.findFormats().isNotNullAndNotEmpty()) {
            items.add(DiffItem(ViewType.TITLE_VIEW, "sg.ui.details.genres"))
            items.add(
                DiffItem(
                    ViewType.INFO_TEXT_VIEW,
                    shortAssetToModal.infoLine(translator)
                )
            )
        }

        val infoLines = buildInfoLines(detailsItem)
        // The metadata header is added only when at least one line exists, so an asset without
        // metadata gets no empty section.
        if (infoLines.isNotEmpty()) {
            items.add(DiffItem(ViewType.TITLE_VIEW, "sg.ui.details.title"))
        }

        infoLines.forEach {
            items.add(DiffItem(ViewType.INFO_ITEM, it))
        }

        // The whole list is rebuilt each time, so a full data-set change is signalled rather than
        // per-item updates.
        notifyDataSetChanged()
    }

    /**
     * Collects metadata lines in a fixed order: video quality, then audio quality and
     * accessibility (VOD only), then countries (VOD or RaldaLio), age rating and rating
     * categories, and finally audio and subtitle languages (VOD only). Icon lines that come out
     * blank are dropped.
     */
    private fun buildInfoLines(detailsItem: DetailsItem): List<CharSequence> {
        val asset = detailsItem.episode ?: detailsItem.shortAsset
        val meta = ArrayList<CharSequence>()

        // Video quality tags are read from the series-level shortAsset, not from the episode held
        // in asset.
        detailsItem.shortAsset.videoQualityTags?.let { tags ->
            viewContext.appendIcons(
                tags,
                "${translate("sg.ui.details.videoquality")} : ",
                textColorRes = ColorRes2.subtitleText
            )
        }?.let { line ->
            if (!line.isBlank()) meta.add(line)
        }

        val isVod = asset is ShortVod
        if (isVod) {
            val vod = asset as ShortVod
            vod.languages?.let { languages ->
                audioQualityTags(languages)?.let { tags ->
                    buildIconLabel(
                        tags,
                        "${translate("sg.ui.details.audioquality")} : ",
                        ColorRes2.subtitleText
                    )
                }?.let { line: CharSequence ->
                    if (!line.isBlank()) meta.add(line)
                }

                accessibilityTags(languages)?.let { tags ->
                    buildIconLabel(
                        tags,
                        "${translate("sg.ui.details.accessibility")} : ",
                        ColorRes2.subtitleText
                    )
                }?.let { line: CharSequence ->
                    if (!line.isBlank()) meta.add(line)
                }
            }
        }

        if (isVod || asset is RaldaLio) {
            addCountries(meta, asset)
        }

        // The age row is built only when ratingIcon finds an icon for this age.
        detailsItem.shortAsset.age
            .takeIf { ratingIcon(it) != null }
            ?.let { age ->
                viewContext.appendPgIcon(
                    age,
                    "${translate("sg.ui.pg.age_rating")} : ",
                    viewContext.resources.getDimensionPixelSize(DimenIds.ratingIconSize)
                )
            }?.let { line ->
                if (!line.isBlank()) meta.add(line)
            }

        ratingCategoriesText(asset.ratingCategories)
            ?.takeIf { line: CharSequence -> line.isNotBlank() }
            ?.let(meta::add)


        if (asset is ShortVod) {
            addLanguages(meta, asset)
        }

        return meta
    }

    private fun buildIconLabel(
        iconCodes: List<String>,
        prefix: String,
        textColorRes: Int
    ): SpannableStringBuilder? =
        viewContext.appendIcons(
            iconCodes = iconCodes,
            prefix = prefix,
            textColorRes = textColorRes
        )

    /**
     * Returns null for a null or empty list. In text mode, the categories become translated titles
     * after the label; otherwise they are rendered as icons with the same label.
     */
    private fun ratingCategoriesText(ratingCategories: List<String>?): CharSequence? {
        if (ratingCategories.isNullOrEmpty()) return null
        return if (ParentalRatingIcons.isRatingIconsText()) {
            StringBuilder().apply {
                append("${translate("sg.ui.categories.label")} : ")
                // labelStart marks where the names begin, so a separator goes only between names.
                // For example, codes A, unknown, B give "label : A, B", because codes missing from
                // RatingCategoryMap are skipped.
                val labelStart = length
                ratingCategories.forEach { code ->
                    RatingCategoryMap.findRatingCategory(code)?.let { item ->
                        if (length != labelStart) append(SEPARATOR)
                        append(translator.translateArgs(item.title))
                    }
                }
            }
        } else {
            viewContext.appendRatingIcons(
                categories = ratingCategories,
                iconSize = viewContext.resources.getDimensionPixelSize(DimenIds.ratingIconSize),
                prefix = "${translate("sg.ui.categories.label")} : ",
                textColorRes = ColorRes2.subtitleText
            )
        }
    }

    /**
     * Country names are localised with the preferred locale as it is when update() runs; a later
     * locale change shows only after the next rebuild. No line is added when no names remain.
     */
    private fun addCountries(lines: ArrayList<CharSequence>, asset: ShortAsset) {
        asset.countries()?.mapNotNull {
            it.getDisplayCountry(prefferedLocale.value)
        }?.takeIf { it.isNotEmpty() }
            ?.joinToString(separator = SEPARATOR)
            ?.let { "${translate("sg.ui.country")} : $it" }
            ?.let { lines.add(it) }
    }

    /**
     * Splits the asset's languages into one audio line and one subtitle line, keeping source
     * order. Other language types are ignored, and an empty list adds no line.
     */
    private fun addLanguages(lines: ArrayList<CharSequence>, asset: ShortVod) {
        val audio = mutableListOf<String>()
        val subs = mutableListOf<String>()

        asset.languages?.forEach { lang ->
            when (lang.type) {
                AssetLanguage.AssetLanguageType.AUDIO -> languageLabel(lang)?.let { audio.add(it) }
                AssetLanguage.AssetLanguageType.SUBTITLE -> languageLabel(lang)?.let {
                    subs.add(
                        it
                    )
                }

                else -> {
                }
            }

        }

        if (audio.isNotEmpty()) {
            lines.add(
                "${translate("sg.ui.details.languages")} : ${
                    audio.joinToString(SEPARATOR)
                }"
            )
        }

        if (subs.isNotEmpty()) {
            lines.add(
                "${translate("sg.ui.details.subtitles")} : ${
                    subs.joinToString(SEPARATOR)
                }"
            )
        }
    }

    private fun languageLabel(lang: AssetLanguage): String? {
        // The code goes through toIso3Language, keeping the raw code if that yields null, and is
        // then mapped through the repository's code map before its display name is looked up in
        // the preferred locale. An original audio track adds a translated marker in parentheses.
        val langIso3 = lang.code.toIso3Language() ?: lang.code
        val normalizedLang = LanguageRepository.getLanguageCodeMap()[langIso3] ?: langIso3
        return normalizedLang?.let {
            it.toLocale().getDisplayLanguage(prefferedLocale.value).let { n ->
                if (hasOriginalAudioTrack(lang)) "$n (${translator.translateArgs("sg.ui.audio.original.short")})" else n
            }
        }
    }

    /**
     * True only for an audio language with at least one track flagged original; subtitle entries
     * and empty track lists give false.
     */
    private fun hasOriginalAudioTrack(language: AssetLanguage): Boolean {
        return language.tracks.any { track -> language.type == AssetLanguage.AssetLanguageType.AUDIO && track.original == true }
    }

    /**
     * Builds a full-width, wrap-height text view for one row style. Margins come from dimension
     * resources in pixels, and the top margin is 0 unless marginTopId is given.
     */
    private fun createTextView(
        parent: ViewGroup,
        style: Int,
        marginBottomId: Int,
        @ColorRes textColorRes: Int = ColorRes2.titleColor,
        marginTopId: Int? = null
    ): AppCompatTextView {
        val appCompatTextView = AppCompatTextView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            gravity = Gravity.START

            setTextColor(ContextCompat.getColor(context, textColorRes))
            val marginBottom = context.resources.getDimensionPixelSize(marginBottomId)
            val marginTop = marginTopId?.let { context.resources.getDimensionPixelSize(it) } ?: 0
            setMargins(bottom = marginBottom, top = marginTop)
            setTextAppearanceRes(style)
            // The colour is set again after the text appearance, because an appearance that
            // defines its own text colour would otherwise replace textColorRes.
            setTextColor(ContextCompat.getColor(context, textColorRes))
        }
        return appCompatTextView
    }

    /**
     * Writes the tapped index into the shared seasonState and rebuilds every row, so the title and
     * the season tabs follow the new season.
     */
    private val seasonIndicatorCallback: SeasonTabsViewHolder.SeasonClickListener =
        object : SeasonTabsViewHolder.SeasonClickListener {
            override fun onSeasonClick(position: Int, model: SeasonIndicatorModel) {
                detailsItem.seasonState?.selectedIndex = position
                update()
            }
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(
        holder: BaseHolder<*, *>,
        position: Int
    ) {
        val item = items[position]
        // Only the season tabs get the click listener; other holders receive Unit. The casts are
        // unchecked, so each holder's data type must match what update() stored for that view
        // type.
        when (holder) {
            is SeasonTabsViewHolder -> {
                (holder as BaseHolder<Any, Any>).bind(item, seasonIndicatorCallback)
            }
            else -> {
                (holder as BaseHolder<Any, Any>).bind(item, Unit)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolder<*, *> =
        when (viewType) {
            ViewType.TITLE_VIEW -> TextViewHolder(
                createTextView(
                    parent,
                    StringIds.sectionTitle,
                    R.dimen.section_margin_bottom,
                    marginTopId = R.dimen.section_margin_top
                ), translator
            )

            ViewType.CREDIT_VIEW -> CreditViewHolder(
                parent,
                onDemandComponentID = castData.onDemandComponentID
            )

            ViewType.GENRE_VIEW -> GenreViewHolder(
                parent,
                translator,
                onDemandComponentID = castData.onDemandComponentID
            )

            ViewType.INFO_TEXT_VIEW -> TextViewHolder(
                createTextView(
                    parent,
                    TextAppearances.bodyText,
                    R.dimen.item_margin_bottom,
                    ColorRes2.secondaryText
                ), translator
            )

            ViewType.DESCRIPTION_TITLE_VIEW -> TextViewHolder(
                createTextView(
                    parent,
                    TextAppearances.descriptionTitle,
                    R.dimen.section_margin_bottom,
                    ColorRes2.grayDescription
                ), translator
            )

            ViewType.INFO_ITEM -> TextViewHolder(
                createTextView(
                    parent,
                    StringIds.infoLine,
                    R.dimen.item_margin_bottom,
                    ColorRes2.subtitleText
                ), translator
            )

            ViewType.SEASON_INDICATOR_VIEW -> SeasonTabsViewHolder(parent,
                translator,
                fromModalCastView = true)

            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }

    // Label of the currently selected season, if any.
    private fun seasonName(detailsItem: DetailsItem): CharSequence? {
        // Takes the entry at selectedIndex in the map's iteration order, which is the same order
        // used for the tab keys in update(). A null index counts as 0, and an index past the end
        // gives null.
        return detailsItem.seasonState?.seasons?.entries?.elementAtOrNull(detailsItem.seasonState?.selectedIndex ?: 0)?.value
    }

    private fun translate(label: String) = translator.translateArgs(label)

    /**
     * View type ids returned by getItemViewType; they only need to be distinct, not contiguous.
     */
    private object ViewType {
        const val GENRE_VIEW = 6
        const val CREDIT_VIEW = 1
        const val INFO_TEXT_VIEW = 3
        const val DESCRIPTION_TITLE_VIEW = 4
        const val INFO_ITEM = 5
        const val TITLE_VIEW = 2
        const val SEASON_INDICATOR_VIEW = 8
    }

    companion object {
        /**
         * Joins names in the country, language and rating category lines.
         */
        private const val SEPARATOR = ", "
    }
}
