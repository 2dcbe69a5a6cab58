/*
 * Stand-in for the TV API server's catalogue (the app's REST backend, see tvapi/TvApiService.kt):
 * channels with a schedule, films, series with episodes, shorts, products, discovery pages and
 * translations, read from the data file catalogue.json beside this class, and the asset JSON
 * (ShortAssetResponse shape) the app parses. The schedule repeats each channel's programme list
 * from the epoch (or from programmeEnds), so every time range has programmes; a programme's id is "<channel>@<start s>".
 */
package stubs.tvapi

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class Catalogue(val data: JsonObject, private val images: (String, String) -> String) {

    class Programme(val channel: JsonObject, val item: JsonObject, val start: Long, val end: Long) {
        val channelId: String get() = channel.str("id")!!
        val id get() = "$channelId@${start / 1000}"
    }

    val channels: List<JsonObject> = data.objects("channels")
    val films: List<JsonObject> = data.objects("films")
    val shorts: List<JsonObject> = data.objects("shorts")
    val series: List<JsonObject> = data.objects("series")
    val products: List<JsonObject> = data.objects("products")
    /** Links to a page of the app (Nav assets): a component and its params. */
    val navs: List<JsonObject> = data.objects("navs")

    /** Episodes by id, each carrying seriesId, season and episode number. */
    val episodes: Map<String, JsonObject> = LinkedHashMap<String, JsonObject>().apply {
        series.forEach { s ->
            s.objects("seasons").forEach { season ->
                season.objects("episodes").forEachIndexed { i, e ->
                    val id = "${s.str("id")}-s${season.str("season")}e${i + 1}"
                    put(id, e.deepCopy().apply {
                        addProperty("id", id); addProperty("seriesId", s.str("id"))
                        addProperty("season", season.str("season")); addProperty("episode", i + 1)
                        if (!has("genres")) add("genres", s.get("genres"))
                    })
                }
            }
        }
    }

    fun channel(id: String?) = channels.firstOrNull { it.str("id") == id }
    fun film(id: String?) = films.firstOrNull { it.str("id") == id }
    fun short(id: String?) = shorts.firstOrNull { it.str("id") == id }
    fun seriesOf(id: String?) = series.firstOrNull { it.str("id") == id }

    // ---- schedule ----

    private fun cycle(channel: JsonObject) = channel.objects("programmes").sumOf { it.int("minutes") } * 60_000L

    /** A test's switch: when set (whole seconds), every channel's programme list runs from this time, so the programmes on before it end then. */
    var programmeEnds: Long = 0L

    /** The programmes of a channel that overlap [from, until). */
    fun schedule(channel: JsonObject, from: Long, until: Long): List<Programme> {
        val items = channel.objects("programmes")
        val cycle = cycle(channel)
        if (items.isEmpty() || cycle == 0L) return emptyList()
        var start = from - Math.floorMod(from - programmeEnds, cycle)
        val out = ArrayList<Programme>()
        while (start < until) {
            for (item in items) {
                val end = start + item.int("minutes") * 60_000L
                if (end > from && start < until) out += Programme(channel, item, start, end)
                start = end
            }
        }
        return out
    }

    fun programmeAt(channel: JsonObject, time: Long) = schedule(channel, time, time + 1).firstOrNull()

    fun programme(id: String): Programme? {
        val channel = channel(id.substringBefore('@', "")) ?: return null
        val start = id.substringAfter('@').toLongOrNull()?.times(1000) ?: return null
        return programmeAt(channel, start)?.takeIf { it.start == start }
    }

    // ---- assets (ShortAssetResponse) ----

    fun asset(id: String, now: Long = System.currentTimeMillis()): JsonObject? =
        channel(id)?.let { channelAsset(it, now) }
            ?: film(id)?.let { filmAsset(it) }
            ?: short(id)?.let { shortAsset(it) }
            ?: seriesOf(id)?.let { seriesAsset(it) }
            ?: episodes[id]?.let { episodeAsset(it) }
            ?: programme(id)?.let { programmeAsset(it, now) }
            ?: navs.firstOrNull { it.str("id") == id }?.let { navAsset(it) }

    private fun base(type: String, id: String, title: String?, desc: String?, imageTypes: List<String>) = JsonObject().apply {
        addProperty("type", type); addProperty("id", id); addProperty("title", title); addProperty("desc", desc)
        add("images", JsonArray().apply {
            imageTypes.forEach { t -> add(JsonObject().apply { addProperty("type", t); addProperty("size", "md"); addProperty("url", images(id, t)) }) }
        })
        add("overlays", JsonArray())
        addProperty("statsAssetTitle", title)
    }

    private fun genres(item: JsonObject) = JsonArray().apply {
        item.strings("genres").forEach { g -> add(JsonObject().apply { addProperty("title", g); addProperty("label", g) }) }
    }

    fun channelAsset(channel: JsonObject, now: Long) = base("Channel", channel.str("id")!!, channel.str("title"), channel.str("desc"), listOf("cl", "la")).apply {
        val current = programmeAt(channel, now)
        // A channel sold in offers has the deal naming them, which the app's bouquet keeps for entitled members;
        // a free one the free deal its programmes carry (a channel without deals is not entitled to play).
        add("deals", JsonArray().apply {
            if (channel.strings("offers").isNotEmpty()) add(JsonObject().apply { addProperty("name", "live"); add("offers", JsonArray().apply { channel.strings("offers").forEach { add(it) } }) })
            else add(JsonObject().apply { addProperty("name", "free"); addProperty("start", formatTime(0)); addProperty("end", formatTime(4102444800000L)) })
        })
        add("params", JsonObject().apply {
            addProperty("lcn", channel.int("lcn"))
            addProperty("radio", false)
            addProperty("restart", channel.bool("restart")); addProperty("replay", channel.bool("replay"))
            addProperty("npvr", channel.bool("npvr")); addProperty("replayDelay", 0); addProperty("replayExpiry", 168)
            addProperty("owner", "standin")
            current?.let { add("now", programmeAsset(it, now)) }
            current?.let { programmeAt(channel, it.end) }?.let { add("next", programmeAsset(it, now)) }
        })
    }

    fun programmeAsset(p: Programme, now: Long, type: String = "EPG") = base(type, p.id, p.item.str("title"), p.item.str("desc"), listOf("la")).apply {
        // A channel without offers is free: its programmes carry the deal with neither price nor offers, played as included.
        if (p.channel.strings("offers").isEmpty()) add("deals", JsonArray().apply {
            add(JsonObject().apply { addProperty("name", "free"); addProperty("start", formatTime(0)); addProperty("end", formatTime(4102444800000L)) })
        })
        add("params", JsonObject().apply {
            addProperty("channelId", p.channelId)
            addProperty("start", formatTime(p.start)); addProperty("end", formatTime(p.end))
            addProperty("duration", (p.end - p.start) / 1000)
            addProperty("restart", p.channel.bool("restart")); addProperty("replay", p.channel.bool("replay"))
            addProperty("npvr", p.channel.bool("npvr")); addProperty("age", p.item.int("age"))
            addProperty("live", now in p.start until p.end)
            if (type == "PVR") addProperty("recordedId", p.id)
            p.item.str("seriesId")?.let { addProperty("seriesId", it) }
            // A channel's expert-mode query (the player's browser of other programmes) comes with each of its programmes.
            p.channel.str("expertModeQuery")?.let { addProperty("expertModeQuery", it) }
            add("genres", genres(p.item))
        })
    }

    /** A priced film has its rent deal; a free one (no price, no offers) a deal with neither, which the app plays as included. */
    fun filmAsset(film: JsonObject) = base("VOD", film.str("id")!!, film.str("title"), film.str("desc"), listOf("po", "la", "bg")).apply {
        val price = film.get("price")?.takeIf { !it.isJsonNull }
        if (price != null || film.strings("offers").isEmpty()) {
            add("deals", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", if (price != null) "rent" else "free"); price?.let { addProperty("price", it.asInt) }
                    add("offers", JsonArray().apply { film.strings("offers").forEach { add(it) } })
                    addProperty("start", formatTime(0)); addProperty("end", formatTime(4102444800000L))
                })
            })
        }
        add("params", JsonObject().apply {
            addProperty("duration", film.int("minutes") * 60); addProperty("year", film.int("year"))
            addProperty("age", film.int("age")); addProperty("trailer", film.bool("trailer"))
            addProperty("download", film.bool("download")); addProperty("owner", "standin")
            film.get("credits")?.let { add("credits", it) }; film.get("ratingCategories")?.let { add("ratingCategories", it) }
            addProperty("rentalPeriod", 48)
            add("qualities", JsonArray().apply { add("HD") })
            add("genres", genres(film))
        })
    }

    /** A short clip of the shorts feed, with the id of the full asset it comes from. */
    fun shortAsset(s: JsonObject) = base("Short", s.str("id")!!, s.str("title"), s.str("desc"), listOf("po")).apply {
        add("params", JsonObject().apply {
            addProperty("duration", s.int("seconds")); addProperty("fullId", s.str("fullId")); addProperty("owner", "standin")
        })
    }

    /** A link to the component it names, with that component's params (ShortNav). */
    fun navAsset(n: JsonObject) = base("Nav", n.str("id")!!, n.str("title"), null, listOf("la")).apply {
        add("params", JsonObject().apply {
            addProperty("component", n.str("component")); addProperty("title", n.str("title")); add("params", n.get("params"))
        })
    }

    fun seriesAsset(s: JsonObject) = base("VODSeries", s.str("id")!!, s.str("title"), s.str("desc"), listOf("po", "la", "bg")).apply {
        add("params", JsonObject().apply {
            addProperty("seriesId", s.str("id")); addProperty("year", s.int("year")); addProperty("age", s.int("age"))
            addProperty("owner", "standin"); add("genres", genres(s))
        })
    }

    fun episodeAsset(e: JsonObject) = base("VOD", e.str("id")!!, e.str("title"), e.str("desc"), listOf("la")).apply {
        // Free to watch: a deal with neither price nor offers, which the app takes as playable.
        add("deals", JsonArray().apply {
            add(JsonObject().apply { addProperty("name", "free"); addProperty("start", formatTime(0)); addProperty("end", formatTime(4102444800000L)) })
        })
        add("params", JsonObject().apply {
            addProperty("duration", e.int("minutes") * 60); addProperty("seriesId", e.str("seriesId"))
            addProperty("seriesSeason", e.str("season")); addProperty("seriesEpisode", e.int("episode"))
            addProperty("age", e.int("age")); addProperty("download", true); addProperty("owner", "standin")
            add("genres", genres(e))
        })
    }

    /** Playable length in seconds of an asset id (a programme, film or episode). */
    fun durationOf(id: String): Long = programme(id)?.let { (it.end - it.start) / 1000 }
        ?: film(id)?.let { it.int("minutes") * 60L } ?: short(id)?.let { it.int("seconds").toLong() } ?: episodes[id]?.let { it.int("minutes") * 60L } ?: 0L

    /** Every id the catalogue can answer for as a VOD item, in catalogue order. */
    fun vodIds() = films.map { it.str("id")!! } + series.map { it.str("id")!! }

    fun titleOf(id: String): String = asset(id)?.str("title") ?: id

    fun genresOf(id: String): List<String> = (film(id) ?: seriesOf(id) ?: episodes[id] ?: programme(id)?.item)?.strings("genres") ?: emptyList()

    companion object {
        private val gson = Gson()

        fun load(resource: String = "stubs/tvapi/catalogue.json", images: (String, String) -> String): Catalogue {
            val stream = Catalogue::class.java.classLoader.getResourceAsStream(resource)
                ?: java.io.File("stubs/$resource").takeIf { it.exists() }?.inputStream()
                ?: error("catalogue $resource not found")
            return Catalogue(stream.reader().use { JsonParser.parseReader(it).asJsonObject }, images)
        }

        fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(millis)

        fun parseTime(text: String?): Long? = text?.let {
            runCatching {
                SimpleDateFormat(if (it.contains('.')) "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" else "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("GMT") }.parse(it)?.time
            }.getOrNull()
        }

        fun toJson(any: Any?): JsonElement = gson.toJsonTree(any)
    }
}

fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(key: String): Int = get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
fun JsonObject.objects(key: String): List<JsonObject> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.strings(key: String): List<String> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
