/*
 * Binds a season-selector model into a horizontally scrolling row of tappable text tabs. Each bind
 * removes the old TextView tabs and builds one tab per season string, marking the one at the
 * selected index. Each tab reports its position and the model to SeasonClickListener when tapped.
 * After the tabs are added, the row scrolls so the selected tab comes into view; if the row has
 * not been laid out yet, this waits for the next layout pass. The companion's diffFinder yields a
 * Bundle that holds the new selected index only when it changed.
 */
package app.player.overlay

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.di2.Translator
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout
import app.ui.support.setMinimumSizeDefault
import app.ui.support.setTextAppearanceRes
import details.SeasonIndicatorModel

class SeasonTabsViewHolder(parent: ViewGroup, private val translator: Translator, private val fromModalCastView: Boolean = false) : BaseHolder<DiffItem<SeasonIndicatorModel>, SeasonTabsViewHolder.SeasonClickListener>(parent.inflateLayout(ViewIds2.seasonTabs)) {

    /**
     * This is the full display width in pixels, not the scroll view's width; a tab whose right
     * edge reaches it counts as off-screen.
     */
    val screenWidth: Int = itemView.context.resources.displayMetrics.widthPixels

    private val seasonItemsLayout = itemView.findViewById<LinearLayout>(ViewIds.seasonItems)
    private val scrollView = itemView.findViewById<HorizontalScrollView>(ViewIds.seasonsScroll)
    private val episodesInfo: TextView? = itemView.findViewById(ViewIds.episodesInfo)
    private val seasonContainer = itemView.findViewById<ConstraintLayout>(ViewIds.seasonContainer)

    override fun bind(itemData: DiffItem<SeasonIndicatorModel>, callback: SeasonClickListener, payloads: List<Bundle>?) {

        // Tabs are rebuilt on every bind; clearing first keeps a rebound holder from appending new
        // seasons after the previous item's tabs.
        clearSeasonViews()

        if (fromModalCastView)
            // Zeroes the start and end padding and keeps the current top and bottom values.
            seasonContainer.setPaddingRelative(0, seasonContainer.paddingTop,0, seasonContainer.paddingBottom)

        itemData.data.let {
            val selected = it.getSelectedSeason()
            // The index i is both the position reported on click and the child index used for
            // scrolling below; for example, selected 2 marks the third tab.
            it.getSeasons().forEachIndexed { i: Int, s: String ->
                val view = createSeasonView(s, i == selected, i, it, callback)
                seasonItemsLayout?.addView(view)
            }
        }
        episodesInfo?.let {
            it.text = translator.translateArgs("sg.ui.season.number_episodes", itemData.data.getSeasons().size)
            it.visibility = View.GONE
        }
        // Child x and width are only meaningful after layout, so the scroll is deferred to the
        // first layout callback while the row is unmeasured or a layout is pending.
        if (!seasonItemsLayout.isLaidOut || seasonItemsLayout.isLayoutRequested) {
            seasonItemsLayout.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ) {
                    // Removed at once so the listener runs only once per bind and listeners do not
                    // pile up across rebinds.
                    v.removeOnLayoutChangeListener(this)
                    seasonItemsLayout.getChildAt(itemData.data.getSelectedSeason())?.let {
                        // The right edge is in the row's coordinates. For example, x 900 plus
                        // width 200 gives 1100; on a 1080-pixel screen that calls scrollTo(1100,
                        // 0), which HorizontalScrollView clamps to its maximum scroll.
                        val right = (it.x.toInt() + it.width)
                        if (right >= screenWidth) {
                            scrollView.scrollTo(right, 0)
                        }
                    }
                }
            })
        } else {
            // scroll to selected season
            seasonItemsLayout.getChildAt(itemData.data.getSelectedSeason())?.let {
                val right = (it.x.toInt() + it.width)
                if (right >= screenWidth) {
                    scrollView.scrollTo(right, 0)
                }
            }
        }
    }

    private fun createSeasonView(
        season: String,
        isSeasonSelected: Boolean,
        position: Int,
        model: SeasonIndicatorModel,
        callback: SeasonClickListener
    ): TextView {
        // The theme wrapper applies the tab style's default attributes, and setTextAppearanceRes
        // then applies the text appearance on top.
        return AppCompatTextView(ContextThemeWrapper(context, StringIds.seasonTab)).apply {
            // The id comes from the season text's hash, so two seasons with equal text get equal
            // ids.
            id = season.hashCode()
            setTextAppearanceRes(StringIds.seasonTab)
            setMinimumSizeDefault()

            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Outside the cast modal, the label is the translated short prefix followed by the
            // season text; inside it, only the raw season text is shown.
            text = if (!fromModalCastView) "${translator.translateArgs("sg.ui.season.short")}$season" else season
            postRoleAccessibility(AccessibilityRole.BUTTON)

            isSelected = isSeasonSelected

            // position and model are captured per tab, so the listener receives the index of the
            // tapped tab and the model from this bind.
            setOnClickListener { callback.onSeasonClick(position, model) }
        }
    }

    private fun clearSeasonViews() {
        seasonItemsLayout?.apply {
            // Iterates backwards so that removing a child does not shift the indices still to
            // visit; children that are not TextViews stay in place.
            for (i in childCount - 1 downTo 0) {
                getChildAt(i).takeIf { it is TextView }?.let(::removeView)
            }
        }
    }

    interface SeasonClickListener {
        fun onSeasonClick(position: Int, model: SeasonIndicatorModel)
    }

    companion object {

        /**
         * An empty Bundle from this function means the selected season did not change.
         */
        val diffFinder: (SeasonIndicatorModel, SeasonIndicatorModel) -> Bundle = ::buildDiffPayload

        private const val KEY_SELECTED_SEASON = "key_selected_season"

        private fun buildDiffPayload(old: SeasonIndicatorModel, new: SeasonIndicatorModel): Bundle =
            Bundle().apply {
                // Only the selected index is compared, so a change in the season list alone yields
                // an empty payload.
                if (old.getSelectedSeason() != new.getSelectedSeason()) {
                    putInt(KEY_SELECTED_SEASON, new.getSelectedSeason())
                }
            }
    }
}
