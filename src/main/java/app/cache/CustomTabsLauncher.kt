/*
 * Opens web pages in a Custom Tab by picking a browser package, binding its Custom Tabs service
 * and launching the URL once the service connects. findCustomTabsPackage probes a sample VIEW
 * intent for browsers that also expose the Custom Tabs service, and falls back to a fixed package
 * name. openWebPage may append the stored reseller id before calling launchCustomTab.
 * launchCustomTab creates a one-shot connection that builds the intent, launches it and unbinds
 * itself.
 */
package app.cache

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.ExApplication
import app.tracking.ScreenEventTracker

object CustomTabsLauncher {
    private const val STABLE_PACKAGE = "com.android.chrome"

    /**
     * The run block yields null only when no browser supports the service; the trailing elvis then
     * substitutes STABLE_PACKAGE, so the result is never null.
     */
    fun findCustomTabsPackage(context: Context): String =
        context.packageManager.run {
            val demoUri = Uri.parse("http://www.example.com")
            val demoIntent = Intent(Intent.ACTION_VIEW, demoUri)
            val defaultViewHandler = resolveActivity(demoIntent, 0)?.let { it.activityInfo.packageName }

            val resolvedActivityList = queryIntentActivities(demoIntent, 0)

            val packagesSupportingCustomTabs = ArrayList<String>()
            // A browser qualifies only if a CustomTabsService intent restricted to its package
            // resolves to a service.
            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }

            // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
            // and service calls.
            when {
                packagesSupportingCustomTabs.isEmpty() -> {
                    null
                }
                // The default handler is chosen only when it is non-empty, appears in the
                // supporting list, and hasUsableHandler reports false. For example, with default
                // "b" and supporters ["a","b"], the result is "b" under those conditions and "a"
                // otherwise.
                defaultViewHandler != null
                            && !TextUtils.isEmpty(defaultViewHandler)
                            && !context.hasUsableHandler(demoIntent)
                            && packagesSupportingCustomTabs
                        .contains(defaultViewHandler) -> {
                    defaultViewHandler
                }
                else -> {
                    packagesSupportingCustomTabs[0]
                }
            }
        } ?: STABLE_PACKAGE

    /**
     * True when any resolved activity has a filter declaring at least one data authority and one
     * data path; an empty result or a RuntimeException yields false.
     */
    private fun Context.hasUsableHandler(intent: Intent) =
        try {
            packageManager.run {
                val activityList = queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
                if (activityList.size == 0) {
                    false
                } else {
                    activityList.any { info ->
                        val filter = info.filter;
                        ((filter != null)
                                && (filter.countDataAuthorities() != 0)
                                && (filter.countDataPaths() != 0)
                                && (info.activityInfo != null))
                    }
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            false
        }

    /**
     * Binds the custom tabs service and opens the url once it is connected.
     */
    private fun Context.launchCustomTab(url: String, withoutHistory: Boolean) {
        val connection = CustomTabsConnection(url, this, withoutHistory)
        CustomTabsClient.bindCustomTabsService(
            this, findCustomTabsPackage(this),
            connection
        )
    }

    fun openWebPage(
        context: Context,
        baseUrl: String,
        webPageType: String? = null,
        withoutHistory: Boolean = true
    ) {
        var url = baseUrl
        // Only the self-care page type gets the suffix; e.g. base "site/care" with reseller id
        // "42" becomes "site/care/42", while a null or blank id leaves it unchanged.
        if (webPageType != null && webPageType == ScreenEventTracker.WebPageType.SELF_CARE_PAGE.typeName) {
            val resellerId = getSharedPrefs().resellerId
            if (!resellerId.isNullOrBlank()) {
                url += "/$resellerId"
            }
        }
        context.launchCustomTab(url, withoutHistory)
    }

    /**
     * Created per launch; it holds the URL and options until the service binds.
     */
    private class CustomTabsConnection(
        private val url: String, private val context: Context,
        private val withoutHistory: Boolean
    ) : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(
            componentName: ComponentName,
            customTabsClient: CustomTabsClient
        ) {
            val uri = Uri.parse(url)
            val intentBuilder: CustomTabsIntent.Builder =
                CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setDefaultColorSchemeParams(
                        CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(
                                ContextCompat
                                    .getColor(context, ColorRes2.background)
                            )
                            .build()
                    )
            val customTabsIntent = intentBuilder.build()
            // NO_HISTORY keeps the tab out of the back stack once the user leaves it.
            if (withoutHistory) {
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
            customTabsClient.warmup(0L)
            customTabsIntent.launchUrl(context, uri)
            // Unbinding right after launch makes each call bind afresh.
            context.unbindService(this)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Empty
        }
    }

    private fun getSharedPrefs(): AppPreferences {
        // Fetched from the application component at each call rather than stored.
        return ExApplication.component.provideSharedPrefs()
    }
}
