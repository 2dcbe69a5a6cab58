/*
 * Routes a tapped or deep-linked asset to the right screen through extension functions on Context,
 * plus small helpers for dimensions, theme attributes, device checks, settings screens and a
 * loading dialog. openAsset tries its branches in a fixed order. A past or future RaldaLio is
 * fetched as its on-demand asset on a background coroutine and fed back into openAsset on the main
 * thread. A sports-event series opens a single-component screen, autoplay goes to
 * BaseActivity.playAsset or straight to the player, and anything else opens TvApiDetailsActivity.
 * Screens are launched with Intent extras under string keys, with a scene-transition bundle when
 * the receiver is an Activity. getCurrentPageId supplies both the default pageId and the value
 * stored as previousPage.
 */
package app.deeplink

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity

import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import app.amplitude.UserPreferences
import app.amplitude.params.putSearchParamsIntoIntent
import base.BaseActivity
import app.cache.CustomTabsLauncher
import app.cache.makeSceneTransitionBundle
import app.config2.FeatureConfig
import app.di3.LayoutIds
import app.di3.ViewIds
import app.extensions.getAuthenticationFunctions
import app.member.icons.DisplayUtils
import app.navbar.ApiResultMapper
import app.tracking.AnalyticsScreen

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.isFuture
import app.norvator.tv.norvator.model.tvapi.isPast
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.ShortsComponent
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.library.collection.LibraryCollectionFragment
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.norvator.norvator_components.DimenRes

/**
 * Kotlin initializes this when the file's top-level class is first loaded, which is the first call
 * into any top-level member here, so ExApplication.component must already exist by then.
 */
private val permissionManager = ExApplication.component.providePermissionChecker()
/**
 * This and the other DimenRes-backed properties below read the resource again on every access and
 * round it to whole pixels through getDimensionPixelSize.
 */
val Context.titleSpace: Int
    get() = resources.getDimensionPixelSize(DimenRes.titleSpace)

/**
 * Wraps the single series VOD in an AssetsComponent inside a NavComponent keyed by its id; the
 * component label falls back to the title when the asset has no label.
 */
fun Context.openSportsEvent(shortAsset: ShortSeriesVod) {
    val intent = Intent(this, TVApiSingleComponentActivity::class.java).apply {
        putExtra("key_component_extra", NavComponent(
                shortAsset.id,
                shortAsset.title,
                shortAsset.label ?: shortAsset.title,
                null,
                AssetsComponent(shortAsset)))
        putPrevPage(this@openSportsEvent)
    }
    // The transition bundle can only be built from an Activity, so any other context, such as the
    // application, launches with null options.
    startActivity(intent, if (this is Activity) makeSceneTransitionBundle() else null)
}

/**
 * The pageId default is evaluated against the receiver at call time. Example: a plain
 * non-BaseActivity context with autoPlay true, no cached entitlements, a true permission flag and
 * no deeplink skips every earlier branch and reaches startPlayer directly.
 */
fun Context.openAsset(shortAsset: ShortAsset,
                      autoPlay: Boolean,
                      playlist: String? = null,
                      pageId: String? = getCurrentPageId(),
                      feedPos: Int? = null,
                      assetPos: Int? = null,
                      feedID: String? = null,
                      isRestart: Boolean = false,
                      deeplink: ContentDeepLinkAction.OpenAsset? = null,
                      amplitudeParamsInterface: UserPreferences? = null) {
    // previousPage is written before any branch, so the re-entry from openAssetWithCoroutine
    // writes it again with the page of the same context at that later moment.
    amplitudeParamsInterface?.previousPage = getCurrentPageId()
    // Only a RaldaLio that is past or future and also has an on-demand id is swapped for its
    // on-demand asset; a current one, or one without that id, falls through to the branches below.
    if (shortAsset is RaldaLio && (shortAsset.isPast() || shortAsset.isFuture) && shortAsset.onDemandId != null) {
        shortAsset.onDemandId?.let { onDemandId ->
            openAssetWithCoroutine(
                context = this,
                currentAsset = shortAsset,
                assetId = onDemandId,
                autoPlay = autoPlay,
                playlist = playlist,
                pageId = pageId,
                feedPos = feedPos,
                assetPos = assetPos,
                feedID = feedID,
                isRestart = isRestart,
                deeplink = deeplink,
                amplitudeParamsInterface = amplitudeParamsInterface)
        }
    } else if (shortAsset is ShortSeriesVod && shortAsset.sportEvent) {
        openSportsEvent(shortAsset)
    } else if (autoPlay) {
        // The permission flag takes the result of shouldShowRationale and is only consulted in the
        // non-BaseActivity branch below.
        val hasPermission = permissionManager.shouldShowRationale()
        // Missing cached entitlements count as entitled, so playback is attempted before
        // entitlements have been loaded.
        val isEntitledToPlay = getUserEntitlements()?.isEntitledToPlay(shortAsset) ?: true
        // Inside a BaseActivity the play decision is delegated to playAsset; its goToDetails
        // callback falls back to the details page, and the boolean it passes becomes that page's
        // autoPlay flag.
        if (this is BaseActivity) {
            playAsset(
                asset = shortAsset,
                source = playlist,
                startingPoint = PlayerStartingPoint.AUTOSTART,
                restart = isRestart,
                openAsset = deeplink,
                userPreferences = amplitudeParamsInterface,
                goToDetails = { playAfterPermission ->
                    openAssetAndNotify(this, shortAsset, playlist, pageId, feedPos, assetPos, feedID, deeplink, amplitudeParamsInterface, playAfterPermission)
                })
        } else {
            // With a deeplink, even an allowed play goes through the details page with autoPlay
            // true; without one the player starts directly, and a failed permission or entitlement
            // check opens details without autoplay.
            if (hasPermission && isEntitledToPlay && deeplink != null)
                openAssetInternal(
                    shortAsset = shortAsset,
                    autoPlay = true,
                    playlist = playlist,
                    pageId = pageId,
                    feedPos = feedPos,
                    assetPos = assetPos,
                    feedID = feedID,
                    deeplink = deeplink,
                    amplitudeParamsInterface = amplitudeParamsInterface)

            else if (hasPermission && isEntitledToPlay)
                startPlayer(shortAsset = shortAsset,
                            playlist = playlist,
                            startingPoint = PlayerStartingPoint.AUTOSTART,
                            isRestart = isRestart,
                            amplitudeParamsInterface = amplitudeParamsInterface)

            else
                openAssetInternal(
                    shortAsset = shortAsset,
                    autoPlay = false,
                    playlist = playlist,
                    pageId = pageId,
                    feedPos = feedPos,
                    assetPos = assetPos,
                    feedID = feedID,
                    deeplink = deeplink,
                    amplitudeParamsInterface = amplitudeParamsInterface)
        }
    } else {
        // autoPlay is false on this branch, so the details page opens without starting playback.
        openAssetInternal(
            shortAsset = shortAsset,
            autoPlay = autoPlay,
            playlist = playlist,
            pageId = pageId,
            feedPos = feedPos,
            assetPos = assetPos,
            feedID = feedID,
            deeplink = deeplink,
            amplitudeParamsInterface = amplitudeParamsInterface)
    }
}
/**
 * Sends only the asset id and page id, whereas openAssetInternal passes the whole asset as a
 * CurrentAssetInfo under key_short_asset.
 */
fun Context.openAssetDetails(assetID: String,
                             pageId: String?) {
    startActivity(Intent(this, TvApiDetailsActivity::class.java)
                      .putExtra("key_short_asset_id", assetID)
                      .putExtra("key_page_id", pageId),
                  if (this is Activity) makeSceneTransitionBundle() else null)
}
/**
 * Lets playAsset's goToDetails callback reach the private openAssetInternal with the arguments
 * captured by openAsset; the callback's boolean arrives here as autoPlay.
 */
private fun openAssetAndNotify(
        context: Context,
        shortAsset: ShortAsset,
        playlist: String?,
        pageId: String?,
        feedPos: Int?,
        assetPos: Int?,
        feedID: String?,
        deeplink: ContentDeepLinkAction.OpenAsset?,
        amplitudeParamsInterface: UserPreferences?,
        autoPlay: Boolean
                       ) {
    context.openAssetInternal(
        shortAsset = shortAsset,
        autoPlay = autoPlay,
        playlist = playlist,
        pageId = pageId,
        feedPos = feedPos,
        assetPos = assetPos,
        feedID = feedID,
        deeplink = deeplink,
        amplitudeParamsInterface = amplitudeParamsInterface)
}
/**
 * A trailer first disconnects the cast device and is always played locally through PlayerActivity.
 * Any other asset goes to PlaybackLauncher when a cast session is connected and to PlayerActivity
 * otherwise, and an unknown cast state counts as not connected.
 */
fun Context.startPlayer(shortAsset: ShortAsset,
                        playlist: String? = null,
                        startingPoint: PlayerStartingPoint,
                        isRestart: Boolean = false,
                        addBookmark: Boolean = false,
                        amplitudeParamsInterface: UserPreferences? = null) {
    val isTrailer = shortAsset is ShortTrailer
    if (isTrailer)
        ExApplication.component.castDevice().disconnect()
    val isConnected = ExApplication.component.provideCastViewRepository().castState.value?.isConnected ?: false
    if (isConnected && !isTrailer)
        PlaybackLauncher.play(context = this,
                              shortAsset = shortAsset,
                              playlistParam = playlist,
                              startingPoint = startingPoint,
                              isRestart = isRestart,
                              amplitudeParamsInterface = amplitudeParamsInterface)
    else
        startActivity(this.createPlayerIntent(shortAsset,
                                              playlist,
                                              startingPoint,
                                              isRestart,
                                              addBookmark,
                                              amplitudeParamsInterface))
}
/**
 * The query serves both as the NavComponent id and as the ShortsComponent query, under the fixed
 * title "Shorts"; the optional short is passed into the component unchanged.
 */
fun Context.openShortsSearch(query: String, shortAsset: ShortShort?, amplitudeParamsInterface: UserPreferences?) {
    val intent = Intent(this, TVApiSingleComponentActivity::class.java).apply {
        putExtra("key_component_extra", NavComponent(
                query,
                "Shorts",
                null,
                null,
                ShortsComponent(query, shortAsset)))
        putPrevPage(this@openShortsSearch)
        putSearchParamsIntoIntent(amplitudeParamsInterface)
    }
    startActivity(intent, if (this is Activity) makeSceneTransitionBundle() else null)
}
fun Context.openWebPage(url: String, webPageType: String? = null, withoutHistory: Boolean = true): Unit = CustomTabsLauncher.openWebPage(this, url, webPageType, withoutHistory)
/**
 * Before O this always returns false. Q and later use unsafeCheckOpNoThrow and O to P use
 * checkOpNoThrow, both for this app's uid and package. A missing AppOpsManager yields null, which
 * never equals MODE_ALLOWED, so the result is false.
 */
private fun Context.isPictureInPictureSupported(): Boolean {
    val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
    val hasPip = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                    appOpsManager?.unsafeCheckOpNoThrow("android:picture_in_picture", Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED
                else -> appOpsManager?.checkOpNoThrow("android:picture_in_picture", Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED
            }
        }
        else -> false
    }
    return hasPip
}
/**
 * A device without the accelerometer-rotation setting falls back to 0 and reads as disabled.
 */
fun Context.isAutoRotateEnabled() =
        Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
fun Context.isGooglePlayServicesAvailable() =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
/**
 * Anything DisplayUtils does not classify as a tablet counts as a phone, whatever its orientation.
 */
val Context.isPhone
    get() = !DisplayUtils.instance.isTabletDevice(this)
fun Context.isPhonePortrait() = !DisplayUtils.instance.isTabletDevice(this) && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
/**
 * All three conditions must hold and are short-circuited, so app ops are queried only when the
 * feature flag is on and the system reports the picture-in-picture feature.
 */
fun Context.isPictureInPictureAvailable(flavorConstants: FeatureConfig): Boolean =
        flavorConstants.pip &&
        packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
        isPictureInPictureSupported()
fun Context.isTabletLandscape() = DisplayUtils.instance.isTabletDevice(this) && isLandscape()
/**
 * Nothing happens when the provision, its SimpleSignup function or that function's url is null;
 * the page opens with history kept.
 */
fun Context.openSimpleSignup(provision: Provision?) {
    provision?.getAuthenticationFunctions()
        ?.get(AuthenticationFunction.SimpleSignup)
        ?.url
        ?.let { url -> openWebPage(url, withoutHistory = false) }
}
@RequiresApi(21)
fun Context.openNotificationSettings() = startActivity(Intent().apply {
    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
    // From O on the settings screen reads the package from EXTRA_APP_PACKAGE; older releases take
    // the "app_package" and "app_uid" extras instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    else {
        putExtra("app_package", packageName)
        putExtra("app_uid", applicationInfo.uid)
    }
})
/**
 * Looks up a color resource named brandColor in the app's own package at runtime and returns its
 * id, or null when getIdentifier returns 0 because no such resource exists.
 */
fun Context.getBrandColor() = resources.getIdentifier("brandColor", "color", packageName).takeIf { it != 0 }
/**
 * The dialog cannot be cancelled by back or an outside tap, so the caller must dismiss it. It is
 * also dismissed automatically on ON_PAUSE of the nearest LifecycleOwner; when none is found, only
 * the caller can close it.
 */
fun Context.showLoadingDialog(): AlertDialog {
    val dialog = AlertDialog.Builder(this)
            .setView(LayoutIds.loadingDialog)
            .setCancelable(false)
            .create()
    // ColorDrawable(0) is fully transparent, so only the loading layout's own background is
    // visible.
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.window?.setGravity(Gravity.CENTER)
    dialog.show()
    attachDismissHandler(dialog, lifecycleOwner())
    return dialog
}
/**
 * When already on the details activity it reuses that screen through showAsset and records the
 * details-opened tracking in the callback. Otherwise it launches TvApiDetailsActivity with
 * positions as string extras; for example feedPos 3 becomes "3" and a null position stays null.
 */
private fun Context.openAssetInternal(
        shortAsset: ShortAsset,
        autoPlay: Boolean,
        playlist: String?,
        pageId: String?,
        feedPos: Int?,
        assetPos: Int?,
        feedID: String?,
        deeplink: ContentDeepLinkAction.OpenAsset?,
        amplitudeParamsInterface: UserPreferences?) =
        when (this) {
            is TvApiDetailsActivity -> {
                showAsset(CurrentAssetInfo(shortAsset, autoPlay, playlist, true),
                          deeplink = deeplink) {
                    openDetailsPage(pageId, feedID, feedPos?.toString(), assetPos?.toString(), amplitudeParamsInterface)
                }
            }
            else                    -> {
                val intent = Intent(this, TvApiDetailsActivity::class.java)
                        .putExtra("key_short_asset", CurrentAssetInfo(shortAsset, autoPlay, playlist, true))
                        .putExtra("key_page_id", pageId)
                        .putExtra("key_feed_id", feedID)
                        .putExtra("key_feed_pos", feedPos?.toString())
                        .putExtra("key_asset_pos", assetPos?.toString())
                        .putDeepLinkAction(deeplink)
                        .putSearchParamsIntoIntent(amplitudeParamsInterface)
                startActivity(intent, if (this is Activity) makeSceneTransitionBundle() else null)
            }
        }
private fun TvApiDetailsActivity.openDetailsPage(pageId: String?, feedID: String?, feedPos: String?, assetPos: String?, amplitudeParamsInterface: UserPreferences?) {
    trackDetailsOpened(pageId,
                       feedPos,
                       assetPos,
                       feedID,
                       amplitudeParamsInterface)
}
/**
 * The observer dismisses the dialog on ON_PAUSE, and the dismiss listener unregisters it however
 * the dialog closes, so the observer does not outlive the dialog. A later setOnDismissListener
 * call on the same dialog would replace this listener and leave the observer registered.
 */
private fun attachDismissHandler(dialog: androidx.appcompat.app.AlertDialog, lifecycleOwner: LifecycleOwner?, dismissHandler: (() -> Unit)? = null) {
    val lifecycleObserver = GenericLifecycleObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE) handleOnPause(dialog, dismissHandler)
    }
    lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
    dialog.setOnDismissListener { di ->
        removeLifecycleObserverOnDismiss(lifecycleOwner, lifecycleObserver, di)
    }
}
/**
 * dismissHandler runs only when the dialog was still showing, so a dialog that is already closed
 * is neither dismissed again nor reported.
 */
private fun handleOnPause(dialog: androidx.appcompat.app.AlertDialog?, dismissHandler: (() -> Unit)?) {
    if (dialog?.isShowing == true) {
        dialog.dismiss()
        dismissHandler?.invoke()
    }
}
private fun removeLifecycleObserverOnDismiss(lifecycleOwner: LifecycleOwner?, lifecycleObserver: GenericLifecycleObserver, di: DialogInterface) {
    lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
}
/**
 * Goes through ContextCompat so it also works below API 23, where Context has no getColor member
 * of its own.
 */
fun Context.getColor(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
/**
 * A non-blank fragment page id wins. A blank or whitespace-only one falls back to the activity's
 * screenName when the activity is an AnalyticsScreen, and otherwise to an empty string. Example: a
 * FragmentActivity showing a LibraryCollectionFragment whose active filter is labelled "Movies"
 * returns "Movies".
 */
fun Context.getCurrentPageId(): String {
    val pageId = if (this is FragmentActivity) supportFragmentManager.getFragmentPageId() else ""
    if (pageId.isBlank()) {
        if (this is AnalyticsScreen) {
            return this.screenName
        }
    } else {
        return pageId
    }
    return ""
}
/** The same, for callers that pass the context. */
@JvmName("currentPageIdOf")
fun getCurrentPageId(context: Context): String = context.getCurrentPageId()

/**
 * Only the fragment in the main container is inspected. A library collection reports its active
 * filter label, or the component id when no filter is active, and an AnalyticsScreen fragment
 * reports its screenName. Anything else falls back to the manager itself being an AnalyticsScreen,
 * and otherwise to an empty string.
 */
fun FragmentManager.getFragmentPageId(): String {
    val currentFragment = findFragmentById(ViewIds.fragmentContainer)
    return when (currentFragment) {
        is LibraryCollectionFragment -> currentFragment.activeFilterComponent?.label ?: currentFragment.component.id
        is AnalyticsScreen           -> currentFragment.screenName
        else                         -> {
            if (this@getFragmentPageId is AnalyticsScreen) {
                this@getFragmentPageId.screenName
            } else {
                ""
            }
        }
    }
}
/**
 * The attribute is resolved through references, and its complex dimension data is converted to
 * whole pixels for the current display metrics; null means the theme does not define the
 * attribute.
 */
fun Context.resolveDimensionAttr(attrRes: Int): Int? = TypedValue().run {
    if (theme.resolveAttribute(attrRes, this, true))
        TypedValue.complexToDimensionPixelSize(data, resources.displayMetrics)
    else
        null
}
val Context.backAndTitleSpace
    get() = resources.getDimensionPixelSize(DimenRes.backAndTitleSpace)
/**
 * An unresolved attribute leaves data at 0 and reads as false; any non-zero data reads as true.
 */
fun Context.resolveBooleanAttr(attrId: Int): Boolean =
    TypedValue().apply {
        theme.resolveAttribute(attrId, this, true)
    }.data != 0
/**
 * Reads the resource into a TypedValue and returns its float interpretation, which is meaningful
 * for resources of float type.
 */
fun Resources.getFloatResource(floatRes: Int): Float =
        TypedValue().apply {
            getValue(floatRes, this, true)
        }.float
/**
 * Reached from openAsset only with a non-null on-demand id. The full asset is fetched and mapped
 * off the main thread, then handed back to openAsset, which again picks a branch for the new
 * asset; a null id reopens the current asset unchanged.
 */
private fun openAssetWithCoroutine(
        context: Context,
        currentAsset: ShortAsset,
        assetId: String?,
        autoPlay: Boolean,
        playlist: String?,
        pageId: String?,
        feedPos: Int?,
        assetPos: Int?,
        feedID: String?,
        isRestart: Boolean,
        deeplink: ContentDeepLinkAction.OpenAsset?,
        amplitudeParamsInterface: UserPreferences?
                                  ) {
    if (assetId != null) {
        // Fetch the on-demand asset in the background, then open it on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // The network fetch, the mapping and the hand-off to the main thread all run inside
            // ApiResultMapper's safeCall.
            ApiResultMapper.instance.safeCall {
                val shortAsset = AssetsMapper.mapShortAsset(
                    ExApplication.component.provideApiProviders().tvApiRestApi().getAsset(assetId),
                    isFullAsset = true)
                // Switching to Main is needed because openAsset starts activities and may update
                // the current screen.
                withContext(Dispatchers.Main) {
                    context.openAsset(
                        shortAsset = shortAsset,
                        autoPlay = autoPlay,
                        playlist = playlist,
                        pageId = pageId,
                        feedPos = feedPos,
                        assetPos = assetPos,
                        feedID = feedID,
                        isRestart = isRestart,
                        deeplink = deeplink,
                        amplitudeParamsInterface = amplitudeParamsInterface)
                }
            }
        }
    } else {
        context.openAsset(
            shortAsset = currentAsset,
            autoPlay = autoPlay,
            playlist = playlist,
            pageId = pageId,
            feedPos = feedPos,
            assetPos = assetPos,
            feedID = feedID,
            isRestart = isRestart,
            deeplink = deeplink,
            amplitudeParamsInterface = amplitudeParamsInterface)
    }
}
val Context.halfSafeSpaceMargin
    get() = resources.getDimensionPixelSize(DimenRes.halfSafeSpaceMargin)
val Context.halfSafeSpaceMarginBackButton
    get() = resources.getDimensionPixelSize(DimenRes.halfSafeSpaceMarginBackButton)
/**
 * Walks down the ContextWrapper chain until it finds a LifecycleOwner or the chain ends. Example:
 * a theme wrapper around a FragmentActivity returns the activity after one step. The application
 * context unwraps to a base context that is not a wrapper, then to null, and returns null.
 */
fun Context.lifecycleOwner(): LifecycleOwner? {
    var context: Context? = this
    while (context !is LifecycleOwner && context != (context as? ContextWrapper)?.baseContext) {
        context = (context as? ContextWrapper)?.baseContext
        if (context == null) break
    }
    return context as? LifecycleOwner
}
/**
 * Returns null until entitlements have been cached, which openAsset treats as entitled.
 */
fun getUserEntitlements(): UserEntitlements? = ExApplication.component.provideEntitlementsRepository().getCachedEntitlements()
/**
 * Landscape maps to 0 and any other orientation, including undefined, maps to 1; the value is sent
 * to the player as the "orientation" extra.
 */
fun Context.orientation() = if (isLandscape()) 0 else 1
/**
 * The current orientation is captured when the intent is built, not when the player starts, and
 * the asset travels under the "emptyAsset" key.
 */
fun Context.createPlayerIntent(
        shortAsset: ShortAsset,
        playlist: String? = null,
        startingPoint: PlayerStartingPoint,
        isRestart: Boolean = false,
        addBookmark: Boolean = false,
        amplitudeParamsInterface: UserPreferences? = null): Intent =
        Intent(this, PlayerActivity::class.java).apply {
            putExtra("emptyAsset", shortAsset)
            putExtra("playlistParam", playlist)
            putExtra("orientation", orientation())
            putExtra("starting_point", startingPoint)
            putExtra("is_restart", isRestart)
            putExtra("add_bookmark", addBookmark)
            putPrevPage(this@createPlayerIntent)
            putSearchParamsIntoIntent(amplitudeParamsInterface)
        }
val Context.safeSpaceMargin
    get() = resources.getDimensionPixelSize(DimenRes.safeSpaceMargin)
val Context.space
    get() = resources.getDimensionPixelSize(DimenRes.space)
val Context.spaceDouble
    get() = resources.getDimensionPixelSize(DimenRes.spaceDouble)
val Context.spaceHalf
    get() = resources.getDimensionPixelSize(DimenRes.spaceHalf)
val Context.spaceQuadruple
    get() = resources.getDimensionPixelSize(DimenRes.spaceQuadruple)
/**
 * Looks up the platform's status_bar_height dimension by name and returns 0 when the system
 * defines none.
 */
val Context.statusBarHeight: Int
    get() = resources.getIdentifier("status_bar_height", "dimen", "android").let {
        if (it > 0) resources.getDimensionPixelSize(it) else 0
    }
/**
 * An unresolved attribute leaves resourceId at 0, so null is returned instead of a font lookup.
 */
fun Context.getFont(attrId: Int): Typeface? = TypedValue().run {
    theme.resolveAttribute(attrId, this, true)
    if (resourceId != 0) ResourcesCompat.getFont(this@getFont, resourceId) else null
}
