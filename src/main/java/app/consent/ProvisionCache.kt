/*
 * Fetches the device provision from the login API and keeps the last successful result in memory.
 * Each fetch builds LoginParameters from device info, feature config and the FCM token, and runs
 * the call through ApiResultMapper.safeCall. On success it caches the result, saves it to the
 * settings repository and migrates the login. The lookup and JSON accessors use the cache before
 * calling the network.
 */
package app.consent

import app.config2.FeatureConfig
import app.extensions.asJSONObject
import tvapi.LoginApi
import app.login3.LoginMigrator
import app.login4.DeviceInfoProvider
import app.navbar.ApiResultMapper
import app.navbar.PlatformResolver
import app.navbar.ProvisionSettingsRepository
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.ProvisionMapper

import com.google.gson.Gson

import org.json.JSONObject

class ProvisionCache(private val api: LoginApi,
                     private val platformProvider: PlatformResolver,
                     private val deviceInfoProvider: DeviceInfoProvider,
                     private val flavorConstants: FeatureConfig,
                     private val systemPropertiesMerger: ProvisionSettingsRepository,
                     private val migrateLoginUseCase: LoginMigrator,
                     private val gson: Gson,
                     private val featureLevel: Int
) {
    /**
     * Holds the last successful provision. It is null until a fetch succeeds, and a later failed
     * fetch leaves the old value in place.
     */
    var cache: Provision? = null
        private set


    private fun createLoginParameters(): LoginParameters {
        val info = deviceInfoProvider.buildDeviceInfo()
        val deviceModel = info.deviceModel
        val appVersion = info.appVersion
        val osVersion = info.osVersion
        val deviceSerial = info.deviceSerial
        val deviceType = info.deviceType
        val deviceOEM = info.deviceOem
        val appsFlyerId = flavorConstants.appsFlyerKey
        val devicePrettyName = info.devicePrettyName
        val isRooted = deviceInfoProvider.getRememberMe()

        return LoginParameters(
            deviceType = deviceType,
            deviceModel = deviceModel,
            deviceSerial = deviceSerial,
            deviceOem = deviceOEM,
            osVersion = osVersion,
            appVersion = appVersion,
            devicePrettyName = devicePrettyName,
            brand = appsFlyerId,
            featureLevel = featureLevel,
            fcmToken = platformProvider.fcmToken,
            isRooted = isRooted)
    }

    /**
     * Get cached value as a JSON object
     */
    val cacheAsJson: JSONObject?
        get() = cache?.let { gson.toJson(it) }?.asJSONObject()

    suspend fun fetchProvision(): Provision? {
        val response = ApiResultMapper.safeCall {
            ProvisionMapper.map(api.provision(createLoginParameters()), flavorConstants.tvapiSsoFlow)
        }.getData()
        // A null result skips caching, saving and migration, and is returned to the caller as it
        // is.
        response?.let {
            cache = it
            systemPropertiesMerger.saveProvision(response)
            migrateLoginUseCase.migrateLogin(response)
        }
        return response
    }

    suspend fun getOrFetchProvision(): Provision? {
        // Returns the cache without a call when it is set, so a network call is made only while no
        // fetch has yet succeeded.
        return cache ?: fetchProvision()
    }

    suspend fun fetchProvisionJson(): JSONObject {
        // Goes through getOrFetchProvision, so a cached provision is reused instead of fetched
        // again.
        return gson.toJson(getOrFetchProvision()).asJSONObject()
    }


}
