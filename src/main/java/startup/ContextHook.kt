package startup

import android.content.Context

/**
 * Installed by ExApplication.attachBaseContext, before onCreate: makes the code and resources of
 * installed split APKs reachable through the context. This app ships as one APK without feature
 * splits, so there is nothing to add and install reports success.
 */
object ContextHook {
    fun install(context: Context): Boolean = true
}
