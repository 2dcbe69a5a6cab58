/*
 * Startup hook with a companion initialize that takes the Application and has an empty body.
 */
package app.startup

import android.app.Application

class AppStartup {
    companion object {
        fun initialize(application: Application) {
        }
    }
}
