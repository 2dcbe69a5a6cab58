/*
 * Builds display text for assets and picks entries from detail rows. Assets whose title equals
 * their series title, and episodes, get a spannable title styled over its leading part with the
 * description after it; other assets show only the description. The row helpers look at each row's
 * first asset, when it is a RaldaLio, and return the first future, live or past one.
 */
package app.config

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import androidx.appcompat.widget.AppCompatTextView
import app.di3.StringIds
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.isPvrOrEpgSeries

fun ShortAsset.buildDisplayText(context: Context): CharSequence? {
    val title = title
    return when {
        // Checked first, so an episode whose title equals its series title is built without the
        // title.
        title == seriesTitle() -> buildSpannableTitle(context, true)
        isEpisode -> buildSpannableTitle(context)
        else -> description
    }
}

private fun ShortAsset.buildSpannableTitle(context: Context, skipTitle: Boolean = false): CharSequence {
    val separator = " "
    val fields =
        arrayOf(
            if (isPvrOrEpgSeries()) AssetTextUtils.pvrSeriesTitle(this) else null,
            if (!skipTitle) title.trim() else null,
        )

    val joined = fields.filterNot { it.isNullOrBlank() }.joinToString(separator)
    return SpannableStringBuilder(joined).apply {
        // Taken before the description is appended, so the span covers only the title part: 'News
        // Today' plus 'Late' gives 'News Today : Late', styled on 0..10.
        val titleLength = length
        description?.let {
            if (!it.isBlank()) {
                if (length > 0) {
                    append(" : ")
                }
                append(this@buildSpannableTitle.description)
            }
        }
        setSpan(
            TextAppearanceSpan(context, StringIds.titleTextAppearance),
            0,
            titleLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
        )
    }
}

fun List<DetailsAssetRow>.firstFutureEpg(): RaldaLio? =
    firstRaldaLioFromEachRow().firstOrNull { it.isFuture }

fun List<DetailsAssetRow>.firstLiveEpg(): RaldaLio? =
    firstRaldaLioFromEachRow().firstOrNull(RaldaLio::isLiveStream)

fun List<DetailsAssetRow>.firstReplayEpg(): RaldaLio? =
    firstRaldaLioFromEachRow().firstOrNull { it.isPast }

private fun List<DetailsAssetRow>.firstRaldaLioFromEachRow(): List<RaldaLio> =
    this.mapNotNull { it.nextAssetsModel.assets.getOrNull(0) as? RaldaLio }

fun AppCompatTextView.highlightDescription(highlightedDescription: String?, description: String): CharSequence =
    SpannableStringBuilder(highlightedDescription.orEmpty()).also {
        // Length before appending, so only the highlighted part is styled.
        val textAppearance = it.length
        if (!description.isBlank()) {
            it.append(description)
        }
        it.setSpan(
            TextAppearanceSpan(context, StringIds.titleTextAppearance),
            0,
            textAppearance,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
        )
    }
