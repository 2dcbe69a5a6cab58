/*
 * Activity-level helpers for the members flow: a root check that stores its result in shared
 * preferences and may warn the user, and a helper that ends with RESULT_OK carrying an optional
 * member id.
 */
package app.norvator.tv.norvator.tvapi.members

import android.app.Activity
import android.content.Intent
import base.BaseActivity
import app.cache.DialogHelper
import security.RootDetector

fun BaseActivity.checkDeviceRoot() {
    if (sharedPrefs.isRootCheckEnabled) {
        sharedPrefs.isDeviceRooted = RootDetector(this).detect()
        // Detection runs and is saved whenever root checking is enabled, but the dialog also needs
        // the emailpoll flag to be on.
        if (sharedPrefs.isDeviceRooted && sharedPrefs.isEmailpollEnabled) {
            DialogHelper.showMessageDialog(this, title = "",
                message = translator.translateWithCode("sg.ui.error.device.rooted", "016"))
        }
    }
}

fun setMemberResult(activity: Activity, memberId: String?) {
    val intent = Intent()
    // A null id leaves "id_key" out of the intent, so the caller gets RESULT_OK with no id.
    memberId?.let { intent.putExtra("id_key", it) }
    activity.setResult(Activity.RESULT_OK, intent)
}
