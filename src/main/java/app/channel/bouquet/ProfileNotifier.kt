package app.channel.bouquet

import app.config.AppPreferences
import app.consent.ConsentManager
import app.amplitude.SessionInitializer
import app.devices.repository.TvApiService
import app.navbar.ApiResultMapper
import app.navbar.ProvisionSettingsRepository
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONObject

class ProfileNotifier(
    private val transaction: TvApiService,
    private val systemPropertiesMerger: ProvisionSettingsRepository,
    private val provisionRepository: ConsentManager,
    private val scope: CoroutineScope,
    private val sharedPrefs: AppPreferences,
    private val versionCode: Int,
    private val amplitudeSessionHandler: SessionInitializer,
    private val entitlementsController: EntitlementsRepository,
    resumeProcessEvent: Flow<Unit>,
    private val dispatcher: CoroutineDispatcher,
) {

    companion object {
        private const val TAG = "MsqProfileNotify"
    }

    private val profileResult = MutableStateFlow<Result<DeviceProfile>?>(null)

    /**
     * With no replay, an emission made while nobody collects getShowForcedUpdate() is lost.
     */
    private val showForcedUpdateEvent = MutableSharedFlow<Unit>()

    private var profile: Expirable<DeviceProfile> = Expirable()

    /**
     * [showForcedUpdate] manages whenever the user needs to be forced
     * to update the application based on legacy system parameters.
     */

    private val showForcedUpdate: Flow<Unit> = showForcedUpdateEvent

    init {
        // Refreshes the profile on every resume after the first one, if the cached profile has expired.
        resumeProcessEvent
            .drop(1)
            .onEach {
                if (profile.hasExpired) {
                    refreshProfile()
                }
            }
            .flowOn(dispatcher)
            .launchIn(scope)
    }

    /**
     * Each new collector triggers a fetch if the cache has expired. Nothing is emitted until the
     * first result arrives.
     */
    private val deviceProfile: Flow<Result<DeviceProfile>> = profileResult.filterNotNull().onStart {
        if (profile.hasExpired) {
            refreshProfile()
        }
    }

    var firstFetchedProfile: Boolean = true

    private fun checkLegacyParams(legacyParams: LegacySystemParams?) {
        legacyParams?.let { params ->
            scope.launch {
                val minBuild = params.minVersion
                // A missing or non-numeric minVersion becomes 0, so it never forces an update.
                val minBuildNumber = minBuild?.toIntOrNull() ?: 0
                // For example, minVersion "120" with versionCode 115 forces an update, while 115
                // or lower does not.
                val shouldForceUpdate = minBuildNumber > versionCode
                if (!shouldForceUpdate) return@launch
                showForcedUpdateEvent.emit(Unit)
            }
        }
    }

    private fun trackSession() {
        scope.launch(dispatcher) {
            entitlementsController.dataProvider.setLoggedIn(
                isLoggedIn = sharedPrefs.isLoggedIn()
            )
            // Logged-out users skip the entitlements fetch and only signal that the session is
            // ready.
            if (!sharedPrefs.isLoggedIn()) {
                amplitudeSessionHandler.onSessionReady()
            } else {
                entitlementsController.getEntitlements()
                amplitudeSessionHandler.initializeSession(firstFetchedProfile)
            }

            // Only the first session setup after construction passes true to initializeSession.
            // Later ones pass false.
            firstFetchedProfile = false
        }
    }

    private suspend fun mergeProvision(profileJson: JSONObject) =
        with(provisionRepository) {
            val params = systemPropertiesMerger.mergeProvision(
                systemProperties = getSessionJson(),
                remoteConfig = profileJson,
                envConfig = fetchSettings()
            )
            setProvisionModel(params)
            return@with params
        }


    private suspend fun getDeviceProfile(): Result<DeviceProfile> = ApiResultMapper.safeCall {
        val json = transaction.getJsonResponse()
        val provisionModel = mergeProvision(json)
        checkLegacyParams(provisionModel.system?.legacyParams)
        trackSession()
        provisionModel.deviceProfile
    }

    fun getProfileResult(): MutableStateFlow<Result<DeviceProfile>?> {
        return profileResult
    }

    /**
     * Makes the next resume or new collection of the profile flow refetch.
     */
    fun expireProfile() {
        profile.expireNow()
    }

    fun getShowForcedUpdate(): Flow<Unit> = showForcedUpdate

    fun getDeviceProfileFlow(): Flow<Result<DeviceProfile>> = deviceProfile

    /**
     * A failed result is still published, but the cached profile and its expiry stay unchanged.
     * The next resume or new collector therefore fetches again once it has expired.
     */
    suspend fun refreshProfile() {
        val result = getDeviceProfile()
        profileResult.value = result
        result.data?.let { newProfile ->
            profile = newProfile.expireIn(sharedPrefs.cacheTimeout())
        }
    }
}
