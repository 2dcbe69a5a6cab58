// Stand-in for the marketing push SDK's PushInternal (its push session API; the SDK is not
// served). Only the member the app's push commands call.
package push

interface PushInternal {
    fun clearSession(sid: String?, completionListener: Any?)
}
