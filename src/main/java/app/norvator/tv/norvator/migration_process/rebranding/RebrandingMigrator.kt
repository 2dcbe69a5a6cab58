/*
 * Decides from system properties whether the rebranding migration should start, and if so emits
 * the phase into rebrandingEvent. The checks run in order: feature flag, product entitlements,
 * phase parsing, then an invite cool-down tracked through a timestamp in AppPreferences.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import android.app.Application
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import app.cache.SettingsProvider
import app.config.AppPreferences
import app.channel.bouquet.EntitlementsRepository
import extensions.isAppInstalled
import java.util.concurrent.TimeUnit

class RebrandingMigrator(
    private val sharedPrefs: AppPreferences,
    private val rebrandingEvent: DelegatingStateFlow,
    private val application: Application
) {

    private val isMigrationExpired: Boolean
        get() {
            // The delay from preferences wins over the 20-hour default (72,000,000 ms); with a
            // timestamp of -1 and that default, the invite counts as expired once now reaches
            // 71,999,999.
            val timeLimit = sharedPrefs.getRebrandDelay() ?: MIGRATION_EXPIRATION_TIMEOUT
            return sharedPrefs.migrationInviteTimestamp + timeLimit <= now
        }

    suspend fun shouldMigrate(systemParams: SystemPropertiesParams): Boolean {

        if (!systemParams.isRebrandEnabled) {
            return false
        }

        if (!checkRebrandProducts(systemParams.rebrandProducts)){
            return false
        }

        val isInstalled = application.applicationContext.isAppInstalled()

        // A missing phase, or one that fromType maps to null, stops the migration.
        val phase =
            systemParams.rebrandPhase?.run { RebrandingPhase.fromType(this) } ?: return false

        // An INVITE for a user without the app is throttled: once the window has lapsed the
        // timestamp restarts and migration proceeds, otherwise nothing is emitted. Installed users
        // and other phases skip this check.
        if (phase == RebrandingPhase.INVITE && !isInstalled) {
            if (isMigrationExpired) {
                sharedPrefs.migrationInviteTimestamp = now
            } else {
                return false
            }
        }

        rebrandingEvent.emit(phase)

        return true
    }

    private suspend fun checkRebrandProducts(rebrandProducts: List<String>?): Boolean {
        // feature is available to all products if the list is empty
        if (rebrandProducts.isNullOrEmpty()) return true

        // A missing repository, entitlements or product list counts as no match, so migration is
        // refused.
        return getEntitlementRepository()?.getEntitlements()?.products?.any {
            rebrandProducts.contains(it.id)
        } ?: false
    }

    private fun getEntitlementRepository(): EntitlementsRepository? {
        return (application as? SettingsProvider)?.getSettings()
    }

    companion object {

        private val MIGRATION_EXPIRATION_TIMEOUT = TimeUnit.HOURS.toMillis(20L)

    }

}
