/*
 * Pairs a preferences store and a user data provider with constant key names for the app, OS,
 * customerID, inst and device parameters.
 */
package app.cache

import app.config.AppPreferences
import app.norvator.tv.norvator.model.account.UserDataProvider

class ClientParams(
    private val sharedPrefs: AppPreferences,
    private val userDataProvider: UserDataProvider
) {
    companion object {
        private const val APP_PARAM = "app"
        private const val OS_PARAM = "OS"
        private const val CUSTOMER_ID_PARAM = "customerID"
        private const val INST_PARAM = "inst"
        private const val DEVICE_PARAM = "device"
    }
}
