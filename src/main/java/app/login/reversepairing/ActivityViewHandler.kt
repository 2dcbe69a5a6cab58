/*
 * Contract for objects that build an Activity's view and receive its lifecycle callbacks.
 */
package app.login.reversepairing

import android.app.Activity
import android.view.View

interface ActivityViewHandler {

    fun createView(activity: Activity): View

    fun onResume()

    fun onStart()

    fun onStop()

    fun onPause()

    fun onDestroy()
}
