/*
 * Stand-in for the TV API server, the app's REST backend (tvapi/TvApiService.kt, LoginApi.kt,
 * StopMarkerApi.kt, RawUrlApi.kt, app/player/api/PlayerApi.kt, app/download6/DownloadApi.kt,
 * api/GeolocationApi.kt, api/MsisdnAuthApi.kt) and the authentication functions its provision
 * answer hands out (login, logout, forgotten password, account change). It serves on a free localhost port with the JDK's
 * HttpServer; every answer is computed from the request, the catalogue (catalogue.json) and the
 * accounts' state (Accounts.kt). `start()` returns the base URL, which the app reaches through
 * its base-URL preference.
 */
package stubs.tvapi

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class TvApiStandIn(
    catalogueResource: String = "stubs/tvapi/catalogue.json",
    deviceLimit: Int = 3,
    sessionSeconds: Int = 3600,
) {

    /** One request: path segments after the version prefix, query, parsed JSON body, the bearer's session. */
    class Call(val method: String, val path: List<String>, val query: Map<String, String>, val raw: String, val bearer: String?) {
        val body: JsonObject = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrElse { JsonObject() }
        var session: Session? = null
        val account: Account get() = session!!.account
        operator fun get(i: Int) = path[i]
    }

    class Reply(val status: Int, val bytes: ByteArray, val type: String = "application/json", val headers: Map<String, String> = emptyMap())

    private class Route(val method: String, val pattern: List<String>, val open: Boolean, val handle: (Call) -> Reply)

    /** A stream handed out by a play answer; alive while its heartbeats and fetches keep coming; one per device. */
    private class Stream(val account: Account, val deviceId: String, val assetId: String, var heartbeatToken: String, var seen: Long)

    val accounts = Accounts(deviceLimit, sessionSeconds)
    var baseUrl: String = "http://127.0.0.1/v1/"
        private set
    val catalogue = Catalogue.load(catalogueResource) { id, type -> "${baseUrl}images/$id/$type.png" }
    private val queries by lazy { Queries(catalogue, partnerFilms) }
    private val streams = ConcurrentHashMap<String, Stream>()
    private val mirrorTokens = ConcurrentHashMap<String, Account>()
    private val gson = Gson()
    private var server: HttpServer? = null
    private val routes = ArrayList<Route>()

    /** Streams one account may play at once. */
    var streamLimit = 2
    /** The country the geolocation API answers for. */
    var country = "NL"
    /** Whether provision offers the Demo function (a shared demo account). */
    var demoEnabled = false
    /** Whether provision turns prospect mode on (prospectMode.enabled) and offers the Register function: buying a package asks to sign in or up. */
    var prospectModeEnabled = false
    /** Whether provision offers an "m7_sso" provider (the default one), whose login is the operator's SOAP SSO service. */
    var m7SsoEnabled = false
    /** The accounts the operator's SOAP SSO service signed in (user names). */
    val soapSignIns: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /** The lowest app version code provision allows (legacy parameter minVersion); null: any. */
    var minVersion: String? = null
    /** Whether provision offers the operator's SMS sign-in (orangeLogin opens it, orangeSmsLogin sends and checks codes). */
    var smsLoginEnabled = false
    /** Phone numbers that sign in by SMS, and the code last sent to each (the phone's inbox). */
    val phones = ConcurrentHashMap<String, Account>()
    val sentCodes = ConcurrentHashMap<String, String>()
    private val smsTickets = ConcurrentHashMap<String, Triple<Account, String, String>>()
    /** A mobile number change waiting for the code sent to it, by its OTP step's ticket: the number, and whether it is to sign in by SMS. */
    private val mobileTickets = ConcurrentHashMap<String, Pair<String, Boolean>>()
    private val webCodes = ConcurrentHashMap<String, Account>()
    /** The codes TVs show (in their QR code) while they wait to be paired to an account; a test's own call adds one, as a TV asks for it. */
    val pairingCodes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The account signed in at the Ziggo OAuth server's page (its browser session); with it provision offers ziggoLogin. */
    var ziggoUser: String? = null
    /** The codes the OAuth server handed out (in its redirect) and ZiggoLogin has not yet exchanged. */
    val ziggoCodes = ConcurrentHashMap<String, Account>()
    /** Whether the provider serves the Account function (the account page); without it the app links to the branding's operator web pages. */
    var accountEnabled = true
    /** Whether provision turns the SmartLib CDN session on (smartlib.enabled, a SmartLib service on this host). */
    var smartLibEnabled = false
    /** Whether play answers say their stream has server-side inserted ads (ssai), whose ad break a SmartLib session reports. */
    var ssaiEnabled = false
    /** Whether a play answer's stream is DASH with a thumbnail (image) adaptation set, the tiles the seek bar previews. */
    var thumbnailsEnabled = false
    /** Assets whose stream's CDN teardown URL was called. */
    val teardowns: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /** Pings answered (GET ping of a live session). */
    val pings = java.util.concurrent.atomic.AtomicInteger()
    /** Whether the ping answers that the session has ended (403), which tells the app to sign out. */
    var pingLogOut = false
    /** Whether provision asks for GDPR consent (consent.enabled and one analytics option). */
    var consentEnabled = false
    /** Whether the navigation has the shorts feed (query "shorts") as its start component, which the main screen opens first. */
    var shortsEnabled = false
    /** Whether the bottom navigation's last item is the more menu (component "more", icon e91c, in place of the library), which shows the chosen member's icon; the inbox sits in its middle too (more:middle). */
    var moreMenuEnabled = false
    /** Whether the home screen's top bar has the cast component (component "cast", top-right of home), the main screen's cast icon. */
    var castIconEnabled = false
    /** Whether the inbox is a tab of the bottom navigation, in the place of the library (which moves to the home page's top). */
    var inboxTabEnabled = false
    /** Whether provision turns the device-integrity (root) check on (Integrity.Check), which warns on a rooted device. */
    var rootCheckEnabled = false
    /** Whether provision turns e-mail polling on (emailpoll.enabled), with which the members screen warns a rooted device too. */
    var emailPollEnabled = false
    /** The rebranding phase provision announces (rebrand.enabled, rebrand.phase: invite, information, forced ...); null: none. */
    var rebrandPhase: String? = null
    /** Whether provision turns analytics on (firebase.enabled and amplitude.shouldSendEventData). */
    var analyticsEnabled = false
    /** Events posted to the analytics service's stand-in (analyticsUrl, its HTTP API's 2/httpapi), each as sent. */
    val analyticsEvents: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()
    /** Films that a partner's own app plays (deepLink), each with its content owner: its media URL is the partner's link. */
    val partnerFilms = ConcurrentHashMap<String, String>()
    /** Whether the library tab is the providers' library (library "providers", its collection grouped by owner: a row of films per owner). */
    var providersEnabled = false
    /** The offline viewing reports posted (`POST downloadplaybackstats`), each with its sessions. */
    val downloadReports: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()
    /** The analytics stand-in's base URL, which the app reaches through its analytics endpoint setting. */
    val analyticsUrl get() = "${baseUrl}analytics/"
    /** Whether provision offers the region selector with its regions (REGIONS), each with the on-net partner of its network. */
    var regionsEnabled = false
    /** Lines the device is on: a region's partner recognises the device as that account's line (on-net sign-in). */
    val onnetLines = ConcurrentHashMap<String, Account>()
    private val onnetKeys = ConcurrentHashMap<String, Pair<String, Account>>()
    /** Calls the server is too busy for, by path ("session" ...): the next one answers 503 with that back-off in seconds, to wait before calling again. */
    val busy = ConcurrentHashMap<String, Long>()
    /** The store receipts posted to the receipt function (`POST auth/receipt`), each its paymentData (orderId, purchase, purchaseToken). */
    val receipts: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()
    /** The User-Agent each image was fetched with (`GET images/<id>/<type>.png`), by "<id>/<type>.png". */
    val imageAgents = ConcurrentHashMap<String, String>()
    /** Whether a session's params hand out the fingerprint watermark's settings (FPData: its is-alive file here, the key, the key's date, the poll interval). */
    var fingerprintEnabled = false
    /** The watermark's kill switch: while true the is-alive file lists an overlay for each channel, else none. */
    var fingerprintAlive = true

    init {
        defineAuth(); defineCatalogue(); defineUserState(); definePlayback(); defineAccountAdmin(); defineAnalytics(); defineFingerprint()
        catalogue.data.objects("accounts").forEach { accounts.add(it.str("userName")!!, it.str("password")!!) }
    }

    // ---- lifecycle ----

    /** Starts serving on a free port of the loopback address; returns the base URL ("http://127.0.0.1:port/v1/"). */
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "tvapi-stand-in").apply { isDaemon = true } }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/v1/"
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---- set-up calls for tests and the start ----

    fun addAccount(userName: String, password: String): Account = accounts.add(userName, password)

    /** An SSO token for the account, as its sign-in form hands out. */
    fun ssoToken(userName: String): String =
        UUID.randomUUID().toString().also { accounts.ssoTokens[it] = accounts.find(userName)!! }

    /** Marks the account as paying for the given offers (catalogue product ids). */
    fun grantOffers(userName: String, vararg offers: String) {
        accounts.find(userName)!!.offers += offers
    }

    /** The code the web sign-in page hands out (in its redirect) once the user has signed in there. */
    fun webCode(userName: String): String =
        UUID.randomUUID().toString().also { webCodes[it] = accounts.find(userName)!! }

    /** Expires the account's sessions, so that its next call gets a 401 and the app must refresh its token. */
    fun expireSessions(userName: String) = accounts.expireAll(accounts.find(userName)!!)

    // ---- serving ----

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val segments = uri.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
                .let { if (it.firstOrNull() == "v1") it.drop(1) else it }
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val raw = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            if (segments.firstOrNull() == "images") imageAgents[segments.drop(1).joinToString("/")] = exchange.requestHeaders.getFirst("User-Agent").orEmpty()
            route(Call(exchange.requestMethod.uppercase(), segments, query, raw, bearer))
        } catch (e: Exception) {
            e.printStackTrace()
            error(500, "sg.ui.error.server", e.toString(), "critical")
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        if (reply.status == 204) {
            exchange.sendResponseHeaders(204, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, reply.bytes.size.toLong())
            exchange.responseBody.use { it.write(reply.bytes) }
        }
        exchange.close()
    }

    private fun route(call: Call): Reply {
        val candidates = routes.filter { r ->
            r.pattern.size == call.path.size && r.pattern.indices.all { r.pattern[it] == "*" || r.pattern[it] == call.path[it] }
        }
        // An exact segment wins over a wildcard ("assets/now" before "assets/*").
        val route = candidates.filter { it.method == call.method }.maxByOrNull { r -> r.pattern.count { it != "*" } }
            ?: return if (candidates.isEmpty()) error(404, "sg.ui.error.notfound", "No endpoint ${call.path.joinToString("/")}")
            else error(405, "sg.ui.error.method", "${call.method} not allowed")
        busy.remove(call.path.joinToString("/"))?.let { seconds ->
            return error(503, "sg.ui.error.busy", "Too many requests, try again later", extra = obj("backoff" to seconds))
        }
        if (!route.open) {
            call.session = accounts.live(call.bearer)
                ?: return error(401, "sg.ui.error.session.expired", "Session missing or expired").let { e ->
                    if (call.bearer in accounts.expired) Reply(e.status, e.bytes, e.type, mapOf("WWW-Authenticate" to "Bearer error=\"invalid_token\"")) else e
                }
        }
        return route.handle(call)
    }

    private fun on(method: String, path: String, open: Boolean = false, handle: (Call) -> Reply) {
        routes += Route(method, path.split('/'), open, handle)
    }

    private fun json(element: Any?, status: Int = 200, headers: Map<String, String> = emptyMap()): Reply {
        val tree = element as? JsonElement ?: gson.toJsonTree(element)
        return Reply(status, gson.toJson(tree).toByteArray(), headers = headers)
    }

    /** A GenericErrorResponse: message, label and errorLevel. */
    private fun error(status: Int, label: String, message: String, level: String = "error", extra: JsonObject? = null) = json(
        JsonObject().apply {
            addProperty("message", message); addProperty("label", label); addProperty("errorLevel", level)
            extra?.entrySet()?.forEach { (k, v) -> add(k, v) }
        },
        status,
    )

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v != null) add(k, v as? JsonElement ?: gson.toJsonTree(v)) }
    }

    private fun array(items: Iterable<Any?>) = JsonArray().apply { items.forEach { add(it as? JsonElement ?: gson.toJsonTree(it)) } }

    private fun ids(body: JsonObject, key: String): List<String> =
        body.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { if (it.isJsonPrimitive) it.asString else null } ?: emptyList()

    private fun now() = System.currentTimeMillis()

    // ---- provision, session and the authentication functions ----

    private fun authFunctions() = obj(
        // An operator with SMS sign-in signs in by phone only: the welcome's sign-in is then OrangeLogin.
        "login" to if (smsLoginEnabled) null else obj("endpoint" to "${baseUrl}auth/login"),
        "logout" to obj("endpoint" to "${baseUrl}auth/logout"),
        "forgotPassword" to obj("endpoint" to "${baseUrl}auth/forgot"),
        "change" to obj("endpoint" to "${baseUrl}auth/change"),
        "account" to if (accountEnabled) obj("endpoint" to "${baseUrl}auth/account") else null,
        "packages" to obj("endpoint" to "${baseUrl}auth/packages"),
        "receipt" to obj("endpoint" to "${baseUrl}auth/receipt"),
        "demo" to if (demoEnabled) obj("endpoint" to "${baseUrl}auth/demo") else null,
        "register" to if (prospectModeEnabled) obj("endpoint" to "${baseUrl}auth/register") else null,
        // The operator's web sign-in (SSO): the page at url signs the user in and redirects to redirect_uri with a code and the state.
        "orangeLogin" to if (smsLoginEnabled) obj("endpoint" to "${baseUrl}auth/web",
            "url" to "${baseUrl}auth/web/page?redirect_uri=tvlive%3A%2F%2Fsso&state=STATE0") else null,
        // The Ziggo OAuth sign-in: url is the authorisation request (the app adds the state), endpoint takes the code it redirects with.
        "ziggoLogin" to if (ziggoUser != null) obj("endpoint" to "${baseUrl}auth/ziggo",
            "url" to "${baseUrl}auth/ziggo/authorize?response_type=code&client_id=tvlive&redirect_uri=tvlive%3A%2F%2Fziggo") else null,
        "orangeSmsLogin" to if (smsLoginEnabled) obj("endpoint" to "${baseUrl}auth/sms") else null,
        "loginByToken" to obj("endpoint" to "${baseUrl}auth/token"),
    )

    private fun defineAuth() {
        on("POST", "provision", open = true) { call ->
            val provisionData = UUID.randomUUID().toString()
            accounts.provisioned[provisionData] = now()
            val lang = call.body.str("language") ?: "en"
            json(
                obj(
                    "session" to obj("provisionData" to provisionData, "brand" to (call.body.str("brand") ?: "standin"), "geoCountryCode" to country),
                    "system" to obj(
                        "language" to obj("default" to lang, "url" to "${baseUrl}translations/[LANG]",
                            "available" to array(catalogue.data.getAsJsonObject("translations")?.keySet().orEmpty().toList())),
                        "parameters" to obj("members.enabled" to true, "ping.enabled" to true, "qos.pingInterval" to 300,
                            "marker.updateInterval" to 30, "tvapi.simplecache.ttl" to 60, "smartlib.enabled" to smartLibEnabled,
                            "smartlib.service" to if (smartLibEnabled) baseUrl.substringAfter("://").substringBefore("/") else null,
                            "consent.enabled" to consentEnabled, "firebase.enabled" to analyticsEnabled, "amplitude.shouldSendEventData" to analyticsEnabled,
                            "Integrity.Check" to rootCheckEnabled, "emailpoll.enabled" to emailPollEnabled,
                            "prospectMode.enabled" to prospectModeEnabled, "rebrand.enabled" to (rebrandPhase != null), "rebrand.phase" to rebrandPhase),
                        "legacyParameters" to minVersion?.let { obj("minVersion" to it, "supportedPvrVariants" to array(emptyList())) },
                        "regions" to if (regionsEnabled) obj("regionSelector.enabled" to true, "available" to array(REGIONS.map { (code, country, name) ->
                            obj("country" to country, "name" to name, "region" to code, "language" to "en",
                                "onnet" to array(listOf(obj("partnerUrl" to "${baseUrl}onnet/$code", "aid" to code, "timeout" to 5))))
                        })) else null,
                    ),
                    "consent" to if (consentEnabled) obj("label" to "sg.ui.consent.title", "textLabel" to "sg.ui.consent.text",
                        "options" to array(listOf(obj("id" to "analytics", "setting" to "consent.analytics", "optIn" to true,
                            "label" to "sg.ui.consent.analytics", "textLabel" to "sg.ui.consent.analytics.text")))) else null,
                    "providers" to array(listOfNotNull(
                        obj("title" to "Stand-in TV", "key" to "standin", "type" to "tvapi", "default" to !m7SsoEnabled, "functions" to authFunctions()),
                        if (m7SsoEnabled) obj("title" to "Operator", "key" to "m7", "type" to "m7_sso", "default" to true, "functions" to obj(
                            "login" to obj("endpoint" to "${baseUrl}auth/sso", "ssoCompanyName" to "standin", "ssoScope" to "tv"),
                            "logout" to obj("endpoint" to "${baseUrl}auth/logout"))) else null,
                    )),
                    "branding" to catalogue.data.get("branding"),
                    "ui" to catalogue.data.getAsJsonObject("ui").deepCopy().apply {
                        if (providersEnabled) getAsJsonArray("nav").map { it.asJsonObject }.single { it.str("id") == "library" }
                            .add("params", obj("name" to "providers", "root" to "library"))
                        if (shortsEnabled) getAsJsonArray("nav").add(obj("id" to "shorts", "title" to "Shorts", "label" to "sg.ui.nav.shorts",
                            "component" to "shorts", "params" to obj("query" to "shorts"), "icon" to "e94c", "location" to array(listOf("shorts"))))
                        if (castIconEnabled) getAsJsonArray("nav").add(obj("id" to "cast", "title" to "Cast", "component" to "cast", "location" to array(listOf("home:top-right"))))
                        if (inboxTabEnabled) getAsJsonArray("nav").map { it.asJsonObject }.forEach {
                            if (it.str("id") == "library") it.add("location", array(listOf("home:top")))
                            if (it.str("id") == "inbox") it.add("location", array(listOf("settings:top", "bottom")))
                        }
                        if (moreMenuEnabled) getAsJsonArray("nav").map { it.asJsonObject }.single { it.str("id") == "library" }.apply {
                            addProperty("id", "more"); addProperty("title", "More"); addProperty("label", "sg.ui.nav.more"); addProperty("component", "more"); addProperty("icon", "e91c")
                        }
                        if (moreMenuEnabled) getAsJsonArray("nav").map { it.asJsonObject }.single { it.str("id") == "inbox" }.add("location", array(listOf("settings:top", "more:middle")))
                    },
                ),
            )
        }

        on("POST", "session", open = true) { call -> createSession(call) }
        on("GET", "session", open = true) { call ->
            if (accounts.live(call.bearer) != null) Reply(200, "true".toByteArray())
            else Reply(401, "false".toByteArray())
        }

        // The login form: the first call (provisionData) opens a ticket and asks for credentials,
        // the next (ticket + answers) checks them and hands out an SSO token for POST session.
        on("POST", "auth/login", open = true) { call ->
            val ticket = call.body.str("ticket")
            if (ticket == null) {
                val newTicket = UUID.randomUUID().toString()
                accounts.tickets[newTicket] = call.body.str("provisionData").orEmpty()
                json(loginForm(newTicket, null))
            } else if (accounts.tickets[ticket] == null) {
                error(400, "sg.ui.sso.error.ticket", "Unknown or used login ticket")
            } else {
                val answers = answers(call.body)
                val account = accounts.check(answers.str("username"), answers.str("password"))
                if (account == null) {
                    json(loginForm(ticket, answers.str("username")))
                } else {
                    accounts.tickets.remove(ticket)
                    val ssoToken = UUID.randomUUID().toString()
                    accounts.ssoTokens[ssoToken] = account
                    json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.login.success"))
                }
            }
        }

        // A region's on-net partner: it recognises the device's line (on a real network by its address) and answers a key; blank off its net.
        on("GET", "onnet/*", open = true) { call ->
            val account = onnetLines[call[1]] ?: return@on Reply(200, ByteArray(0), "text/plain")
            val key = UUID.randomUUID().toString()
            onnetKeys[key] = call[1] to account
            Reply(200, key.toByteArray(), "text/plain")
        }
        // LoginByToken: an on-net token ("aid:key") from a device signing in for that region, once, for an SSO token.
        on("POST", "auth/token", open = true) { call ->
            val (region, account) = onnetKeys.remove(call.body.str("token")?.substringAfter(':'))
                ?: return@on error(400, "sg.ui.sso.error.token", "Unknown or used token")
            if (call.body.getAsJsonObject("deviceInfo")?.str("region") != region) return@on error(403, "sg.ui.sso.error.region", "Token of another region")
            val ssoToken = UUID.randomUUID().toString()
            accounts.ssoTokens[ssoToken] = account
            json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.login.success"))
        }

        on("POST", "auth/demo", open = true) { call ->
            if (!demoEnabled) return@on error(403, "sg.ui.error.demo", "Demo is not offered")
            val demo = accounts.find("demo") ?: accounts.add("demo", UUID.randomUUID().toString()).apply { demo = true }
            val ssoToken = UUID.randomUUID().toString()
            accounts.ssoTokens[ssoToken] = demo
            json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.demo.success"))
        }

        // SMS sign-in: a phone number (msisdn) gets a code by SMS and a ticket (as ssoToken); the
        // ticket with the right code gets an SSO token for POST session.
        on("POST", "auth/sms", open = true) { call ->
            val ticket = call.body.str("ssoToken")
            if (ticket == null) {
                val msisdn = call.body.str("msisdn")
                val account = phones[msisdn] ?: return@on json(obj("result" to "invalid", "label" to "sg.ui.sms.error.number"))
                val code = (100000 + (Math.random() * 900000).toInt()).toString()
                sentCodes[msisdn!!] = code
                val newTicket = UUID.randomUUID().toString()
                smsTickets[newTicket] = Triple(account, code, msisdn)
                json(obj("result" to "proceed", "ssoToken" to newTicket, "step" to "code", "label" to "sg.ui.sms.code.sent"))
            } else {
                val (account, code, number) = smsTickets[ticket] ?: return@on error(400, "sg.ui.sso.error.ticket", "Unknown or used SMS ticket")
                if (call.body.str("code") != code) return@on json(obj("result" to "invalid", "label" to "sg.ui.sms.error.code", "labelParams" to listOf(number)))
                smsTickets.remove(ticket)
                val ssoToken = UUID.randomUUID().toString()
                accounts.ssoTokens[ssoToken] = account
                json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.login.success"))
            }
        }

        on("GET", "auth/web/page", open = true) { _ ->
            Reply(200, "<html><body><h1>Stand-in TV sign-in</h1></body></html>".toByteArray(), "text/html")
        }
        // The web sign-in's code (from the page's redirect) for an SSO token, once.
        on("POST", "auth/web", open = true) { call ->
            val account = webCodes.remove(call.body.str("code")) ?: return@on error(400, "sg.ui.sso.error.code", "Unknown or used code")
            val ssoToken = UUID.randomUUID().toString()
            accounts.ssoTokens[ssoToken] = account
            json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.login.success"))
        }

        // The Ziggo OAuth server: the authorisation request of its signed-in user redirects with a code and the state, as its page would.
        on("GET", "auth/ziggo/authorize", open = true) { call ->
            val account = ziggoUser?.let { accounts.find(it) } ?: return@on error(403, "sg.ui.sso.error.ziggo", "Not signed in at the OAuth server")
            val redirect = call.query["redirect_uri"]?.takeIf { call.query["response_type"] == "code" }
                ?: return@on error(400, "sg.ui.sso.error.request", "invalid_request")
            val code = UUID.randomUUID().toString().also { ziggoCodes[it] = account }
            val state = call.query["state"]?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") }.orEmpty()
            Reply(302, ByteArray(0), "text/plain", mapOf("Location" to "$redirect?code=$code$state"))
        }
        // ZiggoLogin: the code (once) for an SSO token.
        on("POST", "auth/ziggo", open = true) { call ->
            val account = ziggoCodes.remove(call.body.str("code")) ?: return@on error(400, "sg.ui.sso.error.code", "invalid_grant")
            val ssoToken = UUID.randomUUID().toString()
            accounts.ssoTokens[ssoToken] = account
            json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.login.success"))
        }

        // The operator's SOAP SSO service (AuthenticateSSOUser): credentials in, an SSO token out.
        on("POST", "auth/sso", open = true) { call ->
            fun field(name: String) = Regex("<svc:$name>(.*?)</svc:$name>", RegexOption.DOT_MATCHES_ALL).find(call.raw)?.groupValues?.get(1)
                ?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&quot;", "\"")?.replace("&apos;", "'")?.replace("&amp;", "&")
            val account = accounts.check(field("userName"), field("password"))
            val token = account?.let { UUID.randomUUID().toString().also { t -> accounts.ssoTokens[t] = it } }
            account?.let { soapSignIns += it.userName }
            val xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><AuthenticateSSOUserResponse>" +
                "<AuthenticateSSOUserResult xmlns:a=\"urn:standin:sso\" xmlns:b=\"urn:standin:sso:result\"><a:Result><b:Result>${if (token != null) "SUCCESS" else "FAILED"}</b:Result>" +
                "<b:ResultDescription>${if (token != null) "Authenticated" else "Wrong user name or password"}</b:ResultDescription></a:Result>" +
                "<a:Value>${token.orEmpty()}</a:Value></AuthenticateSSOUserResult></AuthenticateSSOUserResponse></s:Body></s:Envelope>"
            Reply(200, xml.toByteArray(), "text/xml")
        }

        // The receipt function: a signed-in app's store receipt (paymentData), kept in receipts and answered with a fresh SSO token (PurchaseResponse).
        on("POST", "auth/receipt", open = true) { call ->
            val account = accounts.ofSsoBearer(call.bearer) ?: return@on error(401, "sg.ui.error.session.expired", "No account for this SSO token")
            receipts += call.body.getAsJsonObject("paymentData") ?: return@on error(400, "sg.ui.error.receipt", "paymentData is required")
            val ssoToken = UUID.randomUUID().toString()
            accounts.ssoTokens[ssoToken] = account
            json(obj("result" to "success", "ssoToken" to ssoToken))
        }

        // The app signs out with its SSO token (the logout function's bearer); a session token is taken as well.
        on("POST", "auth/logout", open = true) { call ->
            val account = accounts.live(call.bearer)?.account ?: accounts.ofSsoBearer(call.bearer)
            accounts.end(call.bearer)
            accounts.endSso(call.bearer)
            json(obj("result" to "success", "logout" to true, "label" to if (account != null) "sg.ui.sso.logout.success" else "sg.ui.sso.logout.none"))
        }

        on("POST", "auth/forgot", open = true) { call ->
            val answers = answers(call.body)
            val email = call.body.str("emailaddress") ?: answers.str("emailaddress") ?: answers.str("email")
            val account = accounts.findByEmail(email) ?: accounts.find(email ?: answers.str("username"))
            if (account != null) {
                json(obj("result" to "success", "label" to "sg.ui.sso.recover.sent", "labelParams" to listOf(account.email)))
            } else {
                json(obj("result" to "invalid", "label" to "sg.ui.sso.recover.unknown", "step" to "recover",
                    "validation" to obj("emailaddress" to array(listOf(obj("label" to "sg.ui.sso.error.unknown.email", "type" to "error"))))))
            }
        }

        // The account page: the signed-in account's fields, each changeable through auth/change under its key.
        on("POST", "auth/account", open = true) { call ->
            val a = accounts.ofSsoBearer(call.bearer) ?: return@on error(401, "sg.ui.error.session.expired", "No account for this SSO token")
            fun field(key: String, value: String?) = obj("key" to key, "value" to value, "changeable" to true, "label" to "sg.ui.sso.input.$key")
            json(obj("result" to "success", "step" to "account", "label" to "sg.ui.account", "account" to obj(
                "name" to field("name", a.settings.get("name")?.asString ?: a.userName),
                "email" to field("email", a.settings.get("email")?.asString ?: a.email),
                // With SMS sign-in the account has a mobile number: the one it signs in with.
                "mobile" to if (smsLoginEnabled) field("mobile", a.settings.get("mobile")?.asString ?: phones.entries.firstOrNull { it.value === a }?.key) else null,
                "password" to field("password", null))))
        }

        // Account change: {key} opens a form for that field; {ticket, answers} stores the new value and hands out an SSO token.
        // A new mobile number (with a box to sign in by SMS with it) is first confirmed by an SMS code: its OTP step takes the code or a resend.
        on("POST", "auth/change", open = true) { call ->
            val account = accounts.ofSsoBearer(call.bearer) ?: return@on error(401, "sg.ui.error.session.expired", "No account for this SSO token")
            val key = answers(call.body).str("key") ?: call.body.str("key")
            val ticket = call.body.str("ticket")
            if (ticket == null) {
                val t = UUID.randomUUID().toString()
                accounts.tickets[t] = key.orEmpty()
                json(obj("result" to "proceed", "ticket" to t, "step" to "change", "label" to "sg.ui.sso.change.$key",
                    "proceedLabel" to "sg.ui.sso.button.save", "renderType" to "simple",
                    "formInput" to array(listOfNotNull(obj("label" to "sg.ui.sso.input.$key", "key" to key, "required" to true,
                        "type" to if (key == "password") "password" else "text"),
                        if (key == "mobile") obj("label" to "sg.ui.sso.input.mobile.login", "key" to "smsLogin", "type" to "checkbox", "value" to "true") else null))))
            } else if (mobileTickets.containsKey(ticket)) {
                val (number, smsLogin) = mobileTickets.getValue(ticket)
                val answers = answers(call.body)
                if (answers.get("resend")?.asBoolean == true) return@on json(mobileCodeStep(ticket, number))
                // A wrong code: the form's own message and the code field's, naming the number the code went to.
                val refusal = obj("label" to "sg.ui.sms.error.code", "labelParams" to listOf(number), "type" to "error")
                if (answers.str("code") != sentCodes[number]) return@on json(obj("result" to "invalid", "ticket" to ticket,
                    "validation" to obj("_message" to array(listOf(refusal)), "code" to array(listOf(refusal)))))
                mobileTickets.remove(ticket)
                account.settings.addProperty("mobile", number)
                if (smsLogin) {
                    phones.values.removeIf { it === account }
                    phones[number] = account
                }
                val ssoToken = UUID.randomUUID().toString()
                accounts.ssoTokens[ssoToken] = account
                json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.change.saved"))
            } else {
                val field = accounts.tickets.remove(ticket) ?: return@on error(400, "sg.ui.sso.error.ticket", "Unknown ticket")
                val value = answers(call.body).str(field) ?: return@on error(400, "sg.ui.sso.error.value", "No value for $field")
                if (field == "mobile") {
                    mobileTickets[ticket] = value to (answers(call.body).str("smsLogin") != null)
                    return@on json(mobileCodeStep(ticket, value))
                }
                when (field) {
                    "password" -> account.password = value
                    else -> account.settings.addProperty(field, value)
                }
                // As after a sign-in: a fresh SSO token, which the app takes for a new session.
                val ssoToken = UUID.randomUUID().toString()
                accounts.ssoTokens[ssoToken] = account
                json(obj("result" to "success", "ssoToken" to ssoToken, "step" to "done", "label" to "sg.ui.sso.change.saved"))
            }
        }
    }

    /** Sends a new SMS code to the number (its inbox, sentCodes) and answers the OTP step that asks for it, which can send it again. */
    private fun mobileCodeStep(ticket: String, number: String): JsonObject {
        sentCodes[number] = (100000 + (Math.random() * 900000).toInt()).toString()
        return obj("result" to "proceed", "ticket" to ticket, "step" to "code", "label" to "sg.ui.sso.change.mobile",
            "descriptionLabel" to "sg.ui.sso.change.mobile.code", "proceedLabel" to "sg.ui.sso.button.save", "renderType" to "otp",
            "formInput" to array(listOf(obj("label" to "sg.ui.sso.input.code", "key" to "code", "required" to true, "type" to "number"))),
            // The message names the number the code went to, which the resend label takes too.
            "validation" to obj("_message" to array(listOf(obj("label" to "sg.ui.sms.code.sent", "labelParams" to listOf(number))))),
            "resendable" to true, "resendLabel" to "sg.ui.sso.otp.resend")
    }

    /** The user's answers of a form post: the first object-valued member (userInput), else the body. */
    private fun answers(body: JsonObject): JsonObject =
        body.entrySet().firstOrNull { it.value.isJsonObject && it.key != "deviceInfo" }?.value?.asJsonObject ?: body

    private fun loginForm(ticket: String, failedUser: String?) = obj(
        "result" to if (failedUser == null) "proceed" else "invalid",
        "ticket" to ticket,
        "step" to "credentials",
        "label" to "sg.ui.sso.login.credentials.title",
        "descriptionLabel" to "sg.ui.sso.login.credentials.desc",
        "proceedLabel" to "sg.ui.sso.button.login",
        "renderType" to "simple",
        "formInput" to array(listOf(
            obj("label" to "sg.ui.sso.input.username", "key" to "username", "required" to true, "type" to "text", "mode" to "email"),
            obj("label" to "sg.ui.sso.input.password", "key" to "password", "required" to true, "type" to "password", "mode" to "text"),
        )),
        // The form's own message ("_message") and the field's.
        "validation" to failedUser?.let { obj("_message" to array(listOf(obj("label" to "sg.ui.sso.error.credentials", "type" to "error"))),
            "password" to array(listOf(obj("label" to "sg.ui.sso.error.credentials", "type" to "error")))) },
        "autofill" to failedUser?.let { obj("username" to it) },
    )

    /** POST session: a session from an SSO token, a refresh token or a still-live old token, within the device limit. */
    private fun createSession(call: Call): Reply {

        val b = call.body
        val oldSession = accounts.live(b.str("oldToken"))
        // The app keeps a session's refresh token as its SSO token and sends it as ssoToken.
        // An SSO token is used up by the session it gives, not by a refusal (the device limit), after which the app tries it again.
        val ssoToken = b.str("ssoToken") ?: b.str("m7SsoToken")
        val account = ssoToken?.let { accounts.ssoTokens[it] ?: accounts.accountOfRefreshToken(it) }
            ?: accounts.accountOfRefreshToken(b.str("refreshToken"))
            ?: oldSession?.account
            ?: return error(401, "sg.ui.error.login", "No valid SSO, refresh or old token")
        oldSession?.let { accounts.end(it.token) }
        val deviceId = b.str("deviceSerial") ?: b.str("macAddress") ?: "${b.str("deviceType")}-${b.str("deviceModel")}"
        b.str("removeDevice")?.let { removed ->
            account.devices.remove(removed)
            accounts.endDevice(account, removed)
        }
        if (deviceId !in account.devices && account.devices.size >= accounts.deviceLimit) {
            // The app reads the devices it may remove from the error's solution (GenericErrorSolution).
            return error(403, "sg.ui.error.device.limit", "Device limit of ${accounts.deviceLimit} reached", extra = obj(
                "solution" to obj("devices" to obj("devices" to array(account.devices.values.map { device(it, removable = true) }),
                    "currentDeviceId" to deviceId))))
        }
        account.devices.getOrPut(deviceId) {
            Device(deviceId, b.str("devicePrettyName") ?: b.str("deviceModel") ?: deviceId, b.str("deviceType") ?: "Android", now())
        }.lastUsed = now()
        ssoToken?.let { accounts.ssoTokens.remove(it) }
        val session = accounts.newSession(account, deviceId)
        return json(
            obj(
                "token" to session.token, "refreshToken" to session.refreshToken, "reload" to false,
                "userName" to account.userName, "userLogin" to account.userName, "userId" to account.userId,
                "communityName" to "standin", "brandName" to "Stand-in TV",
                // Whether the user has answered the consent question (an answer for each asked option is in the settings).
                "consent" to (!consentEnabled || account.settings.has("consent.analytics")),
                "language" to (b.str("language") ?: "en"), "demo" to account.demo,
                "countryCode" to country, "subscriberId" to account.userId, "resellerId" to "standin",
                "params" to obj("User.Status" to if (account.paying) "paying" else "registered", "User.SubscriberId" to account.userId)
                    .apply { if (fingerprintEnabled) fingerprintParams(this) },
            ),
            headers = mapOf("X-Expires-After" to accounts.sessionSeconds.toString(), "X-Environment" to "standin", "tvapi-node" to "stand-in-1"),
        )
    }

    // ---- catalogue: assets, schedule, rows, pages ----

    private fun defineCatalogue() {
        on("GET", "assets") { call ->
            val query = call.query["query"] ?: return@on error(400, "sg.ui.error.query", "query is required")
            queries.page(query, call.account, call.query["from"], call.query["limit"]?.toIntOrNull(), call.query["sort"], call.query["asset"])
                ?.let { json(it) } ?: error(404, "sg.ui.error.query", "Unknown query $query")
        }
        on("GET", "assets/*") { call -> asset(call[1])?.let { json(it) } ?: notFound(call[1]) }
        on("GET", "assets/*/next_episode") { call -> nextEpisode(call.account, call[1])?.let { json(it) } ?: notFound(call[1]) }
        on("GET", "assets/*/next") { call ->
            val id = call[1]
            val playlist = call.query["playlist"]
            val list = playlist?.let { queries.select(it, call.account, id) }.orEmpty()
            val index = list.indexOfFirst { it.str("id") == id }
            val next = list.getOrNull(index + 1).takeIf { index >= 0 } ?: nextEpisode(call.account, id)
                ?: return@on notFound("next of $id")
            // Offer the next asset 30 seconds before the end of this one.
            json(obj("asset" to next, "cuePoint" to obj("relative" to (catalogue.durationOf(id) - 30).coerceAtLeast(0) * 1000)))
        }
        on("GET", "search") { call ->
            json(queries.searchRows(call.query["query"].orEmpty(), call.query["category"], call.account))
        }
        on("GET", "collections/*") { call ->
            // A row's own query (a filtered one, or the account's own list, as a library row's filter asks with it) names no collection.
            if (':' in call[1] || call[1] in Queries.ownLists) notFound(call[1]) else json(if (call[1] == "providers" || call[1].startsWith("owner-")) queries.ownerRows(call.account, call[1].substringAfter("owner-", "").ifEmpty { null }) else queries.collection(call[1], call.query["asset"], call.query["limit"]?.toIntOrNull(), call.account))
        }
        on("GET", "library/*") { call -> json(if (call[1] == "providers") queries.providers() else queries.library(call.account)) }
        on("GET", "discovery/*") { call -> queries.discovery(call[1], call.account)?.let { json(it) } ?: notFound(call[1]) }
        on("GET", "owners") {
            json(obj("owners" to array(listOf(obj("id" to "standin", "name" to "Stand-in TV",
                "icons" to array(listOf(obj("type" to "cl", "bg" to "dark", "format" to "png", "url" to "${baseUrl}images/standin/cl.png"))))) +
                partnerFilms.values.distinct().map { obj("id" to it, "name" to it, "icons" to array(emptyList())) })))
        }
        on("GET", "bouquet") { call ->
            json(obj("channels" to array(catalogue.channels.map { ch ->
                obj("assetInfo" to catalogue.channelAsset(ch, now()), "alias" to false, "onlineEpg" to true,
                    "sources" to array(listOf(obj("type" to "ott", "params" to ch.str("id"), "mediaType" to "WAV"))))
            })))
        }
        on("GET", "schedule/now") { call ->
            val t = now()
            schedule(call.query["channels"]) { ch -> listOfNotNull(catalogue.programmeAt(ch, t)).flatMap { listOfNotNull(it, catalogue.programmeAt(ch, it.end)) } }
        }
        on("GET", "schedule") { call ->
            val from = Catalogue.parseTime(call.query["from"]) ?: return@on error(400, "sg.ui.error.schedule", "from is required")
            val until = Catalogue.parseTime(call.query["until"]) ?: return@on error(400, "sg.ui.error.schedule", "until is required")
            if (until <= from || until - from > 7 * 24 * 3600_000L) return@on error(400, "sg.ui.error.schedule", "Bad time range")
            schedule(call.query["channels"]) { ch -> catalogue.schedule(ch, from, until) }
        }
        on("GET", "assets/*/blackouts") { call ->
            val id = call[1]
            val channel = catalogue.channel(id) ?: catalogue.programme(id)?.channel ?: return@on notFound(id)
            val t = now()
            json(obj("intervals" to array(catalogue.schedule(channel, t - 3600_000L, t + 24 * 3600_000L).filter { it.item.bool("blackout") }
                .map { obj("start" to Catalogue.formatTime(it.start), "end" to Catalogue.formatTime(it.end)) }), "refresh" to 300))
        }
        on("GET", "translations/*", open = true) { call ->
            // The languages are offered with their countries ("en_US"); a language asked without its country, or with another, gets its language's translations.
            val translations = catalogue.data.getAsJsonObject("translations")
            (translations?.getAsJsonObject(call[1]) ?: translations?.entrySet()?.firstOrNull { it.key.substringBefore('_') == call[1].substringBefore('_') }?.value?.asJsonObject)
                ?.let { json(it) } ?: notFound(call[1])
        }
        on("GET", "images/*/*", open = true) { call -> Reply(200, Media.png(call[1] + call[2]), "image/png") }
        on("GET", "member_icons/*", open = true) { call -> Reply(200, Media.png("member" + call[1], 32, 32), "image/png") }
    }

    private fun asset(id: String): JsonObject? = catalogue.asset(id)?.apply {
        partnerFilms[id]?.let { owner -> getAsJsonObject("params").apply { addProperty("deepLink", true); addProperty("owner", owner) } }
    }

    private fun notFound(what: String) = error(404, "sg.ui.error.asset.notfound", "Not found: $what")

    /** EpgScheduleResponse: channel id -> its programme assets, also under "body" for readers of that member. */
    private fun schedule(channels: String?, pick: (JsonObject) -> List<Catalogue.Programme>): Reply {
        val ids = channels?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: return error(400, "sg.ui.error.schedule", "channels is required")
        val t = now()
        val map = JsonObject()
        ids.forEach { id -> catalogue.channel(id)?.let { ch -> map.add(id, array(pick(ch).map { catalogue.programmeAsset(it, t) })) } }
        return json(map.deepCopy().apply { add("body", map) })
    }

    /** The next episode to watch: for a series, the first one not finished; for an episode, the one after it. */
    private fun nextEpisode(account: Account, id: String): JsonObject? {
        val episodes = catalogue.episodes.values.toList()
        catalogue.seriesOf(id)?.let { s ->
            val ofSeries = episodes.filter { it.str("seriesId") == s.str("id") }
            val next = ofSeries.firstOrNull { account.markers[it.str("id")]?.finished != true } ?: ofSeries.firstOrNull()
            return next?.let { catalogue.episodeAsset(it) }
        }
        val episode = catalogue.episodes[id] ?: return null
        val index = episodes.indexOf(episode)
        return episodes.getOrNull(index + 1)?.takeIf { it.str("seriesId") == episode.str("seriesId") }?.let { catalogue.episodeAsset(it) }
    }

    // ---- the account's own lists ----

    private fun defineUserState() {
        on("GET", "favourites") { call -> json(obj("favourites" to call.account.favourites.toList())) }
        on("POST", "favourites") { call ->
            val a = call.account
            ids(call.body, "add").filter { catalogue.asset(it) != null }.forEach { a.favourites += it }
            a.favourites -= ids(call.body, "delete").toSet()
            json(obj("favourites" to a.favourites.toList()))
        }
        on("GET", "bookmarks") { call -> json(obj("bookmarks" to call.account.bookmarks.toList())) }
        on("POST", "bookmarks") { call ->
            val a = call.account
            ids(call.body, "add").filter { catalogue.asset(it) != null }.forEach { a.bookmarks += it }
            a.bookmarks -= ids(call.body, "delete").toSet()
            json(obj("bookmarks" to a.bookmarks.toList()))
        }

        on("GET", "markers") { call -> json(markers(call.account)) }
        on("GET", "markers/*") { call ->
            // No marker yet: the asset plays from its start (Retrofit's suspend calls take no empty body).
            val id = call[1]
            call.account.markers[id]?.let { json(marker(it)) }
                ?: if (catalogue.asset(id) != null) json(marker(Marker(0, catalogue.durationOf(id), false))) else notFound(id)
        }
        on("PUT", "markers/*") { call ->
            val id = call[1]
            if (catalogue.asset(id) == null) return@on notFound(id)
            val m = Marker(call.body.get("position")?.asLong ?: 0, call.body.get("duration")?.asLong ?: catalogue.durationOf(id), call.body.bool("finished"))
            call.account.markers.remove(id)
            call.account.markers[id] = m
            json(marker(m))
        }
        on("POST", "markers") { call ->
            val a = call.account
            ids(call.body, "delete").forEach { a.markers.remove(it) }
            ids(call.body, "deleteEpisodes").forEach { series -> a.markers.keys.removeAll { catalogue.episodes[it]?.str("seriesId") == series } }
            call.body.get("create")?.takeIf { it.isJsonObject }?.asJsonObject?.let { c ->
                val id = c.str("id") ?: c.str("assetId")
                val m = c.getAsJsonObject("marker") ?: c
                if (id != null) a.markers[id] = Marker(m.get("position")?.asLong ?: 0, m.get("duration")?.asLong ?: catalogue.durationOf(id), m.bool("finished"))
            }
            // StopMarkerUpdateResponse: the markers as they stand, a list of {id, marker}.
            json(obj("markers" to array(a.markers.map { (id, m) -> obj("id" to id, "marker" to marker(m)) })))
        }

        on("GET", "reminders") { call -> json(obj("reminders" to array(call.account.reminders.mapNotNull { reminder(it) }))) }
        on("POST", "assets/*/remind") { call ->
            val p = catalogue.programme(call[1]) ?: return@on notFound(call[1])
            if (p.start <= now()) return@on error(400, "sg.ui.error.reminder.past", "Programme has already started")
            call.account.reminders += p.id
            json(reminder(p.id)!!)
        }
        on("POST", "reminders") { call ->
            // ReminderUpdateRequest: the ids to drop ("delete", or the request's one list).
            val drop = ids(call.body, "delete").ifEmpty { call.body.entrySet().filter { it.value.isJsonArray }.flatMap { ids(call.body, it.key) } }
            call.account.reminders -= drop.toSet()
            json(obj("reminders" to array(call.account.reminders.mapNotNull { reminder(it) })))
        }

        on("GET", "recordings") { call -> json(recordings(call.account)) }
        on("POST", "assets/*/record") { call ->
            val a = call.account
            val p = catalogue.programme(call[1]) ?: return@on notFound(call[1])
            if (!p.channel.bool("npvr")) return@on error(400, "sg.ui.error.recording.unavailable", "Channel cannot be recorded")
            val seconds = (p.end - p.start) / 1000
            if (p.id !in a.recordings && usedSeconds(a) + seconds > maxRecordingSeconds) {
                return@on error(403, "sg.ui.error.recording.quota", "Recording quota of ${maxRecordingSeconds / 3600} hours reached")
            }
            a.recordings += p.id
            if (call.query["series"] == "true") p.item.str("seriesId")?.let { a.scheduledSeries += it }
            json(obj("id" to p.id, "channelId" to p.channelId, "start" to Catalogue.formatTime(p.start), "end" to Catalogue.formatTime(p.end)))
        }
        on("POST", "recordings") { call ->
            val a = call.account
            if (call.body.bool("deleteAll")) a.recordings.clear()
            a.recordings -= ids(call.body, "delete").toSet()
            ids(call.body, "deleteEpisodes").forEach { series -> a.recordings.removeAll { catalogue.programme(it)?.item?.str("seriesId") == series } }
            json(recordings(a))
        }
        on("DELETE", "recordings/scheduledSeries/*") { call ->
            call.account.scheduledSeries -= call[1]
            json(recordings(call.account))
        }

        on("GET", "settings") { call -> json(call.account.settings) }
        on("PUT", "settings") { call ->
            call.body.entrySet().forEach { (k, v) -> call.account.settings.add(k, v) }
            json(call.account.settings)
        }
        on("GET", "profile") { call ->
            val a = call.account
            json(obj("userName" to a.userName, "userId" to a.userId, "email" to a.email, "paying" to a.paying,
                "members" to a.members.size, "devices" to a.devices.size, "settings" to a.settings))
        }
        on("GET", "environment") { call -> json(obj("environment" to "standin", "node" to "stand-in-1", "country" to country, "time" to Catalogue.formatTime(now()))) }
        on("GET", "ping") { call -> pings.incrementAndGet(); if (pingLogOut) error(403, "sg.ui.error.session.ended", "Session ended") else json(obj("nextAfter" to (call.session!!.expiresAt - now()).div(1000).coerceIn(1, 300))) }
    }

    private fun marker(m: Marker) = obj("position" to m.position, "duration" to m.duration, "finished" to m.finished)

    /** UserStopMarkers: markers by asset id, and per series the episode to resume (next when the last one finished). */
    private fun markers(a: Account) = obj(
        "markers" to JsonObject().apply { a.markers.forEach { (id, m) -> add(id, marker(m)) } },
        "series" to JsonObject().apply {
            a.markers.forEach { (id, m) ->
                catalogue.episodes[id]?.str("seriesId")?.let { series -> add(series, obj("id" to id, "next" to m.finished)) }
            }
        },
    )

    private fun reminder(id: String) = catalogue.programme(id)?.let {
        obj("id" to id, "channelId" to it.channelId, "title" to it.item.str("title"), "start" to Catalogue.formatTime(it.start), "end" to Catalogue.formatTime(it.end))
    }

    private val maxRecordingSeconds = 10 * 3600L

    private fun usedSeconds(a: Account) = a.recordings.sumOf { catalogue.durationOf(it) }

    private fun recordings(a: Account): JsonObject {
        return obj(
            // NpvrRecordingsResponse: each recording's id, channel and times; each scheduled series as {seriesId}.
            "recordings" to array(a.recordings.mapNotNull { catalogue.programme(it) }.map {
                obj("id" to it.id, "channelId" to it.channelId, "start" to Catalogue.formatTime(it.start), "end" to Catalogue.formatTime(it.end))
            }),
            "scheduledSeries" to array(a.scheduledSeries.map { obj("seriesId" to it) }),
            "usedDuration" to usedSeconds(a),
            "maxDuration" to maxRecordingSeconds,
        )
    }

    // ---- playback, entitlements and packages ----

    /** Free unless the asset (or its channel) names offers or a rent price: then only with a paid offer or a live rental. */
    private fun entitled(a: Account, id: String): Boolean {
        val item = catalogue.film(id) ?: catalogue.channel(id) ?: catalogue.programme(id)?.channel ?: return true
        val offers = item.strings("offers")
        val priced = item.get("price")?.isJsonNull == false
        if (offers.isEmpty() && !priced) return true
        return offers.any { it in a.offers } || (a.rentals[id] ?: 0) > now()
    }

    private fun activeStreams(a: Account) = streams.values.count { it.account === a && now() - it.seen < 180_000 }

    private fun mediaUrl(call: Call, id: String, kind: String): Reply {
        val a = call.account
        val asset = catalogue.asset(id) ?: return notFound(id)
        if (kind != "trailer" && !entitled(a, id)) {
            return error(403, "sg.ui.error.not.entitled", "Not entitled to $id", extra = obj("userCode" to "952",
                "solution" to obj("products" to array(catalogue.products.filter { p -> (catalogue.film(id) ?: catalogue.channel(id))?.strings("offers")?.contains(p.str("id")) == true }.map { obj("id" to it.str("id"), "title" to it.str("title")) }))))
        }
        catalogue.programme(id)?.let { p ->
            // A programme plays from its start: restart while it is on, replay (or its recording) once it has ended.
            val t = now()
            if (p.start > t) return error(403, "sg.ui.error.not.aired", "$id has not started yet")
            if (p.end <= t && p.id !in a.recordings && (!p.channel.bool("replay") || t - p.end > 168 * 3600_000L)) return error(403, "sg.ui.error.replay", "No replay of $id")
            if (p.end > t && !p.channel.bool("restart")) return error(403, "sg.ui.error.restart", "No restart of $id")
        }
        // A short plays through the trailer request (the shorts feed's media URL).
        if (kind == "trailer" && catalogue.film(id)?.bool("trailer") != true && catalogue.short(id) == null) return notFound("trailer of $id")
        if (kind == "download" && asset.getAsJsonObject("params")?.bool("download") != true) return error(403, "sg.ui.error.download", "$id cannot be downloaded")
        if (kind == "play") {
            // A new play on a device replaces that device's stream; other devices count against the limit.
            streams.values.removeIf { it.account === a && it.deviceId == call.session!!.deviceId }
            if (activeStreams(a) >= streamLimit) return error(403, "sg.ui.error.concurrent.streams", "At most $streamLimit streams at once")
        }
        val streamToken = UUID.randomUUID().toString()
        val heartbeatToken = UUID.randomUUID().toString()
        streams[streamToken] = Stream(a, call.session!!.deviceId, id, heartbeatToken, now())
        val live = catalogue.channel(id)?.let { catalogue.programmeAt(it, now()) }
        // A download is fetched as DASH with a Widevine licence, the only form the app's downloader takes.
        val download = kind == "download"
        val tiles = thumbnailsEnabled && kind == "play"
        val partner = partnerFilms[id]
        return json(obj(
            "url" to if (partner != null) "https://$partner.example/play/$id" else "${baseUrl}media/$streamToken/$id." + (if (download) "mpd" else if (tiles) "tiles.mpd" else "wav"),
            "mediaType" to if (partner != null) "DEEPLINK" else if (download || tiles) "DASH" else "WAV",
            "drm" to if (download) obj("licenseUrl" to "${baseUrl}licence/$id") else null,
            "marker" to a.markers[id]?.takeIf { kind == "play" }?.let { marker(it) },
            "start" to live?.let { Catalogue.formatTime(it.start) },
            // A channel, or a programme on air, whose channel allows restart can be played back 3 hours (in seconds).
            "restartBuffer" to (catalogue.channel(id) ?: catalogue.programme(id)?.takeIf { it.end > now() }?.channel)?.takeIf { it.bool("restart") }?.let { 3 * 3600 },
            "statsSessionId" to streamToken,
            "statsBlob" to if (download) "$id:$streamToken" else null,
            "statsAssetType" to asset.str("type"),
            "statsAssetTitle" to asset.str("title"),
            "statsChannelName" to (catalogue.channel(id) ?: catalogue.programme(id)?.channel)?.str("title"),
            "statsOwnerName" to "Stand-in TV",
            // The channel's id, which picks the channel's overlay from the fingerprint's is-alive file.
            "externalId" to (catalogue.channel(id) ?: catalogue.programme(id)?.channel)?.str("id"),
            "heartbeat" to obj("url" to "${baseUrl}heartbeat", "token" to heartbeatToken, "nextAfter" to 60),
            "ssai" to ssaiEnabled,
            // A film's end credits (its creditsFrom, in seconds of the stream) as a cue to the stream's end, in milliseconds.
            "eventTimeline" to catalogue.film(id)?.get("creditsFrom")?.asLong?.let { from ->
                obj("cues" to array(listOf(obj("position" to from * 1000, "duration" to (Media.STREAM_SECONDS - from) * 1000, "type" to "credits"))))
            },
            "subtitles" to catalogue.film(id)?.strings("subtitles")?.takeIf { !download && it.isNotEmpty() }?.let { langs ->
                array(langs.map { obj("url" to "${baseUrl}media/$streamToken/$id.$it.srt", "type" to "SRT", "language" to it) })
            },
            // CDN callbacks go to a player that says it makes them (a SmartLib session).
            "cdnCallbacks" to if (call.body.getAsJsonObject("player")?.getAsJsonObject("capabilities")?.bool("cdnCallbacks") == true)
                obj("teardown" to "${baseUrl}media/$streamToken/teardown") else null,
        ))
    }

    private fun definePlayback() {
        on("POST", "assets/*/play") { call -> mediaUrl(call, call[1], "play") }
        on("POST", "assets/*/trailer") { call -> mediaUrl(call, call[1], "trailer") }
        on("POST", "assets/*/download") { call -> mediaUrl(call, call[1], "download") }
        on("GET", "media/*/*", open = true) { call ->
            val stream = streams[call[1]] ?: return@on error(403, "sg.ui.error.stream", "Unknown or ended stream")
            if (call[2] == "teardown") {
                teardowns += streams.remove(call[1])!!.assetId
                return@on Reply(200, "{\"teardown\":true}".toByteArray())
            }
            stream.seen = now()
            when {
                call[2].endsWith(".tiles.mpd") -> Reply(200, Media.tilesMpd(), "application/dash+xml")
                call[2].startsWith("tiles-") -> Reply(200, Media.png(call[2], 64, 36), "image/png")
                call[2].endsWith(".mpd") -> Reply(200, Media.mpd(stream.assetId), "application/dash+xml")
                call[2].endsWith(".srt") -> Reply(200, Media.srt(call[2].removeSuffix(".srt").substringAfterLast('.')), "application/x-subrip")
                call[2].endsWith(".m4s") || call[2].startsWith("init-") -> Reply(200, Media.segment(call[2]), "video/mp4")
                else -> Reply(200, Media.wav(stream.assetId), "audio/wav")
            }
        }
        // The Widevine licence server: the licence for the key request's asset.
        on("POST", "licence/*", open = true) { call -> Reply(200, "licence-for-${call[1]}".toByteArray(), "application/octet-stream") }
        on("GET", "heartbeat", open = true) { call ->
            val stream = streams.values.firstOrNull { it.heartbeatToken == call.query["heartbeattoken"] }
                ?: return@on error(403, "sg.ui.error.heartbeat", "Unknown heartbeat token")
            if (call.query["action"] == "end") {
                streams.values.remove(stream)
                return@on json(obj("heartbeatToken" to stream.heartbeatToken, "nextAfter" to 0))
            }
            stream.seen = now()
            stream.heartbeatToken = UUID.randomUUID().toString()
            json(obj("heartbeatToken" to stream.heartbeatToken, "nextAfter" to 60))
        }
        on("POST", "refreshdrm") { call ->
            val url = call.body.str("licenseUrl") ?: return@on error(400, "sg.ui.error.drm", "licenseUrl is required")
            json(obj("licenseUrl" to url.substringBefore("?") + "?session=" + call.session!!.token, "refreshAfter" to 3600))
        }

        on("GET", "entitlements") { call ->
            val a = call.account
            val t = now()
            json(obj(
                "products" to array(a.offers.map { obj("id" to it) }),
                "offers" to array(a.offers.map { obj("id" to it) }),
                "assets" to array(a.rentals.filter { it.value > t }.map { (id, end) ->
                    obj("id" to id, "start" to Catalogue.formatTime(end - 48 * 3600_000L), "end" to Catalogue.formatTime(end))
                }),
                "paying" to a.paying, "demo" to a.demo, "voucher" to false, "trial" to false, "freeVision" to false,
            ))
        }
        on("GET", "products") { call ->
            json(obj("products" to array(catalogue.products.map { p ->
                p.deepCopy().apply { addProperty("active", p.str("id") in call.account.offers) }
            })))
        }
        // The operator's packages for sale (the provision's packages function), with the viewer's current ones.
        on("GET", "auth/packages", open = true) { call ->
            val offers = accounts.live(call.bearer)?.account?.offers.orEmpty()
            fun text(value: String?) = array(listOf(obj("Lang" to "en_GB", "Text" to value)))
            json(obj("result" to "success", "customData" to obj("Status" to 0, "StatusCode" to 0, "GroupList" to array(catalogue.products.mapIndexed { i, p ->
                val price = "%s %.2f / %s".format(p.str("currency"), p.get("price").asInt / 100.0, p.str("period"))
                obj("PackageId" to p.str("id"), "Order" to i, "Current" to (p.str("id") in offers), "PackageName" to text(p.str("title")),
                    "ServiceDescription" to text(p.str("desc")), "Price" to text(price), "ActionLabel" to text("sg.ui.action.getnow"),
                    "ServicePlan" to array(listOf(obj("Id" to p.str("id"), "Price" to price, "Header" to text(p.str("title")),
                        "ActionLabel" to text("Buy"), "AutoRenew" to true, "Current" to (p.str("id") in offers)))))
            }))))
        }
        on("POST", "assets/*/rent/*") { call ->
            val a = call.account
            val film = catalogue.film(call[1]) ?: return@on notFound(call[1])
            if (film.get("price")?.isJsonNull != false || call[2] != "rent") return@on error(400, "sg.ui.error.rent.deal", "No deal ${call[2]} for ${call[1]}")
            call.body.str("pin")?.let { if (it != a.pins["purchase"]) return@on error(403, "sg.ui.error.pin", "Wrong purchase PIN") }
            val already = (a.rentals[call[1]] ?: 0) > now()
            if (!already) a.rentals[call[1]] = now() + 48 * 3600_000L
            val end = a.rentals[call[1]]!!
            json(obj("alreadyRented" to already, "label" to if (already) "sg.ui.rent.already" else "sg.ui.rent.success",
                "labelParams" to listOf(film.str("title")),
                "entitlement" to obj("id" to call[1], "start" to Catalogue.formatTime(end - 48 * 3600_000L), "end" to Catalogue.formatTime(end))))
        }
        on("POST", "pin/*/verify") { call ->
            val pin = call.body.str("pin") ?: return@on error(400, "sg.ui.error.pin", "pin is required")
            if (call.account.pins[call[1].lowercase()] ?: call.account.pins["parental"] == pin) json(obj("verified" to true))
            else error(403, "sg.ui.error.pin", "Wrong PIN")
        }
        on("POST", "pin/*/change") { call ->
            val type = call[1].lowercase()
            val current = call.account.pins[type] ?: call.account.pins["parental"]
            val old = call.body.str("oldPin") ?: call.body.str("pin")
            val new = call.body.str("newPin") ?: return@on error(400, "sg.ui.error.pin", "newPin is required")
            if (old != current) return@on error(403, "sg.ui.error.pin", "Wrong PIN")
            if (!new.matches(Regex("\\d{4}"))) return@on error(400, "sg.ui.error.pin.format", "PIN must be 4 digits")
            call.account.pins[type] = new
            json(obj("changed" to true))
        }
        on("GET", "geolocation/v2", open = true) {
            Reply(200, when (country) { "RO" -> "RO"; in setOf("BG", "HR", "RS", "SI", "BA", "ME", "MK", "AL", "GR") -> "SEE"; else -> "non-SEE" }.toByteArray(), "text/plain")
        }
        on("GET", "oauth2/msisdnauth", open = true) { call ->
            // Mobile-network identity is unknown on localhost: a token only for a live session.
            json(obj("msisdnToken" to accounts.live(call.bearer)?.let { "msisdn-" + it.account.userId }))
        }
    }

    // ---- members, devices and the rest of the account ----

    private fun member(m: MemberEntry) = obj("id" to m.id, "name" to m.name, "label" to m.name, "kids" to m.kids,
        "icon" to "${baseUrl}member_icons/${m.icon}.png")

    private fun iconIndex(body: JsonObject): Int? = body.get("icon")?.takeIf { it.isJsonPrimitive }?.asString?.let { icon ->
        icon.toIntOrNull() ?: Regex("member_icons/(\\d+)").find(icon)?.groupValues?.get(1)?.toInt()
    }

    private fun defineAccountAdmin() {
        val iconCount = catalogue.data.get("memberIcons")?.asInt ?: 6
        val maxMembers = 5
        on("GET", "members") { call -> json(obj("members" to array(call.account.members.map { member(it) }), "maxMembers" to maxMembers)) }
        on("POST", "members") { call ->
            val name = call.body.str("name")?.takeIf { it.isNotBlank() } ?: return@on error(400, "sg.ui.error.member.name", "name is required")
            if (call.account.members.size >= maxMembers) return@on error(403, "sg.ui.error.member.limit", "At most $maxMembers members")
            val m = MemberEntry(((call.account.members.maxOfOrNull { it.id.toInt() } ?: -1) + 1).toString(), name, call.body.bool("kids"), (iconIndex(call.body) ?: 0) % iconCount)
            call.account.members += m
            json(member(m))
        }
        on("PUT", "members/*") { call ->
            val m = call.account.members.firstOrNull { it.id == call[1] } ?: return@on notFound(call[1])
            call.body.str("name")?.takeIf { it.isNotBlank() }?.let { m.name = it }
            call.body.get("kids")?.let { m.kids = it.asBoolean }
            iconIndex(call.body)?.let { m.icon = it % iconCount }
            json(member(m))
        }
        on("DELETE", "members/*") { call ->
            val members = call.account.members
            val m = members.firstOrNull { it.id == call[1] } ?: return@on notFound(call[1])
            if (members.indexOf(m) == 0) return@on error(403, "sg.ui.error.member.main", "The main member cannot be deleted")
            members.remove(m)
            json(obj("members" to array(members.map { member(it) })))
        }
        on("GET", "member_icons") {
            json(obj("icons" to array((0 until iconCount).map { obj("id" to it.toString(), "url" to "${baseUrl}member_icons/$it.png") })))
        }

        on("GET", "devices") { call -> json(devices(call)) }
        on("POST", "devices") { call ->
            // DeviceUpdateRequest: the ids of the devices to sign out.
            val a = call.account
            call.body.entrySet().filter { it.value.isJsonArray }.flatMap { ids(call.body, it.key) }.forEach { id ->
                a.devices.remove(id)
                accounts.endDevice(a, id)
            }
            json(devices(call))
        }
        on("POST", "devices/reversePairingConfirm") { call ->
            // Confirms the code a TV shows for this account (ReversePairingConfirmParams: data, the TV's QR text,
            // {"pin": code} or the code alone, and a device to remove first): the TV becomes one of its devices.
            val a = call.account
            val data = call.body.str("data") ?: return@on error(400, "sg.ui.error.pairing", "A pairing code is required")
            val code = runCatching { JsonParser.parseString(data).asJsonObject.str("pin") }.getOrNull() ?: data
            if (code !in pairingCodes) return@on error(404, "sg.ui.error.pairing", "No TV waits with this code")
            call.body.str("removeDeviceId")?.let { a.devices.remove(it); accounts.endDevice(a, it) }
            // The app reads the devices it may remove from the error's solution (GenericErrorSolution).
            if (a.devices.size >= accounts.deviceLimit) return@on error(403, "sg.ui.error.device.limit", "Device limit reached",
                extra = obj("solution" to obj("devices" to devices(call))))
            pairingCodes.remove(code)
            val id = "paired-$code"
            a.devices[id] = Device(id, "TV $code", "TV", now())
            json(obj("deviceId" to id))
        }
        on("PUT", "pushregistration") { call ->
            call.account.pushRegistration = call.body.deepCopy().apply { addProperty("apnsAppId", call.query["apnsAppId"]) }
            json(call.account.pushRegistration)
        }
        on("POST", "mirror") { call ->
            val token = UUID.randomUUID().toString()
            mirrorTokens[token] = call.account
            json(obj("token" to token))
        }
        on("POST", "stats") { call -> json(obj("received" to ++call.account.statsEvents)) }
        on("POST", "downloadplaybackstats") { call ->
            downloadReports += call.body
            json(obj("received" to ++call.account.statsEvents))
        }
    }

    /** The analytics service's HTTP API: a batch of events under an api key, answered as ingested. */
    private fun defineAnalytics() {
        on("POST", "analytics/2/httpapi", open = true) { call ->
            val events = call.body.getAsJsonArray("events")?.map { it.asJsonObject } ?: emptyList()
            analyticsEvents += events
            json(obj("code" to "200", "server_upload_time" to now().toString(), "payload_size_bytes" to call.raw.length.toString(), "events_ingested" to events.size.toString()))
        }
    }

    // ---- the fingerprint watermark's is-alive file ----

    /** The AES key (its 16 bytes the IV too) the is-alive file is encrypted with, and the key's date. */
    private val fingerprintKey = ByteArray(16).also { java.security.SecureRandom().nextBytes(it) }
    private val fingerprintKeyDate = now()

    private fun fingerprintParams(params: JsonObject) = params.apply {
        addProperty("FPData.FPTimeInterval", 1)
        addProperty("FPData.FPKey", java.util.Base64.getEncoder().encodeToString(fingerprintKey))
        addProperty("FPData.FPIsAliveUrl", "${baseUrl}fingerprint/isalive")
        addProperty("FPData.FPKeyGenDate", fingerprintKeyDate)
    }

    private fun encrypt(text: String): String = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(fingerprintKey, "AES"), javax.crypto.spec.IvParameterSpec(fingerprintKey))
        java.util.Base64.getEncoder().encodeToString(doFinal(text.toByteArray()))
    }

    private fun defineFingerprint() {
        // The blocked subscribers (none) and, while alive, each channel's overlay: its position, colours and seconds shown.
        on("GET", "fingerprint/isalive", open = true) {
            val overlays = if (fingerprintAlive) catalogue.channels.map {
                obj("channelId" to it.str("id"), "position" to "9", "colorText" to "#FFEDEDED", "background" to "#FF999900", "duration" to "5")
            } else emptyList()
            json(obj("keyDate" to fingerprintKeyDate, "subList" to encrypt("[]"), "isAlive" to encrypt(array(overlays).toString())))
        }
    }

    private fun devices(call: Call) = obj(
        "devices" to array(call.account.devices.values.map { device(it, removable = it.id != call.session!!.deviceId) }),
        "currentDeviceId" to call.session!!.deviceId,
        "maxDevices" to accounts.deviceLimit,
    )

    /** A device as the app reads it (DeviceEntry): the one in use can't be removed from the list. */
    private fun device(d: Device, removable: Boolean) =
        obj("id" to d.id, "name" to d.name, "type" to d.type, "lastActivity" to Catalogue.formatTime(d.lastUsed), "removable" to removable)

    companion object {
        /** The regions of the region selector: region code, country and name. */
        val REGIONS = listOf(Triple("nl", "NL", "Netherlands"), Triple("be", "BE", "Belgium"))

        /** Runs the stand-in alone and prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = TvApiStandIn()
            println(server.start())
            Thread.currentThread().join()
        }
    }
}
