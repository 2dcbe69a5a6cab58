/*
 * Stand-in for the TV API server's listings (the app's REST backend, see tvapi/TvApiService.kt):
 * the asset queries behind `GET assets?query=` (AssetListResponse), the rows of `search`,
 * `collections/{name}` and `library/{name}` (CollectionsResponse) and the discovery pages, each
 * computed from the catalogue and the signed-in account's state.
 *
 * Query language (the `query` of a row, passed back by the app when it pages):
 * channels | now[:channel] | films[:genre] | shorts | series[:genre] | genre:<g> | new | similar:<asset> |
 * episodes:<series>[:<season>] | schedule:<channel> | search:<text>[:<category>] |
 * favourites | bookmarks | continue | recordings | reminders | owner:<owner> | vod:all | navs |
 * suggestions (the player's end suggestions, with asset=<playing>: the other films)
 */
package stubs.tvapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class Queries(private val catalogue: Catalogue, private val partnerFilms: Map<String, String> = emptyMap()) {

    companion object {
        /** The queries of the account's own lists, which name no collection. */
        val ownLists = setOf("favourites", "bookmarks", "continue", "recordings", "reminders")
    }

    /** The asset JSONs a query selects, in order; null for an unknown query. */
    fun select(query: String, account: Account?, context: String?, now: Long = System.currentTimeMillis()): List<JsonObject>? {
        val name = query.substringBefore(':')
        val arg = query.substringAfter(':', "").takeIf { it.isNotEmpty() }
        val c = catalogue
        return when (name) {
            "channels" -> c.channels.map { c.channelAsset(it, now) }
            "now" -> c.channels.filter { arg == null || it.str("id") == arg }.mapNotNull { ch -> c.programmeAt(ch, now)?.let { c.programmeAsset(it, now) } }
            "films" -> c.films.filter { arg == null || arg in it.strings("genres") }.map { c.filmAsset(it) }
            "shorts" -> c.shorts.map { c.shortAsset(it) }
            "navs" -> c.navs.map { c.navAsset(it) }
            "series" -> c.series.filter { arg == null || arg in it.strings("genres") }.map { c.seriesAsset(it) }
            "genre" -> c.vodIds().filter { arg in c.genresOf(it) }.mapNotNull { c.asset(it) }
            "vod" -> c.vodIds().mapNotNull { c.asset(it) }
            "new" -> (c.films + c.series).sortedByDescending { it.int("year") }.mapNotNull { c.asset(it.str("id")!!) }
            "similar" -> {
                val id = arg ?: context
                val genres = id?.let { c.genresOf(it) }.orEmpty()
                c.vodIds().filter { it != id && c.genresOf(it).any { g -> g in genres } }.mapNotNull { c.asset(it) }
            }
            "episodes" -> {
                val series = arg?.substringBefore(':') ?: context
                val season = arg?.substringAfter(':', "")?.takeIf { it.isNotEmpty() }
                c.episodes.values.filter { it.str("seriesId") == series && (season == null || it.str("season") == season) }
                    .map { c.episodeAsset(it) }
            }
            "schedule" -> c.channel(arg ?: context)?.let { ch ->
                c.schedule(ch, now - 6 * 3600_000L, now + 24 * 3600_000L).map { c.programmeAsset(it, now) }
            } ?: emptyList()
            "search" -> search(arg?.substringBefore(':').orEmpty(), arg?.substringAfter(':', "")?.takeIf { it.isNotEmpty() }, now)
            "favourites" -> account?.favourites?.mapNotNull { c.asset(it, now) }.orEmpty()
            "bookmarks" -> account?.bookmarks?.mapNotNull { c.asset(it, now) }.orEmpty()
            "continue" -> account?.markers?.filter { !it.value.finished }?.keys?.reversed()?.mapNotNull { c.asset(it, now) }.orEmpty()
            "recordings" -> account?.recordings?.mapNotNull { c.programme(it) }?.map { c.programmeAsset(it, now, "PVR") }.orEmpty()
            "reminders" -> account?.reminders?.mapNotNull { c.programme(it) }?.map { c.programmeAsset(it, now) }.orEmpty()
            "suggestions" -> c.films.filter { it.str("id") != (arg ?: context) }.map { c.filmAsset(it) }
            "owner" -> c.films.filter { (partnerFilms[it.str("id")] ?: "standin") == arg }.map { c.filmAsset(it) }
            else -> null
        }
    }

    private fun isCreditRole(category: String?) = catalogue.films.any { f -> f.objects("credits").any { it.str("role") == category } }

    /** Case-insensitive match on title, description and genres; category narrows to one asset type. */
    fun search(text: String, category: String?, now: Long): List<JsonObject> {
        if (text.isBlank()) return emptyList()
        val c = catalogue
        // A field search (category is a credit role, e.g. "actor"): the films crediting that person in that role.
        if (isCreditRole(category)) return c.films.filter { f -> f.objects("credits").any { it.str("role") == category && it.str("person").equals(text, true) } }.map { c.filmAsset(it) }
        fun hit(o: JsonObject) = listOfNotNull(o.str("title"), o.str("desc")).plus(o.strings("genres"))
            .any { it.contains(text, ignoreCase = true) }
        val all = c.channels.filter(::hit).map { c.channelAsset(it, now) } +
            c.films.filter(::hit).map { c.filmAsset(it) } +
            c.series.filter(::hit).map { c.seriesAsset(it) } +
            c.channels.flatMap { ch -> c.schedule(ch, now, now + 24 * 3600_000L) }.filter { hit(it.item) }
                .distinctBy { it.item.str("title") }.map { c.programmeAsset(it, now) }
        return if (category.isNullOrBlank() || category == "all") all
        else all.filter { it.str("type").equals(category, true) || (category.equals("OnDemand", true) && it.str("type")!!.startsWith("VOD")) }
    }

    /** AssetListResponse: one page of a query, starting at the asset [from] (the previous page's nextAsset). */
    fun page(query: String, account: Account?, from: String?, limit: Int?, sort: String?, context: String?): JsonObject? {
        var assets = select(query, account, context) ?: return null
        when (sort) {
            "title" -> assets = assets.sortedBy { it.str("title") }
            "-title" -> assets = assets.sortedByDescending { it.str("title") }
        }
        val start = from?.let { f -> assets.indexOfFirst { it.str("id") == f } }?.takeIf { it >= 0 } ?: 0
        val end = minOf(assets.size, start + (limit ?: 20).coerceAtLeast(1))
        return JsonObject().apply {
            add("assets", JsonArray().apply { assets.subList(start, end).forEach { add(it) } })
            assets.getOrNull(end)?.let { addProperty("nextAsset", it.str("id")) }
            addProperty("playlist", query)
            val deletable = when (query) {
                "favourites", "bookmarks", "recordings", "reminders" -> query
                "continue" -> "markers"
                else -> null
            }
            deletable?.let { addProperty("deletable", it) }
            addProperty("seriesGrouped", query.startsWith("episodes"))
        }
    }

    /** CollectionRowResponse with its first page of assets; null when the query selects nothing. */
    fun row(key: String, title: String, query: String, account: Account?, limit: Int = 10, imageType: String? = null, context: String? = null): JsonObject? {
        val page = page(query, account, null, limit, null, context) ?: return null
        if (page.getAsJsonArray("assets").size() == 0) return null
        return JsonObject().apply {
            addProperty("key", key); addProperty("title", title); addProperty("owner", "standin")
            addProperty("query", query); imageType?.let { addProperty("imageType", it) }
            add("params", JsonObject().apply { addProperty("limit", limit); addProperty("sort", "default"); addProperty("group", "default") })
            add("assets", page.getAsJsonArray("assets"))
        }
    }

    private fun collections(rows: List<JsonObject?>) = JsonObject().apply {
        add("collections", JsonArray().apply { rows.filterNotNull().forEach { add(it) } })
    }

    /** `GET search`: one row per asset type that has hits. */
    fun searchRows(text: String, category: String?, account: Account?) = collections(
        listOf("Channel" to "Channels", "VOD" to "Films", "VODSeries" to "Series", "EPG" to "On TV").map { (type, title) ->
            if (category.isNullOrBlank() || category == "all" || category.equals(type, true) || type == "VOD" && isCreditRole(category)) row(type, title, "search:$text:${if (isCreditRole(category)) category else type}", account) else null
        },
    )

    /** `GET collections/{name}`: rows by genre, by season of a series (titled by its number, which the app reads as the season), or like an asset. */
    fun collection(name: String, asset: String?, limit: Int?, account: Account?): JsonObject {
        val c = catalogue
        val n = limit ?: 10
        val rows = when (name) {
            "episodes", "seasons" -> {
                val series = c.seriesOf(asset) ?: c.episodes[asset]?.str("seriesId")?.let { c.seriesOf(it) }
                series?.objects("seasons")?.map { s ->
                    row("season-${s.str("season")}", s.str("season")!!, "episodes:${series.str("id")}:${s.str("season")}", account, n)
                }.orEmpty()
            }
            "similar", "details" -> listOf(asset?.let { row("similar", "More like this", "similar:$it", account, n) })
            // The live TV tabs: what is on now on every channel, and on each channel.
            "channels", "livetv" -> listOf(row("channels", "Channels", "now", account, n)) +
                c.channels.map { row("now-${it.str("id")}", it.str("title")!!, "now:${it.str("id")}", account, n) }
            "series" -> c.series.flatMap { it.strings("genres") }.distinct().map { g -> row("series-$g", g, "series:$g", account, n) }
            "library" -> return libraryRows(account)
            "movies", "films" -> c.films.flatMap { it.strings("genres") }.distinct().map { g -> row("films-$g", g, "films:$g", account, n) }
            else -> (c.films + c.series).flatMap { it.strings("genres") }.distinct().map { g -> row("genre-$g", g, "genre:$g", account, n) }
        }
        return collections(rows)
    }

    /**
     * `GET library/{name}`: the library's root row ("my"), its collection ("library") holding the account's own rows;
     * and the root row of the recordings page ("npvr", the npvr component's root), a tab per row of the account's recordings.
     */
    fun library(account: Account?) = collections(
        listOf(JsonObject().apply {
            addProperty("key", "my"); addProperty("title", "My library"); addProperty("owner", "standin")
            add("collection", JsonObject().apply { addProperty("name", "library"); addProperty("imageType", "landscape") })
            add("children", libraryRows(account).getAsJsonArray("collections"))
        }, JsonObject().apply {
            addProperty("key", "npvr"); addProperty("title", "Recordings"); addProperty("owner", "standin")
            add("children", collections(listOf(row("recordings", "Recordings", "recordings", account, imageType = "ti"))).getAsJsonArray("collections"))
        }),
    )

    /** `GET library/providers`: its root row ("library"), the collection "providers" grouped by owner. */
    fun providers() = collections(
        listOf(JsonObject().apply {
            addProperty("key", "library"); addProperty("title", "Providers")
            add("collection", JsonObject().apply {
                addProperty("name", "providers"); addProperty("imageType", "landscape")
                add("grouping", JsonArray().apply { add(JsonObject().apply { addProperty("label", "Provider"); addProperty("value", "owner") }) })
            })
        }),
    )

    /** `GET collections/providers`: a row of films per owner (the stand-in's own and each partner's), each with its owner's collection `owner-<owner>` ([only]'s row). */
    fun ownerRows(account: Account?, only: String? = null) = collections(
        (listOf("standin") + partnerFilms.values.distinct()).filter { only == null || it == only }.map { o ->
            row(o, o, "owner:$o", account)?.apply {
                addProperty("owner", o); add("collection", JsonObject().apply { addProperty("name", "owner-$o"); addProperty("imageType", "landscape") })
            }
        },
    )

    /**
     * The account's own rows (`GET collections/library`; My list's image type titled portrait, Recordings' tile), the row "Films and series" (every film and series, more than
     * its grid shows: it ends in the show-more tile), then the folder "Films": a row without a query, its collection `films` (a row per genre).
     */
    private fun libraryRows(account: Account?) = collections(
        listOf(
            row("continue", "Continue watching", "continue", account),
            row("favourites", "My list", "favourites", account, imageType = "pt"),
            row("bookmarks", "Bookmarks", "bookmarks", account),
            row("recordings", "Recordings", "recordings", account, imageType = "ti"),
            row("reminders", "Reminders", "reminders", account),
            row("vod", "Films and series", "vod:all", account),
            JsonObject().apply {
                addProperty("key", "films"); addProperty("title", "Films"); addProperty("owner", "standin")
                add("collection", JsonObject().apply { addProperty("name", "films") })
            },
        ),
    )

    /** `GET discovery/{name}`: a page from the catalogue's "pages", rows that select nothing left out. */
    fun discovery(name: String, account: Account?): JsonObject? {
        val page = catalogue.data.getAsJsonObject("pages")?.getAsJsonObject(name) ?: return null
        return JsonObject().apply {
            addProperty("title", page.str("title")); page.str("desc")?.let { addProperty("desc", it) }
            add("images", JsonArray())
            add("rows", JsonArray().apply {
                page.objects("rows").forEachIndexed { i, r ->
                    val query = r.str("query")!!
                    if (!select(query, account, null).isNullOrEmpty()) add(r.deepCopy().apply { addProperty("internalId", "$name-$i") })
                }
            })
        }
    }
}
