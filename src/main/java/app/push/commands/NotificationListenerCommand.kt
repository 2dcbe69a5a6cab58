/*
 * Starts the provider's listener with one notification's information when run, so that step can
 * run like any other push command.
 */
package app.push.commands

import notificationinfo.NotificationInformation
import push.NotificationInformationListenerProvider

class NotificationListenerCommand(
    private val notificationInformationListenerProvider: NotificationInformationListenerProvider,
    private val notificationInformation: NotificationInformation
) : Runnable {
    override fun run() {
        notificationInformationListenerProvider.start(notificationInformation)
    }
}
