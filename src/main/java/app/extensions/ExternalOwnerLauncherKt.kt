/*
 * Opens a media URL in another app. When the owner name matches a known owner, it checks that an
 * activity of that owner's package can be found. If none is found, it opens the owner's store
 * page, and otherwise it uses a browsable VIEW intent for the URL. Exceptions thrown when starting
 * the activity are logged and not passed on.
 */
package app.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import app.norvator.tv.norvator.model.common.MediaUrlType
import app.norvator.tv.norvator.model.common.SpecificOwners
import app.norvator.tv.norvator.model.player.response.MediaUrl

private fun buildOwnerIntent(ctx: Context, deepLink: String, owner: String): Intent? {
    val basicIntent = buildBrowsableIntent(deepLink)

    val specificOwner = findOwnerByName(owner)
    // The launch intent is used only in the query below. Even when the owner's app is found, the
    // intent returned is the deep link, not this launch intent.
    val launchIntent = specificOwner?.packageName?.let { ctx.packageManager.getLaunchIntentForPackage(it) }
        ?: basicIntent
    val ownerIntents = ctx.packageManager
        .queryIntentActivities(launchIntent, PackageManager.GET_RESOLVED_FILTER)
        .filter { it.activityInfo.packageName == (specificOwner?.packageName ?: "") }
    // No activity of the owner's app is found: open its store page instead
    return if (ownerIntents.isEmpty() && specificOwner != null) {
        // When no activity handles the store URL, this gives null, and openExternalOwner then
        // falls back to the plain browsable deep link.
        Intent(Intent.ACTION_VIEW, Uri.parse(specificOwner.storeUrl))
            .takeIf { it.resolveActivity(ctx.packageManager) != null }
    } else {
        basicIntent
    }
}

private fun buildBrowsableIntent(deepLink: String) = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
    addCategory(Intent.CATEGORY_BROWSABLE)
}

fun findOwnerByName(owner: String): SpecificOwners? = SpecificOwners.values().find { it.ownerName == owner }

fun MediaUrl.isUnknownMediaType() = MediaUrlType.values().none { it.type == mediaType }

fun MediaUrl.openExternalOwner(context: Context, owner: String?) {
    val intent = owner?.let { buildOwnerIntent(context, url, it) }
        ?: buildBrowsableIntent(url)

    // startActivity throws when nothing resolves the intent. Every Exception is caught and logged
    // here instead of reaching the caller.
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        Log.e("ExternalOwner", "Deeplink for external owner is invalid.")
        e.printStackTrace()
    }
}
