/*
 * Contract for being handed a BaseActivity when it is ready.
 */
package app.cast2

import app.navbar.BaseActivity

interface ActivityCastListener {
    fun onActivityReady(activity: BaseActivity)
}
