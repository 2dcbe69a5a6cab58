// Stand-in for the marketing push SDK's NotificationInformationListenerProvider (starts the
// listener told about opened notifications, with the opened one's information; the SDK is not served).
package push

import notificationinfo.NotificationInformation

interface NotificationInformationListenerProvider {
    fun start(notificationInformation: NotificationInformation)
}
