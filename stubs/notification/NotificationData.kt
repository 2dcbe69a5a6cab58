// Stand-in for the marketing push SDK's NotificationData (the data of one received push
// notification; the SDK is not served). Only the members the app's push commands read.
package notification

data class NotificationData(
    val tag: String? = null,
    val sid: String? = null,
    val payload: String? = null
)
