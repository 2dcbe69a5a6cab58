/*
 * Sends the user on to OneApp: openMigrationTarget starts the installed app or opens its store
 * page, based on a flag passed in by the caller. Both paths start an activity through the given
 * Context, catch any exception and only print it, so a failed launch leaves the screen unchanged.
 */
package app.norvator.tv.norvator.migration_process.migration

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.norvator.tv.norvator.model.common.SpecificOwners

class MigrationViewModel(
    val sharedPrefs: AppPreferences,
    val translator: Translator,
    private val flavorConstants: FeatureConfig,
) : ViewModel() {

    private fun launchOneAppOrInstall(context: Context) {
        try {
            val intent: Intent = context.packageManager.getLaunchIntentForPackage(
                SpecificOwners.CANAL_PLUS_ONEAPP.packageName
            ) ?: Intent().apply { addCategory(Intent.CATEGORY_BROWSABLE) }
            // ACTION_VIEW replaces the action of whichever intent was obtained, including the
            // package's own launch intent.
            intent.action = Intent.ACTION_VIEW
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openStorePage(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(SpecificOwners.CANAL_PLUS_ONEAPP.storeUrl)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openMigrationTarget(context: Context, isAppInstalled: Boolean) {
        if (isAppInstalled) launchOneAppOrInstall(context) else openStorePage(context)
    }
}
