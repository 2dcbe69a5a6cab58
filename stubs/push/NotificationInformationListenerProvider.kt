// Stand-in for the marketing push SDK's NotificationInformationListenerProvider (starts the
// listener told about opened notifications; the SDK is not served).
package push

interface NotificationInformationListenerProvider {
    fun start()
}
