package extensions

import android.content.Context
import android.content.pm.PackageManager
import app.norvator.tv.norvator.model.common.SpecificOwners

/**
 * True when an app with this package name is installed on the device.
 */
fun isAppInstalled(context: Context, packageName: String): Boolean =
    try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

/**
 * True when the partner app (OneApp) that the migration leads to is installed.
 */
fun Context.isAppInstalled(): Boolean = isAppInstalled(this, SpecificOwners.CANAL_PLUS_ONEAPP.packageName)
