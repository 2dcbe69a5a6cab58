package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/**
 * Each key is matched as one flat name with the dots inside it, such as "qos.pingInterval", not as
 * a path into nested JSON objects. Every parameter has a default, so Kotlin also generates a
 * no-argument constructor, and Gson can build the object through it; a key missing from the
 * response then keeps the value written here. That default is true for members, and for Norvator
 * features, false for the non-null flags, and -1 for the ping interval. Other missing keys stay
 * null, so callers must handle null. Only qosConsent and firebaseConsent are var, so they are the
 * only values that can be replaced after parsing.
 */
data class SystemPropertiesParams(
    @SerializedName("members.enabled") val areMembersEnabled: Boolean? = true,
    @SerializedName("consent.enabled") val isConsentEnabled: Boolean? = null,
    @SerializedName("qos.pingInterval") val qosPingInterval: Int = -1,
    @SerializedName("qos.consent") var qosConsent: String? = null,
    @SerializedName("firebase.enabled") val firebaseEnabled: Boolean? = null,
    @SerializedName("firebase.consent") var firebaseConsent: String? = null,
    @SerializedName("ga.account") val gaAccount: String? = null,
    @SerializedName("ga.consent") val gaConsent: String? = null,
    @SerializedName("ga.enabled") val gaEnabled: Boolean? = null,
    @SerializedName("csat.baseUrl") val csatBaseUrl: String? = null,
    @SerializedName("endlessPlay.cuePoint.VOD") val vodCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.Catchup") val catchupCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.PVR") val pvrCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.EPG") val epgCuePoint: Long? = null,
    @SerializedName("tvapi.simplecache.ttl") val cacheValiditySeconds: Int? = null,
    @SerializedName("smartlib.enabled") val smartlibEnabled: Boolean? = null,
    @SerializedName("smartlib.service") val smartlibService: String? = null,
    @SerializedName("smartlib.logLevel") val smartlibLogLevel: Int? = null,
    @SerializedName("smartlib.domainNames") val smartlibDomainNames: String? = null,
    @SerializedName("ping.enabled") val pingEnabled: Boolean? = null,
    @SerializedName("progress.image") val progressImage: String? = null,
    @SerializedName("welcome.image") val welcomeImage: String? = null,
    @SerializedName("download2go.bitrates") val d2gBitrates: List<Int>? = null,
    @SerializedName("Integrity.Check") val deviceIntegrityCheck: Boolean? = null,
    @SerializedName("strictffwd.enabled") val strictFFWDEnabled: Boolean? = null,
    @SerializedName("marker.updateInterval") val markerUpdateInterval: Int? = null,
    @SerializedName("emailpoll.enabled") val isEmailpollEnabled: Boolean? = null,
    @SerializedName("emailpoll.url") val emailpollUrl: String? = null,
    @SerializedName("banners.enabled") val castoolaBannersEnable: Boolean? = null,
    @SerializedName("banners.baseUrl") val castoolaBannersUrl: String? = null,
    @SerializedName("banners.consent") val castoolaBannersConsent: String? = null,
    @SerializedName("rebrand.enabled") val isRebrandEnabled: Boolean = false,
    @SerializedName("rebrand.phase") val rebrandPhase: String? = null,
    @SerializedName("rebrand.image") val rebrandImage: String? = null,
    @SerializedName("rebrand.delay") val rebrandDelay: Long? = null,
    @SerializedName("rebrand.products") val rebrandProducts: List<String>? = null,
    @SerializedName("trailerAutoplay.enabled") val isTrailerAutoplayEnabled: Boolean = false,
    @SerializedName("trailerAutoplay.delay") val trailerAutoplayDelay: Int? = null,
    @SerializedName("a1fakeheaders.enabled") val isA1FakeHeaderEnabled: Boolean = false,
    @SerializedName("amplitude.shouldSendEventData") val shouldSendEventData: Boolean? = null,
    @SerializedName("prospectMode.enabled") val isProspectModeEnabled: Boolean = false,
    @SerializedName("prospectHideMenu.enabled") val isProspectHideMenuModeEnabled: Boolean = false,
    @SerializedName("migration.image") val migrationImage: String? = null,
    @SerializedName("norvator.features.enabled") val isNorvatorFeaturesEnabled: Boolean = true,
    @SerializedName("liveTvAutoplay.enabled") val isLiveTvAutoplayEnabled: Boolean = false,
    @SerializedName("liveTvAutoplay.delay") val liveTvAutoplayDelay: Int? = null,
)
