/*
 * Gives the migration screen its preferences, translator and feature config. It answers
 * eligibility questions from stored preferences and forwards deeplink launches to
 * DeeplinkLauncher.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import android.content.Context
import androidx.lifecycle.ViewModel
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import migration.DeeplinkLauncher

class MigrationViewModel(
    val sharedPrefs: AppPreferences,
    val translator: Translator,
    val flavorConstants: FeatureConfig,
    private val migrationDeeplinkUseCase: DeeplinkLauncher
) : ViewModel() {

    fun hasCompletedMigration(): Boolean {
        return sharedPrefs.isMigrationCompleted()
    }

    fun hasLegacyToken(): Boolean {
        // A null, empty or whitespace-only token counts as absent.
        return !sharedPrefs.getSsoToken().isNullOrBlank()
    }

    suspend fun launchMigrationDeeplink(context: Context) {
        migrationDeeplinkUseCase.launchApp(context)
    }
}
