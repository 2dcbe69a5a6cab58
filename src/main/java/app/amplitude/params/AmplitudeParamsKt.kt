/*
 * Copies a fixed set of analytics-context strings between UserPreferences objects and Android
 * Intent extras or Bundle entries, using the same string key for each field. These fields are
 * search query, positions, counts, previous page, and feed and row identifiers. Readers either
 * build a snapshot UserPreferences from an Intent or Bundle or overwrite every field of an
 * existing one. Writers put only non-null values, so an absent field leaves any existing key
 * untouched. Search writers add the search fields and then call the general writers for the feed
 * and content fields, while previous-page values are lowercased on every write but returned
 * unchanged by the readers.
 */
package app.amplitude.params

import android.content.Intent
import android.os.Bundle
import app.amplitude.UserPreferences

/**
 * Each property is read once when the object is created, and a missing extra gives null. Later
 * changes to the intent do not reach the object, and setting a property changes only the object.
 */
fun Intent.paramsFromIntent() = object : UserPreferences {
    override var amplitudeSearchQuery: String? = getStringExtra("search_query")
    override var amplitudeSearchItemPosition: String? = getStringExtra("search_item_pos")
    override var amplitudeSearchResultCount: String? = getStringExtra("search_result_count")
    override var amplitudeResultVodCount: String? = getStringExtra("search_result_vod_count")
    override var previousPage: String? = getStringExtra("prev_page")
    override var amplitudeFeedPos: String? = getStringExtra("feed_pos")
    override var amplitudeFeedName: String? = getStringExtra("feed_name")
    override var amplitudeContentPos: String? = getStringExtra("content_pos")
    override var tvApiDiscoveryRowPosition: String? = getStringExtra("tvapi_pos")
    override var amplitudeFeedId: String? = getStringExtra("feed_id")
}

/**
 * Same keys and snapshot behaviour as paramsFromIntent, read from Bundle entries instead of
 * extras.
 */
fun Bundle.paramsFromBundle() = object : UserPreferences {
    override var amplitudeSearchQuery: String? = getString("search_query")
    override var amplitudeSearchItemPosition: String? = getString("search_item_pos")
    override var amplitudeSearchResultCount: String? = getString("search_result_count")
    override var amplitudeResultVodCount: String? = getString("search_result_vod_count")
    override var previousPage: String? = getString("prev_page")
    override var amplitudeFeedPos: String? = getString("feed_pos")
    override var amplitudeFeedName: String? = getString("feed_name")
    override var amplitudeContentPos: String? = getString("content_pos")
    override var tvApiDiscoveryRowPosition: String? = getString("tvapi_pos")
    override var amplitudeFeedId: String? = getString("feed_id")
}

/**
 * Every field is assigned, so a null bundle or a missing key clears that field to null rather than
 * keeping its previous value.
 */
fun UserPreferences.setParamsFromBundle(bundle: Bundle?) {
    amplitudeSearchQuery = bundle?.getString("search_query")
    amplitudeSearchItemPosition = bundle?.getString("search_item_pos")
    amplitudeSearchResultCount = bundle?.getString("search_result_count")
    amplitudeResultVodCount = bundle?.getString("search_result_vod_count")
    previousPage = bundle?.getString("prev_page")
    amplitudeFeedPos = bundle?.getString("feed_pos")
    amplitudeFeedName = bundle?.getString("feed_name")
    amplitudeContentPos = bundle?.getString("content_pos")
    tvApiDiscoveryRowPosition = bundle?.getString("tvapi_pos")
    amplitudeFeedId = bundle?.getString("feed_id")
}

fun Bundle.getPreviousPage() = getString("prev_page")

/**
 * Writes the feed fields, content position and row position, but not the search fields or previous
 * page. Null params or null fields add nothing.
 */
fun Intent.putParamsIntoIntent(params: UserPreferences?): Intent {
    putFeedParamsIntoIntent(params)
    params?.amplitudeContentPos?.let { putExtra("content_pos", it) }
    params?.tvApiDiscoveryRowPosition?.let { putExtra("tvapi_pos", it) }
    return this
}

fun Bundle.putParamsIntoBundle(
    params: UserPreferences?,
    feedName: String? = null,
    feedId: String? = null,
    isFromSearch: Boolean = false,
    isNav:Boolean = false,
): Bundle {
    // Null params leaves the bundle unchanged, and the non-null feedName or feedId arguments are
    // then ignored too.
    if (params != null) {
        params.amplitudeFeedPos?.let { putString("feed_pos", it) }
        (feedName ?: params.amplitudeFeedName)?.let { putString("feed_name", it) }
        (feedId ?: params.amplitudeFeedId)?.let { putString("feed_id", it) }
        // Content position is written under one key chosen by the flags, with isNav checked first:
        // isNav=true and isFromSearch=true puts it under "nav_pos", and both false puts it under
        // "content_pos".
        params.amplitudeContentPos?.let {
            putString(
                when {
                    isNav ->  "nav_pos"
                    isFromSearch -> "search_item_pos"
                    else -> "content_pos"
                },
                it
            )
        }
        params.tvApiDiscoveryRowPosition?.let { putString("tvapi_pos", it) }
    }
    return this
}

fun Intent.putSearchParamsIntoIntent(params: UserPreferences?): Intent {
    params?.amplitudeSearchQuery?.let { putExtra("search_query", it) }
    params?.amplitudeSearchItemPosition?.let { putExtra("search_item_pos", it) }
    params?.amplitudeSearchResultCount?.let { putExtra("search_result_count", it) }
    params?.amplitudeResultVodCount?.let { putExtra("search_result_vod_count", it) }
    // Lowercased with Kotlin's locale-independent lowercase, so "Home" is stored as "home".
    params?.previousPage?.let { putExtra("prev_page", it.lowercase()) }
    // Runs after the search extras, adding feed, content and row fields to the same intent.
    putParamsIntoIntent(params)
    return this
}

fun Bundle.putSearchParamsIntoBundle(params: UserPreferences?,
                                     isFromSearch: Boolean = false): Bundle {
    params?.amplitudeSearchQuery?.let { putString("search_query", it) }
    params?.amplitudeSearchItemPosition?.let { putString("search_item_pos", it) }
    params?.amplitudeSearchResultCount?.let { putString("search_result_count", it) }
    params?.amplitudeResultVodCount?.let { putString("search_result_vod_count", it) }
    params?.previousPage?.let { putString("prev_page", it.lowercase()) }
    // With isFromSearch=true the content position is written to "search_item_pos", replacing the
    // amplitudeSearchItemPosition value put three lines above whenever amplitudeContentPos is
    // non-null.
    putParamsIntoBundle(params, isFromSearch = isFromSearch)

    return this
}

/**
 * Writes every field except previousPage, each under its own key, with no flag-based key choice or
 * overriding feed arguments.
 */
fun Bundle.putAllParamsIntoBundle(
    params: UserPreferences?
): Bundle {
    params?.amplitudeSearchQuery?.let { putString("search_query", it) }
    params?.amplitudeSearchItemPosition?.let { putString("search_item_pos", it) }
    params?.amplitudeSearchResultCount?.let { putString("search_result_count", it) }
    params?.amplitudeResultVodCount?.let { putString("search_result_vod_count", it) }
    params?.amplitudeFeedPos?.let { putString("feed_pos", it) }
    params?.amplitudeFeedName?.let { putString("feed_name", it) }
    params?.amplitudeFeedId?.let { putString("feed_id", it) }
    params?.amplitudeContentPos?.let { putString("content_pos", it) }
    params?.tvApiDiscoveryRowPosition?.let { putString("tvapi_pos", it) }
    return this
}

/**
 * Shared by putParamsIntoIntent so the intent path writes the same feed keys as the bundle
 * writers.
 */
private fun Intent.putFeedParamsIntoIntent(params: UserPreferences?): Intent {
    params?.amplitudeFeedPos?.let { putExtra("feed_pos", it) }
    params?.amplitudeFeedName?.let { putExtra("feed_name", it) }
    params?.amplitudeFeedId?.let { putExtra("feed_id", it) }
    return this
}

fun Intent.putPreviousPageIntoIntent(previousPage: String?): Intent {
    previousPage?.let { putExtra("prev_page", it.lowercase()) }
    return this
}

/**
 * A null previousPage leaves any existing "prev_page" entry in place.
 */
fun Bundle.putPreviousPageIntoBundle(previousPage: String?): Bundle {
    previousPage?.let { putString("prev_page", it.lowercase()) }
    return this
}
