/*
 * Holds a ClientParams instance and two private string constants, and defines no methods.
 */
package app.inapp

import app.cache.ClientParams

class InAppCampaignManager(private val csatUtils: ClientParams) {


    companion object {
        private const val INAPP_KEY: String = "inapp_campaign_event"
        private const val PUSH_TO_IN_APP = "PushToInApp"
    }

}
