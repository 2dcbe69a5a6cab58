// Stand-in for the marketing push SDK's NotificationInformation (the campaign of an opened
// notification; the SDK is not served).
package notificationinfo

data class NotificationInformation(val campaignId: String?)
