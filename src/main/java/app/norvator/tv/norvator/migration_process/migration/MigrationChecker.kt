package app.norvator.tv.norvator.migration_process.migration

import android.app.Application
import app.api.DeviceInfo2
import app.config.AppPreferences
import extensions.isAppInstalled
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingPhase
import app.norvator.tv.norvator.model.common.SpecificOwners
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.RegionParameters
import java.util.concurrent.TimeUnit

/**
 * Checks whether a migration event should be emitted (based on [RegionParameters])
 * and dispatches it to [MigrationStateFlow] when appropriate.
 */
class MigrationChecker(
    private val sharedPrefs: AppPreferences,
    private val migrationEvent: MigrationStateFlow,
    private val application: Application,
    private val requestsHelper: DeviceInfo2,
) {

    /**
     * Returns `true` when the migration delay (or the default timeout) has passed since the last migration check.
     */
    private fun isMigrationTimeoutExpired(regionParams: RegionParameters): Boolean {
        // Without a region value the default applies: 20 hours, 72,000,000 ms. A stored check of 0
        // counts as expired at once.
        val delay = regionParams.migrationDelay ?: MIGRATION_EXPIRATION_TIMEOUT
        return now >= sharedPrefs.rebrandingInviteTimestamp + delay
    }

    /**
     * The forced list is searched first, so a device type listed in both lists gets FORCED. Null
     * lists or no match give null.
     */
    private fun findForcedOrInvitePhase(regionParams: RegionParameters): RebrandingPhase? {
        regionParams.forcedList?.forEach { deviceType ->
            if (deviceType == requestsHelper.deviceType) return RebrandingPhase.FORCED
        }

        regionParams.inviteList?.forEach { deviceType ->
            if (deviceType == requestsHelper.deviceType) return RebrandingPhase.INVITE
        }
        return null
    }

    /**
     * Evaluates whether a migration event should be emitted based on [RegionParameters] and emits
     * it to [MigrationStateFlow] if conditions are met.
     *
     * @return `true` if a migration event was emitted, `false` otherwise.
     */
    suspend fun checkAndEmitMigration(regionParams: RegionParameters): Boolean {
        if (!regionParams.isMigrationToOneAppEnabled) return false
        val isOneAppInstalled = isAppInstalled(
            application.applicationContext,
            SpecificOwners.CANAL_PLUS_ONEAPP.packageName
        )
        // A device type on neither list emits nothing, even when OneApp is installed.
        val rebrandingPhase = findForcedOrInvitePhase(regionParams) ?: return false
        // Only an INVITE without OneApp is throttled. FORCED and installed cases emit on every
        // check.
        if (rebrandingPhase == RebrandingPhase.INVITE && !isOneAppInstalled) {
            if (isMigrationTimeoutExpired(regionParams) == false) return false
            // The time is stored before emitting, so the next invite waits a full delay.
            sharedPrefs.rebrandingInviteTimestamp = now
        }
        // An installed OneApp overrides both FORCED and INVITE.
        migrationEvent.emit(
            if (isOneAppInstalled)
                RebrandingPhase.ALREADY_INSTALLED
            else rebrandingPhase
        )
        return true
    }

    companion object {
        private val MIGRATION_EXPIRATION_TIMEOUT = TimeUnit.HOURS.toMillis(20)
    }
}
